/*
 * Robolectric tests drive the login screen end to end: typing a phone number, opening the
 * image-captcha dialog, confirming it so an SMS code is sent, then entering that code to log in.
 * The captcha and SMS codes are read back from the test server, so each step waits for the screen
 * and the server to agree before asserting. The helpers stack: openCaptcha leaves the dialog
 * showing with its image loaded, sendCode confirms it with the right captcha, and
 * enterCodeAndLogin submits a code. Outcomes are checked in the global login flag, the "login"
 * shared preferences and which tab the base activity shows.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.Activity.HomePageActivity;
import com.bravatia.youbusi.Activity.MineActivity;
import com.bravatia.youbusi.login.loginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTestBase {

    /**
     * Builds a fresh login activity through its full create, start and resume lifecycle, so each
     * caller gets its own screen.
     */
    private static loginActivity openLogin() {
        return Robolectric.buildActivity(loginActivity.class).setup().get();
    }

    /**
     * Opens the "login" preferences file where the phone and token are read and written; every
     * preference assertion here goes through it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Types the phone, opens the captcha dialog and waits for its image. */
    private Dialog openCaptcha(loginActivity activity) {
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText(PHONE);
        // The phone is typed first because the send button is expected to open the dialog only
        // once a number is set.
        click(activity.findViewById(R.id.sendButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = (ImageView) dialog.findViewById(R.id.codeimage);
        // Both conditions are needed: a drawable on the image means the dialog's request has
        // finished, and the server's captcha is the text typed in later.
        waitUntil(() -> image.getDrawable() != null && server.captcha() != null);
        return dialog;
    }

    private void sendCode(loginActivity activity) {
        Dialog dialog = openCaptcha(activity);
        ((EditText) dialog.findViewById(R.id.codeEditText)).setText(server.captcha());
        click(dialog.findViewById(R.id.btn_affirm));
        // Only after this toast does the server hold an SMS code, so callers can read it straight
        // away.
        waitToast("验证已发送,注意查看");
    }

    private void enterCodeAndLogin(loginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.authCode)).setText(code);
        click(activity.findViewById(R.id.loginButton));
    }

    @Test
    public void captchaSendsSmsCodeAndCountsDown() {
        loginActivity activity = openLogin();
        Dialog dialog = openCaptcha(activity);
        String first = server.captcha();
        click(dialog.findViewById(R.id.codeimage));
        // Tapping the image asks for a new captcha; the wait ends once the server's value differs
        // from the one first shown.
        waitUntil(() -> !first.equals(server.captcha()));

        ((EditText) dialog.findViewById(R.id.codeEditText)).setText(server.captcha());
        click(dialog.findViewById(R.id.btn_affirm));
        waitToast("验证已发送,注意查看");
        assertFalse(dialog.isShowing());
        assertNotNull(server.sms(PHONE));

        Button send = (Button) activity.findViewById(R.id.sendButton);
        // Idling the main looper for two seconds advances the countdown: the button must show the
        // remaining seconds and refuse clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(send.isClickable());
        // Sixty more seconds outlasts the countdown, so the button must show its resend text and
        // be clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void loginSavesTokenAndShowsMineTab() {
        // The base activity is launched first so there is a screen to return to; once login
        // finishes, it must show the mine tab.
        BaseActivity base = launch();
        loginActivity activity = openLogin();
        sendCode(activity);
        enterCodeAndLogin(activity, server.sms(PHONE));
        waitUntil(activity::isFinishing);
        assertTrue($.islogin);
        assertEquals(PHONE, prefs().getString("phone", ""));
        // The token is issued by the server, so only its being non-empty is checked.
        assertFalse(prefs().getString("token", "").isEmpty());
        assertTrue(BaseActivityTest.shown(base) instanceof MineActivity);
    }

    @Test
    public void savedTokenLogsInAtStartAndUnknownTokenDoesNot() {
        loginActivity activity = openLogin();
        sendCode(activity);
        enterCodeAndLogin(activity, server.sms(PHONE));
        waitUntil(activity::isFinishing);
        // Clearing the flag stands for a cold start: the next launch must log in from the saved
        // token alone.
        $.islogin = false;

        launch();
        waitUntil(() -> $.islogin);

        // A token the server does not know must leave the user logged out on the next launch.
        prefs().edit().putString("token", "unknown").commit();
        launch();
        waitUntil(() -> !$.islogin);
    }

    @Test
    public void logoutClearsSavedLoginAndShowsHome() {
        BaseActivity base = launch();
        // The receiver count is taken before login so the end of the test can check that logout
        // leaves the count unchanged.
        int receivers = appReceivers().size();
        login();
        // Seeds saved credentials so the test can see logout overwrite them.
        prefs().edit().putString("phone", PHONE).putString("token", "t").commit();
        click(base.findViewById(R.id.tab_mine));
        ImageView logout = (ImageView) base.findViewById(R.id.logout_img);
        // The logout icon stays hidden until the user image is tapped.
        assertFalse(logout.isShown());
        click(base.findViewById(R.id.userimage));
        assertTrue(logout.isShown());
        click(logout);
        assertFalse($.islogin);
        // A null default tells a stored empty string apart from a removed key: logout must write
        // empty values, not remove them.
        assertEquals("", prefs().getString("phone", null));
        assertEquals("", prefs().getString("token", null));
        // After logout exactly two fragments are attached and the home one is the one shown.
        assertEquals(2, base.getFragmentManager().getFragments().size());
        assertTrue(BaseActivityTest.shown(base) instanceof HomePageActivity);
        assertFalse(base.tv_info.isShown());
        assertEquals(receivers, appReceivers().size());
    }

    @Test
    public void emptyFieldsWrongCodesAndUntickedAutoLogin() {
        loginActivity activity = openLogin();
        // With no phone, both the send and login buttons show the same phone prompt; with a phone
        // but no code, login asks for the code.
        click(activity.findViewById(R.id.sendButton));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.loginButton));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText(PHONE);
        click(activity.findViewById(R.id.loginButton));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        Dialog dialog = openCaptcha(activity);
        String shown = server.captcha();
        ((EditText) dialog.findViewById(R.id.codeEditText)).setText("XXXX".equals(shown) ? "YYYY" : "XXXX");
        click(dialog.findViewById(R.id.btn_affirm));
        waitToast("图片验证码错误");
        // A wrong captcha must refresh the image, keep the dialog open and send no SMS.
        waitUntil(() -> !shown.equals(server.captcha()));
        assertTrue(dialog.isShowing());
        assertNull(server.sms(PHONE));
        dialog.dismiss();

        sendCode(activity);
        String code = server.sms(PHONE);
        // The same trick as for the captcha: choose a six-digit code that cannot equal the real
        // one.
        enterCodeAndLogin(activity, code.equals("000000") ? "111111" : "000000");
        waitToast("短信验证码错误");
        assertFalse($.islogin);

        // After this click on the auto-login box, login must save the phone but leave the token
        // empty.
        click(activity.findViewById(R.id.autologin));
        enterCodeAndLogin(activity, code);
        waitUntil(activity::isFinishing);
        assertEquals(PHONE, prefs().getString("phone", ""));
        assertEquals("", prefs().getString("token", ""));
    }
}
