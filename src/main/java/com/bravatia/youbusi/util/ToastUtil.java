/*
 * Shows short toasts through one reused Toast on the application context, so a new message
 * replaces the text of the current toast.
 */
package com.bravatia.youbusi.util;

import android.widget.Toast;

import com.bravatia.youbusi.BaseApplication;

public class ToastUtil {
    static Toast toast;

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.mContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
