/*
 * Base activity giving subclasses a message hook, a short toast helper and an empty click callback
 * to override.
 */
package com.bravatia.youbusi.Activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String _BASE_LOG_TAG = BaseActivity.class.getSimpleName();
    private static final String _BASE_ON_MESSAGE_LOG_TAG = _BASE_LOG_TAG + ".message";
    private static final String _BASE_ON_CLICK_LOG_TAG = _BASE_LOG_TAG + ".click";

    /**
     * Every message this handler receives is passed to onMessage, so subclasses override onMessage
     * rather than replace the handler.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {}

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * By default it only logs the message fields; subclasses that post messages override it.
     */
    protected void onMessage(Message msg) {
        Log.i(_BASE_ON_MESSAGE_LOG_TAG, "what: " + msg.what + ", when" + msg.getWhen() + ", target" + msg.getTarget());
    }
}
