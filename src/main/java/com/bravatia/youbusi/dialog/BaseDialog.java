/*
 * Shows a dialog that verifies a phone number with an image code fetched from the server. When the
 * dialog is created it loads the image, and tapping the image loads a new one. Confirm sends the
 * phone number, the typed code, a timestamp and a SHA-1 signature to Rest.verifycode. On success
 * it broadcasts the action "com.bravatia.youbusi_sender.616", shows a toast and closes. On failure
 * it shows the server error and fetches a new image so the user can try again. Subclasses can
 * extend onCreate through the afterCreate hook, which runs after all listeners are set.
 */
package com.bravatia.youbusi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.util.Sha1Util;
import com.bravatia.youbusi.util.SpUtil;
import com.loopj.android.http.DataAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class BaseDialog extends Dialog {
    /**
     * Context passed in at construction, used for toasts and for sending the success broadcast.
     */
    protected Context mContext;
    protected View confirmButton;
    protected View closeButton;
    /**
     * Layout resource id given to setContentView; the layout must contain btn_affirm, btn_can,
     * codeimage and codeEditText, or the listener setup in onCreate fails on a null view.
     */
    protected int layout;
    /**
     * Phone number fixed at construction; later edits to the caller's input field do not change
     * what is verified.
     */
    private String phone;
    private EditText codeEditText;
    private ImageView codeimage;

    public BaseDialog(Context context, int layout,String Phone) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        this.layout = layout;
        this.phone = Phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout);
        // Tapping outside does not close the dialog; only the close button or a successful check
        // dismisses it.
        this.setCanceledOnTouchOutside(false);

        confirmButton =this.findViewById(R.id.btn_affirm);
        closeButton = this.findViewById(R.id.btn_can);
        codeimage = (ImageView) this.findViewById(R.id.codeimage);
        codeEditText = (EditText) this.findViewById(R.id.codeEditText);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from checking is printed and swallowed, so the dialog stays open
                // with its current image.
                try {
                    checking(phone, codeEditText.getText().toString() );
                } catch (Exception e) {e.printStackTrace();
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(view);

            }
        });

        codeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });

        // Fetches the first image as soon as the views exist, so the user sees a code without
        // tapping.
        downloadImage();

        // Runs last, after the layout is inflated and every listener is attached.
        afterCreate();
    }

    protected void afterCreate() {}
    /**
     * The view argument is ignored; the method exists so both click handlers and the result
     * callback can call it, and the callback passes null.
     */
    public void dismiss(View view) {
        dismiss();
    }


    /**
     * Saves the phone number, signs it with the current time, and sends it with the typed code;
     * the reply arrives later in the StringHandler callback.
     */
    private void checking(String phone, final String code) throws Exception {

        SpUtil.savePhoneNumber(phone);
        // The value read back is discarded.
        SpUtil.getPhoneNumber();
        // The same millisecond value goes into the signature and, as a decimal string, into the
        // request; for example 12345 is sent as "12345".
        long timestamp = System.currentTimeMillis();
        String signature = Sha1Util.getInstance().getSha1(timestamp, phone,
                "YOUR_SIGN_SECRET");

        Rest.verifycode(phone, code, "" + timestamp, signature,
                new ReqClient.StringHandler() {
                    @Override
                    public void res(Result<String> res) {
                        // The broadcast lets a registered receiver, such as the login screen's,
                        // react to a successful send before this dialog is dismissed.
                        if (res.isSuccess()) {
                            send("com.bravatia.youbusi_sender.616");
                            Toast.makeText(mContext, "验证已发送,注意查看", Toast.LENGTH_SHORT).show();
                            dismiss(null);
                        } else {
                            Toast.makeText(mContext, res.err, Toast.LENGTH_SHORT).show();
                            // A failed check replaces the image, so the old code can't be
                            // resubmitted.
                            downloadImage();
                        }
                    }
                });
    }

    /**
     * Requests the image bytes and decodes them into a Bitmap for codeimage; on failure nothing
     * changes and the previous image stays.
     */
    private void downloadImage() {
        Rest.getverifyImg(new DataAsyncHttpResponseHandler() {
            @Override
            public  void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // decodeByteArray returns null for bytes that are not a decodable image, which
                // leaves the view empty.
                Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                codeimage.setImageBitmap(bmp);
            }

            @Override
            public  void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Broadcasts an intent that carries only the action name, with no extras, through the dialog's
     * context.
     */
    public void send(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mContext.sendBroadcast(intent);
    }
}
