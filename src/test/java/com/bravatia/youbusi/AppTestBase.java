/*
 * Base for Robolectric tests that run the app against TravelServer. Each test starts with a reset
 * server and the login flag cleared. waitUntil waits for asynchronous HTTP replies by repeatedly
 * idling the main looper, where their callbacks run. Other helpers launch BaseActivity, read the
 * latest toast or started activity, list the app's receivers that are still registered, and run
 * the captcha, SMS and login sequence.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.util.Sha1Util;
import com.loopj.android.http.DataAsyncHttpResponseHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cz.msebera.android.httpclient.Header;
import stub.TravelServer;

/** Starts the server stand-in once, resets it before each test, and waits by idling the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13812345678";
    protected TravelServer server;

    @Before
    public void resetServer() {
        // start() is called before every test, and reset() clears what earlier tests left on the
        // server.
        server = TravelServer.start();
        server.reset();
        // Cleared because $.islogin is static and would otherwise carry a login into the next
        // test.
        $.islogin = false;
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit, after which the test fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Idling runs queued main-thread work such as HTTP callbacks; the short sleep gives
            // background request threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work queued by the callback that met the condition also runs before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static BaseActivity launch() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Runs anything posted during setup, such as pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app's own broadcast receivers that are still registered. */
    protected static List<BroadcastReceiver> appReceivers() {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Filters by package name, so framework and library receivers are not counted.
            if (w.broadcastReceiver.getClass().getName().startsWith("com.bravatia.youbusi.")) {
                receivers.add(w.broadcastReceiver);
            }
        }
        return receivers;
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, so this assert catches
        // views that were never wired.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs PHONE in through Rest as loginActivity and BaseDialog do: captcha, SMS code, login. */
    protected void login() {
        AtomicBoolean done = new AtomicBoolean();
        // Fetches the captcha image first and waits only for success; the image bytes are not
        // used.
        Rest.getverifyImg(new DataAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                done.set(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            }
        });
        waitUntil(done::get);
        long time = System.currentTimeMillis();
        // The same time and signature serve both the SMS request and the login call.
        String sign = Sha1Util.getInstance().getSha1(time, PHONE, "YOUR_SIGN_SECRET");
        Rest.verifycode(PHONE, server.captcha(), "" + time, sign, handler(done));
        // Waits until the server has recorded an SMS code for the phone, not for the verifycode
        // reply.
        waitUntil(() -> server.sms(PHONE) != null);
        // done is still true from the earlier steps, so it is cleared before waiting on login.
        done.set(false);
        Rest.login(PHONE, server.sms(PHONE), "1", "" + time, sign, true, handler(done));
        waitUntil(done::get);
        // Marks the app as logged in once the server has accepted the login.
        $.islogin = true;
    }

    private static ReqClient.StringHandler handler(AtomicBoolean done) {
        return new ReqClient.StringHandler() {
            @Override
            public void res(Result<String> res) {
                // A failed reply fails the test, with the reply's error text as the message.
                assertTrue(res.err, res.isSuccess());
                done.set(true);
            }
        };
    }
}
