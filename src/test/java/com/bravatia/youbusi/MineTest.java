/*
 * Robolectric tests for the mine tab: the masked phone, invite count and ink balance, the
 * ink-collecting switch with its star list, the timed mining reward, invite links and the rules
 * and about screens. Most tests reach the tab through openMine, which logs in when needed and
 * waits for the masked phone to appear. openMineCollecting builds on it to turn the collecting
 * switch on, waiting until the server reports collecting open and stars are listed. Server state
 * is checked directly through Rest.get_user_info, and one test shortens the static mining length
 * on TravelServer, which the @After method puts back.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bravatia.youbusi.Activity.AboutUs;
import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.Activity.GameRulesActivity;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stub.TravelServer;

public class MineTest extends AppTestBase {
    /**
     * Captures the static mining length when the test instance is created so restoreMiningLength
     * can put it back, keeping a shortened value from reaching later tests.
     */
    private final long miningMillis = TravelServer.miningMillis;

    @After
    public void restoreMiningLength() {
        TravelServer.miningMillis = miningMillis;
    }

    private BaseActivity openMine() {
        BaseActivity activity = launch();
        if (!$.islogin) {
            login();
        }
        click(activity.findViewById(R.id.tab_mine));
        // The masked phone appears only once user info has loaded, so it marks the tab as filled
        // in.
        waitUntil(() -> "138****5678".equals(text(activity, R.id.text_phone)));
        return activity;
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Switching to home and back shows the mine tab again; callers use it to see values that
     * changed after the first showing.
     */
    private static void reshowMine(BaseActivity activity) {
        click(activity.findViewById(R.id.tab_home));
        click(activity.findViewById(R.id.tab_mine));
    }

    /**
     * Asks the server for user info, blocks until the handler stores the answer, then looks for
     * the ink flag in the raw JSON text; only the true form is matched, so any other value reads
     * as closed.
     */
    private static boolean inkOpenOnServer() {
        AtomicReference<String> info = new AtomicReference<>();
        Rest.get_user_info(null, new ReqClient.StringHandler() {
            @Override
            public void res(Result<String> res) {
                info.set(res.data);
            }
        });
        waitUntil(() -> info.get() != null);
        return info.get().contains("\"inkIsOpen\":true");
    }

    /**
     * Returns the first star row whose container is visible, or null when the list is not there
     * yet or every row is hidden; callers loop on it to collect stars one at a time.
     */
    private static View star(BaseActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        RecyclerView stars = (RecyclerView) pager.findViewById(R.id.rv_stars);
        for (int i = 0; stars != null && i < stars.getChildCount(); i++) {
            View star = stars.getChildAt(i).findViewById(R.id.rl_stock);
            if (star.getVisibility() == View.VISIBLE) {
                return star;
            }
        }
        return null;
    }

    private BaseActivity openMineCollecting() {
        BaseActivity activity = openMine();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        // the page's own answers (user info, ink) land first, or they turn the switch back off
        waitUntil(() -> pager.getVisibility() == View.GONE && !text(activity, R.id.tv_mojin).isEmpty());
        // The adapter is kept so the next wait can tell when the pager has been given a new one
        // after the switch is flipped.
        PagerAdapter opened = pager.getAdapter();
        click(activity.findViewById(R.id.sw));
        // the switch asks for ink before the server hears of it: let that empty answer land first
        waitUntil(() -> pager.getAdapter() != opened && inkOpenOnServer());
        reshowMine(activity);
        waitUntil(() -> star(activity) != null);
        return activity;
    }

    @Test
    public void mineShowsMaskedPhoneInvitesAndInk() {
        BaseActivity activity = openMine();
        waitUntil(() -> text(activity, R.id.tv_mojin).equals(" 墨晶：0.0"));
        assertEquals("(0/5)", text(activity, R.id.text_yaoqingrenshu));
        assertEquals("去邀请", text(activity, R.id.btn_yaoqing));
        assertTrue(activity.tv_info.isShown());
        click(activity.findViewById(R.id.tab_list));
        assertFalse(activity.tv_info.isShown());
        click(activity.findViewById(R.id.tab_mine));
        assertTrue(activity.tv_info.isShown());
    }

    @Test
    public void inkSwitchShowsStarsWhenOnAndStopsWhenOff() {
        // a device without a mobile radio has no mobile network info
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With collecting on and no mobile network info, the mobile-data notice must stay hidden.
        BaseActivity activity = openMineCollecting();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_2).getVisibility());
        // A second mine screen takes the switch state from what it loads, so its switch must come
        // up checked.
        BaseActivity again = openMine();
        waitUntil(() -> ((Switch) again.findViewById(R.id.sw)).isChecked());

        // Turning the switch off hides the pager and shows the stop text at once, while the
        // server's flag is polled until it turns false.
        click(activity.findViewById(R.id.sw));
        assertEquals(View.GONE, activity.findViewById(R.id.vp).getVisibility());
        assertEquals("停止采集", text(activity, R.id.tv_2));
        waitUntil(() -> !inkOpenOnServer());
    }

    @Test
    public void collectingStarsRaisesInkAndAsksForMoreWhenEmpty() {
        BaseActivity activity = openMineCollecting();
        // Keeps tapping the first visible star until none remain, each time checking that the
        // toast quotes that star's ink value.
        while (star(activity) != null) {
            String value = ((TextView) star(activity).findViewById(R.id.tv_ink)).getText().toString();
            click(star(activity));
            waitToast("收取墨晶:" + value);
        }
        // The balance must now show one digit, a point and four decimals, as after adding
        // fractional ink, for example 0.0 becoming 0.1234.
        assertTrue(text(activity, R.id.tv_mojin).matches(" 墨晶：\\d\\.\\d{4}"));
        // Once the list is empty the screen is expected to fetch more, so a visible star must
        // appear again.
        waitUntil(() -> star(activity) != null);
    }

    @Test
    public void miningCountsDownThenRewardIsClaimed() throws Exception {
        // Shortens mining to 1500 ms so both the countdown and the reward happen within the test.
        TravelServer.miningMillis = 1500;
        BaseActivity activity = openMine();
        Button mining = (Button) activity.findViewById(R.id.btn_wakuang);
        click(mining);
        // Waits until the countdown reads zero or one second left.
        waitUntil(() -> mining.getText().toString().matches("00:00:0[01]"));
        // Two seconds of looper time run the countdown out, so the button returns to its start
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("开始", mining.getText().toString());
        // Sleeps 1600 ms of real time, just past the 1500 ms mining length set above, before a new
        // screen checks the reward.
        Thread.sleep(1600);

        BaseActivity again = openMine();
        ImageView sign = (ImageView) again.findViewById(R.id.image_long);
        // Full opacity marks the reward as claimable; after a successful claim the image fades to
        // 0.1.
        waitUntil(() -> sign.getAlpha() == 1f);
        assertEquals(View.GONE, again.findViewById(R.id.git_iamge).getVisibility());
        click(sign);
        waitToast("领取成功");
        assertEquals(0.1f, sign.getAlpha(), 0.01f);
        reshowMine(again);
        // The claim raises the balance from 0.0 to 1.0, seen after the tab is shown again.
        waitUntil(() -> text(again, R.id.tv_mojin).equals(" 墨晶：1.0"));
    }

    @Test
    public void inviteLinkIsCopiedAndCardClaimedAfterFiveFriends() throws Exception {
        BaseActivity activity = openMine();
        click(activity.findViewById(R.id.btn_yaoqing));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView url = (TextView) dialog.findViewById(R.id.textView_url);
        waitUntil(() -> url.getText().length() > 0);
        String link = url.getText().toString();
        // The invite link carries the inviter's phone as its from parameter.
        assertTrue(link.endsWith("?from=" + PHONE));
        click(dialog.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the share text followed directly by the link, and copying closes the
        // dialog.
        assertEquals($.SharedText + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Fetches the link five times; the assertions below expect this to count as five invites,
        // enough to claim the card.
        for (int i = 0; i < 5; i++) {
            try (InputStream page = new URL(link).openStream()) {
                page.read();
            }
        }
        BaseActivity again = openMine();
        waitUntil(() -> text(again, R.id.btn_yaoqing).equals("领取"));
        assertEquals("(5/5)", text(again, R.id.text_yaoqingrenshu));
        click(again.findViewById(R.id.btn_yaoqing));
        waitToast("领取邀请卡牌成功");
        // After the claim, the button goes back to its invite text.
        assertEquals("去邀请", text(again, R.id.btn_yaoqing));
    }

    @Test
    public void rulesAndAboutOpenTheirScreens() {
        BaseActivity activity = openMine();
        click(activity.findViewById(R.id.btn_guize));
        // Only the class named in each started intent is compared, so any extras are not checked.
        assertEquals(GameRulesActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity.findViewById(R.id.AboutUs));
        assertEquals(AboutUs.class.getName(), nextStarted().getComponent().getClassName());
        // Each screen is built on its own, and the first child of its content view must be the
        // text view holding the expected body.
        TextView rules = (TextView) ((ViewGroup) Robolectric.buildActivity(GameRulesActivity.class).setup()
                .get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(rules.getText().toString().startsWith("游戏规则"));
        TextView about = (TextView) ((ViewGroup) Robolectric.buildActivity(AboutUs.class).setup()
                .get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(about.getText().toString().startsWith("游不思"));
    }
}
