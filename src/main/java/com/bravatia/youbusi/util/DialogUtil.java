/*
 * Shows a centered confirmation-style dialog through one shared instance of this class.
 * showWarningDialog builds a new Dialog from the view_dialog layout, makes both its tv_nav and
 * tv_pos views close it, sizes its window and shows it. dismiss closes whichever dialog was built
 * last, because each showWarningDialog call overwrites the one stored reference.
 */
package com.bravatia.youbusi.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravatia.youbusi.BaseApplication;
import com.bravatia.youbusi.R;

public class DialogUtil {
    /**
     * Last dialog built by showWarningDialog; it stays null until the first call, which is why
     * dismiss checks it.
     */
    Dialog mDialog;

    static DialogUtil dialogUtil = new DialogUtil();

    private DialogUtil() {
        if (BaseApplication.mContext != null) {
        }
    }

    public static synchronized DialogUtil getInstance() {
        return dialogUtil;
    }


    public void showWarningDialog(final Context context) {

        mDialog = new Dialog(context, R.style.myDialog);

        mDialog.setContentView(View.inflate(context, R.layout.view_dialog, null));
        mDialog.findViewById(R.id.tv_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());


        // 对话框宽度为屏幕宽度的4/5，居中显示，高度自适应
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dividing before multiplying drops the remainder: a 1080 px screen gives 216 * 4 = 864
        // px, and a 1079 px screen gives 215 * 4 = 860 px.
        lp.width = (context.getResources().getDisplayMetrics().widthPixels / 5) * 4;
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mDialog.show();
    }
    public void dismiss(){
        if (mDialog!=null){
            mDialog.dismiss();
        }
    }
}
