/*
 * Exercises the home tab: carousel entries loaded from the server and the page each one opens, the
 * map web view's JavaScript "control" bridge opening login or a spot, its back arrow following
 * in-page links, and the search box's focus handling and the broadcast it sends. Each test
 * launches a fresh BaseActivity and drives it through Robolectric shadows.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.bravatia.youbusi.Activity.AttractionsInfoActivity;
import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.Activity.HomePageActivity;
import com.bravatia.youbusi.Activity.WebViewActivity;
import com.bravatia.youbusi.login.loginActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class HomePageTest extends AppTestBase {
    /**
     * The page that both the first carousel entry and the home map are expected to load.
     */
    private static final String MAP = "http://cardsite.example/map.html";

    /**
     * Shadow of the home map WebView, used to read its loaded URL, its client and its JavaScript
     * interfaces.
     */
    private static ShadowWebView map(BaseActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void carouselShowsServerEntriesAndOpensTheirPage() {
        BaseActivity activity = launch();
        Banner banner = (Banner) activity.findViewById(R.id.banner);
        // Two server entries show up as two child views once the banner has loaded.
        waitUntil(() -> banner.getChildCount() == 2);
        click(banner.getChildAt(0));
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MAP, intent.getStringExtra("url"));

        // Starts WebViewActivity with the captured intent to check that it loads the same URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // WebViewActivity sets a bare WebView as its content, so the WebView is the first child of
        // the content frame.
        assertEquals(MAP, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void mapAddressOpensLoginOrSpotAndBackArrowFollowsLinks() throws Exception {
        BaseActivity activity = launch();
        assertEquals(MAP, map(activity).getLastLoadedUrl());
        // The bridge is looked up by its registered name and called through reflection, the way
        // the page's script would call it.
        Object control = map(activity).getJavascriptInterface("control");
        // While logged out, an address call opens login instead of a spot.
        control.getClass().getMethod("address", String.class).invoke(control, "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once logged in, the same call opens AttractionsInfoActivity, with the string "3" turned
        // into the int extra 3.
        $.islogin = true;
        control.getClass().getMethod("address", String.class).invoke(control, "3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(AttractionsInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));

        View back = activity.findViewById(R.id.web_goback);
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // Simulates the page following a link; the back arrow appears, and clicking it hides the
        // arrow again.
        map(activity).getWebViewClient().shouldOverrideUrlLoading(web, "http://cardsite.example/a.html");
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        assertEquals(View.GONE, back.getVisibility());

        map(activity).getWebViewClient().shouldOverrideUrlLoading(web, "http://cardsite.example/a.html");
        // Navigates away again; re-selecting home must then hide the arrow and reload the map
        // through webViewLoad in BaseActivity.onClick.
        web.loadUrl("http://cardsite.example/a.html");
        click(activity.findViewById(R.id.tab_home));
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(MAP, map(activity).getLastLoadedUrl());
    }

    @Test
    public void searchBoxHidesHintWhileFocusedAndSendsOnlyText() {
        BaseActivity activity = launch();
        EditText search = (EditText) activity.findViewById(R.id.search_home);
        View icon = activity.findViewById(R.id.sousuoimage);
        View hint = activity.findViewById(R.id.sousuotext);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(search.isFocused());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        click(hint);
        assertTrue(search.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // Losing focus while the box is empty keeps home shown and sends no broadcast.
        search.getOnFocusChangeListener().onFocusChange(search, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivityTest.shown(activity) instanceof HomePageActivity);
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

        // Clicking the icon also focuses the box; the text typed there is broadcast when focus
        // leaves, then the box is cleared and the icon shown again.
        click(icon);
        search.setText("西湖");
        search.getOnFocusChangeListener().onFocusChange(search, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The broadcast carries only the typed text, in its data extra.
        assertEquals("西湖", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getStringExtra("data"));
    }
}
