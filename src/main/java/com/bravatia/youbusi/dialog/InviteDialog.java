/*
 * Shows a dialog that fetches an invite link from the server and displays it in a text view. The
 * request starts in onCreate and its result arrives asynchronously. The copy button puts
 * $.SharedText followed by whatever the text view shows onto the clipboard, confirms with a toast
 * and closes. If the request fails or hasn't returned yet, copying uses the layout's initial text
 * instead of a link.
 */
package com.bravatia.youbusi.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.youbusi.$;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;

public class InviteDialog extends Dialog {

    protected Context mContext;
    private Button copyButton;
    private TextView urlTextView;

    /**
     * Layout resource id for setContentView; it must contain btn_copy and textView_url or the
     * listener setup fails on a null view.
     */
    protected int layout;


    public InviteDialog(Context context, int layout) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout);
        // Unlike the verification dialog, this one can be dismissed by tapping outside it.
        this.setCanceledOnTouchOutside(true);

        copyButton = (Button) this.findViewById(R.id.btn_copy);
        urlTextView = (TextView) this.findViewById(R.id.textView_url);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String UrlText = urlTextView.getText().toString();
                // No separator is added, so the prefix and the link are joined directly; "text" is
                // only the clip's label.
                ClipData myClip = ClipData.newPlainText("text", $.SharedText +UrlText);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext, "复制成功，可以发给朋友们了。", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        urlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Called after the listeners are set, so copying is possible before the link arrives.
        getinviteURL();


        afterCreate();
    }

    /**
     * Empty hook that subclasses can override; it runs at the end of onCreate.
     */
    protected void afterCreate() {

    }

    private void getinviteURL() {
        Rest.getinvite(new ReqClient.Handler<InviteModel>(InviteModel.class) {
            @Override
            public void res(Result<InviteModel> res) {
                // A failed request is ignored silently and the text view keeps its previous
                // content.
                if (res.isSuccess()) {// 成功

                    urlTextView.setText(res.data.link);
                }
            }
        });

    }


    /**
     * Response model whose class is given to the handler for parsing; being static, it can be
     * created without an enclosing dialog.
     */
    public static class InviteModel {
        public String link;
    }
}
