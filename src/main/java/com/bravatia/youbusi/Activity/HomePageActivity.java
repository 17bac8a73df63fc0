/*
 * Shows the home tab: a search box, an auto-playing image carousel and an embedded WebView page,
 * tied together by app broadcasts. Text typed in the search box is broadcast once the box loses
 * focus. The page calls the JSHook bridge, which broadcasts the value it gets; the receiver
 * registered in onCreate catches that broadcast and opens a detail screen or the login screen. The
 * carousel fills the parallel images and urls lists from a REST call on first load, and index
 * counts the in-page navigations the back button can undo.
 */
package com.bravatia.youbusi.Activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravatia.youbusi.$;
import com.bravatia.youbusi.Model.Carousel;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.bean.BannerBean;
import com.bravatia.youbusi.login.loginActivity;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomePageActivity extends Fragment {


    private View contentView;

    private LayoutInflater infl;

    /**
     * Start page of the WebView, loaded in loadUI and again by webViewLoad; carousel image paths
     * are prefixed with the same host string.
     */
    private static final String url = "http://cardsite.example/map.html";

    private EditText searchEditText;

    private ImageView searchImage;

    private TextView searchText;

    private WebView webView;

    private ImageView web_goback;

    private Intent intent;

    /**
     * Full carousel image addresses, filled together with urls so that position i in both lists
     * belongs to the same carousel entry.
     */
    List<String> images = new ArrayList<>();

    /**
     * Number of page loads intercepted in the WebView since the last reset; the back button hides
     * itself when this reaches 1, so it shows only while a step back is left.
     */
    private Integer index = 0;

    /**
     * Link targets of the carousel entries, in the same order as images.
     */
    List<String> urls = new ArrayList<>();

    /**
     * Result type given to the carousel request handler; getData parses the raw body into
     * BannerBean instead, and res does nothing.
     */
    public static class Carousels {
        public List<Carousel> carousels;
    }

    public HomePageActivity() {
    }

    /**
     * 固定代码
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.infl = inflater;
        // Inflated without a parent so that loadUI, which runs next, can find every child view
        // through contentView.
        contentView = inflater.inflate(R.layout.activity_home_page, null);
        loadUI();

        return contentView;
    }

    /**
     * 编辑框弹出键盘
     */
    public void showKeyBoard() {
        // Hides the magnifier icon and hint text while typing, then focuses the box so the soft
        // keyboard has a target. Requesting focus can fire the focus listener, which calls this
        // method again on an already focused box.
        searchImage.setVisibility(View.INVISIBLE);
        searchText.setVisibility(View.INVISIBLE);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 发送广播
     */
    public void send(String zongStr,String action) {
        // Reuses the intent field and sends the text app-wide under the extra key data, which
        // ReceiveBroadCast reads back for the action it listens for.
        intent = new Intent();
        intent.setAction(action);
        intent.putExtra("data",zongStr);
        getActivity().getBaseContext().sendBroadcast(intent);
    }

    public void loadUI() {

        searchEditText = contentView.findViewById(R.id.search_home);
        searchImage = contentView.findViewById(R.id.sousuoimage);
        searchText = contentView.findViewById(R.id.sousuotext);
        web_goback = contentView.findViewById(R.id.web_goback);
        web_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap undoes one counted navigation; with index at 1 the button hides before
                // going back, e.g. 2 taps after 2 loads leave index 0 and the button gone.
                if(index == 1){
                    web_goback.setVisibility(View.GONE);
                }
                index--;
                webView.goBack();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action only closes the keyboard; returning false keeps the default
                // handling, and the search text itself is sent by the focus listener when the box
                // loses focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });

        /**
         * 右边放大镜的效果
         */
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showKeyBoard();
                } else {
                    // On focus loss, non-empty text is broadcast, the icon and hint return and the
                    // box is cleared; empty text leaves the icon and hint hidden.
                    if (searchEditText.getText().toString().length() > 0) {
                        searchImage.setVisibility(View.VISIBLE);
                        searchText.setVisibility(View.VISIBLE);
                        send(searchEditText.getText().toString(),"com.bravatia.youbusi_sender.957");
                        searchEditText.setText("");
                    }
                }
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard();
            }
        });

        Banner banner = contentView.findViewById(R.id.banner);
        banner.setBannerStyle(2);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide loads each entry, so carousel items can be remote image addresses.
                Glide.with(context).load(path).into(imageView);
            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                //banner的点击事件
                try {
                    // The click position is read as one-based, so position 1 opens urls[0]; an
                    // empty URL opens nothing, and any exception from the lookup is caught and
                    // printed.
                    String url = urls.get(position - 1);
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts with whatever images are held now; on a first load the list is empty and the
        // network callback below restarts the banner once it is filled.
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        banner.start();
        webView = contentView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted load counts as one step and shows the back button; returning
                // true for URLs containing /mproduct- keeps the WebView from loading them, while
                // other URLs load in place.
                index++;
                web_goback.setVisibility(View.VISIBLE);
                return url.contains("/mproduct-");
            }
        });
        // Exposes JSHook to page scripts under the name control, so a script can call
        // control.address with a string.
        webView.addJavascriptInterface(new JSHook(), "control");
        webView.loadUrl(url);
        // When the view is rebuilt on this same instance the lists are already filled, so the
        // banner reuses them and no request is made.
        if (images.size() > 0) {
            banner.setImages(images).start();
        } else {
            Rest.getCarousellist(new ReqClient.Handler<Carousels>(Carousels.class) {
                @Override
                public void res(Result<Carousels> res) {
                }

                @Override
                public void getData(String dataStr) {
                    // Each carousel adds its link to urls and its host-prefixed path to images, so
                    // both lists grow by the same count and keep matching positions; a null parse
                    // result leaves the banner unchanged.
                    BannerBean bean = new Gson().fromJson(dataStr, BannerBean.class);
                    if(bean != null){
                        for(int i = 0;i<bean.getData().getCarousels().size();i++){
                            BannerBean.DataBean.CarouselsBean carouselsBean = bean.getData().getCarousels().get(i);
                            urls.add(carouselsBean.getUrl());
                            images.add("http://cardsite.example" + carouselsBean.getPath());
                        }
                        banner.setImages(images).start();
                    }
                }


            });
        }
    }

    /**
     * webview
     */
    public void webViewLoad(){
        // Resets the navigation count and hides the back button before loading the start page
        // again, so counting starts fresh from there.
        web_goback.setVisibility(View.GONE);
        index = 0;
        webView.loadUrl(url);
    }

    public void reloadWebView(String s) {
        // Logged-in users go to the detail screen with s as its id, which Integer.valueOf requires
        // to be a decimal integer; others go to the login screen.
        if ($.islogin) {
            Intent intent = new Intent(getActivity().getBaseContext(), AttractionsInfoActivity.class);
            intent.putExtra("id", Integer.valueOf(s));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity().getBaseContext(), loginActivity.class);
            startActivity(intent);
        }
    }

    public class JSHook {
        @JavascriptInterface
        public void address(String address) {
            send(address,"com.bravatia.youbusi_sender.999");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity for the action that JSHook sends, so page calls reach
        // reloadWebView; onDestroy unregisters this same receiver.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravatia.youbusi_sender.999");
        getActivity().registerReceiver(receiveBroadCast,filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    private ReceiveBroadCast receiveBroadCast;

    class ReceiveBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.bravatia.youbusi_sender.999".equals(intent.getAction())){
                // Reads the data extra that send stores in the intent.
                String st = intent.getExtras().getString("data");
                reloadWebView(st);
            }
        }
    }
}
