/*
 * Drives phone-number login. The send button opens a BaseDialog for the entered number. When that
 * dialog broadcasts its success action, this activity's receiver starts a 60-second countdown that
 * keeps the send button disabled. The login button checks both fields and posts message 0 to
 * mHandler, and the overridden onMessage builds a signed request with the app version code and
 * calls Rest.login. On success it records the login in the "login" preferences, broadcasts
 * "com.bravatia.youbusi_sender.958" and finishes. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bravatia.youbusi.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravatia.youbusi.$;
import com.bravatia.youbusi.Activity.Activity;
import com.bravatia.youbusi.FitStateUI;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.dialog.BaseDialog;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.util.Sha1Util;

public class loginActivity extends Activity {


    private EditText phoneNumber;
    private EditText authCode;
    private Button sendMessage;
    private Button loginButton;
    private ImageButton autologin;
    /**
     * Countdown started by the receiver; it is built in onCreate before the send listener that can
     * lead to the broadcast.
     */
    private TimeCount time;
    /**
     * Reused by every send call; each call replaces it with a new Intent.
     */
    private Intent intent;
    private ReceiveBroadCast receiveBroadCast;
    private Context ctt;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitStateUI.setImmersionStateMode(loginActivity.this);
        FitStateUI.setMiuiStatusBarDarkMode(this, true);
        setContentView(R.layout.activity_login);
        // Registered before any dialog can be opened, so the dialog's success broadcast always has
        // a listener; onDestroy unregisters the same instance.
        this.receiveBroadCast=new ReceiveBroadCast();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.bravatia.youbusi_sender.616");
        registerReceiver(receiveBroadCast,intentFilter);
        layout =new LinearLayout(this);
        setupUI();
        // Runs for 60000 ms and ticks every 1000 ms; integer division in onTick turns, for
        // example, 42500 ms left into "(42)".
        time = new TimeCount(60000, 1000);
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the number's format is left to the server.
                if (phoneNumber.getText().toString().isEmpty()) {
                    Toast.makeText(loginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog receives the number as typed at the moment of the click.
                    BaseDialog dialog =new BaseDialog(loginActivity.this,
                            R.layout.dialog_base_confirm,phoneNumber.getText().toString());
                    dialog.show();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumber.getText().toString().isEmpty()) {
                    Toast.makeText(loginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (authCode.getText().toString().isEmpty()) {
                    Toast.makeText(loginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The view's tag is attached as msg.obj, but onMessage reads the fields
                    // directly and never uses it.
                    mHandler.obtainMessage(0, v.getTag()).sendToTarget();
                }
            }
        });
        autologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, so v, which is autologin, already reports the new state when the
                // icon is picked.
                autologin.setSelected(!autologin.isSelected());
                autologin.setImageResource(v.isSelected()?R.drawable.gouxuan:R.drawable.weigouxuan );
            }
        });
    }


    private void setupUI() {
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        authCode = (EditText) findViewById(R.id.authCode);
        sendMessage = (Button) findViewById(R.id.sendButton);
        autologin = (ImageButton) findViewById(R.id.autologin);
        loginButton = (Button) findViewById(R.id.loginButton);
        // Auto-login starts selected, so the token is saved unless the user unchecks it.
        autologin.setSelected(true);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // The signature covers this timestamp and the current phone text, which are sent together.
        final long timestamp = System.currentTimeMillis();
        String signature = Sha1Util.getInstance().getSha1(timestamp, phoneNumber.getText().toString(),
                "YOUR_SIGN_SECRET");
        String authcode = authCode.getText().toString();
        String phone = phoneNumber.getText().toString();
        // If the package lookup fails, the version stays an empty string and the request is still
        // sent.
        String version = "";
        try {
            version = ""+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Rest.login(phone, authcode, version,  "" + timestamp, signature,autologin.isSelected(), new ReqClient.StringHandler() {
            @Override
            public void res(Result<String> res) {
                if (res.isSuccess()) {
                    $.islogin =true;
                    User user = JSON.parseObject(res.data, User.class);  //获取
                    SharedPreferences sp = loginActivity.this.getSharedPreferences("login",Activity.MODE_PRIVATE );
                    // Without auto-login only the phone is written; a token saved earlier under
                    // "token" is not removed, because no remove call is made. commit writes
                    // synchronously.
                    if ( autologin.isSelected()) {
                        sp.edit().putString("phone", user.phone).putString("token", user.token).commit();
                    } else {
                        sp.edit().putString("phone", user.phone).commit();
                    }
                    // Broadcast before finish so listeners learn of the login while the activity's
                    // context is still valid.
                    send("com.bravatia.youbusi_sender.958");
                    finish();
                } else {
                    Toast.makeText(loginActivity.this, res.err, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    /**
     * Sends through the base context; the intent carries only the action.
     */
    public void send(String action){
        intent =new Intent();
        intent.setAction(action);
        this.getBaseContext().sendBroadcast(this.intent);
    }

    /**
     * Public fields filled from the login response's data string.
     */
    public static class User {
        public String token;
        public String phone;
    }

    /**
     * Counts down the resend lock on the send button.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总时长，countDownInterval时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button again on every tick, so it stays locked for the whole countdown.
            sendMessage.setClickable(false);
            sendMessage.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }

        @Override
        public void onFinish() {
            sendMessage.setText("重新发送验证码");
            // Unlocks the button only after the full 60 seconds.
            sendMessage.setClickable(true);
        }
    }
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the verification dialog's success action starts the countdown; any other action
            // is ignored.
            if("com.bravatia.youbusi_sender.616".equals(intent.getAction())){
                time.start();
            }
        }
    }

}
