/*
 * Hosts the app's three tabs as fragments in R.id.container and keeps one visible at a time
 * through show(), which hides the current fragment and then shows or adds the target. The home and
 * list fragments are created and added in onCreate. The mine fragment is built on first use and
 * reached only when $.islogin is set; otherwise the mine tab opens loginActivity. A receiver
 * registered in onCreate and released in onDestroy lets other screens switch tabs or discard the
 * mine fragment. At start, a saved phone and token trigger an automatic token login whose reply
 * sets $.islogin.
 */
package com.bravatia.youbusi.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravatia.youbusi.$;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.login.loginActivity;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.util.Sha1Util;

/**
 * 启动页：首页、景点、我的三个标签
 */
public class BaseActivity extends Activity {
    public TextView tv_info;
    private HomePageActivity homePage;
    private ZongListActivity zongList;
    private MineActivity mine;
    /**
     * The fragment now on screen; show() hides it before revealing another, so it must match what
     * is visible or two tabs end up shown.
     */
    private Fragment current;
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        tv_info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_list).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
        homePage = new HomePageActivity();
        zongList = new ZongListActivity();
        // 景点页先加上并隐藏，这样首页搜索的广播它也能收到
        getFragmentManager().beginTransaction().add(R.id.container, zongList).hide(zongList)
                .add(R.id.container, homePage).commit();
        // Matches the transaction above, where home is the fragment left unhidden, so the next tab
        // switch hides home first.
        current = homePage;
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // The three actions show the list, show the mine tab, and return home while discarding the
        // mine fragment; senders must use these exact strings.
        filter.addAction("com.bravatia.youbusi_sender.957");
        filter.addAction("com.bravatia.youbusi_sender.958");
        filter.addAction("com.bravatia.youbusi_sender.959");
        registerReceiver(receiveBroadCast, filter);
        // Runs after the receiver is registered; the reply arrives later and only updates
        // $.islogin.
        tokenLogin();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_home:
                show(homePage);
                // Reloads the home web view even when home is already shown, since show() returns
                // early in that case.
                homePage.webViewLoad();
                break;
            case R.id.tab_list:
                show(zongList);
                break;
            case R.id.tab_mine:
                // When logged out, the current tab stays visible and the login screen opens on top
                // of it.
                if ($.islogin) {
                    showMine();
                } else {
                    startActivity(new Intent(this, loginActivity.class));
                }
                break;
        }
    }

    private void show(Fragment fragment) {
        // Re-selecting the visible tab does nothing, so no empty hide/show transaction is
        // committed.
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction().hide(current);
        // Home and list are added in onCreate, so with these callers only a newly built mine
        // fragment takes the add branch.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.container, fragment);
        }
        // Allows the commit after state is saved, for example when a broadcast arrives in the
        // background; such a change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        current = fragment;
    }

    private void showMine() {
        // Built on first use and again after the 959 action sets it to null.
        if (mine == null) {
            mine = new MineActivity();
        }
        show(mine);
    }

    /** 保存了手机号和 token 时自动登录 */
    private void tokenLogin() {
        // Reads the phone and token saved in the "login" preferences; if either is empty, no
        // request is sent.
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        String token = sp.getString("token", "");
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // Stays empty if the package lookup fails, and the request is still sent.
        String version = "";
        try {
            version = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The sent timestamp and the one hashed into the signature come from a single
        // currentTimeMillis call, so they always agree.
        Rest.tokenLogin(phone, token, version, "" + timestamp,
                Sha1Util.getInstance().getSha1(timestamp, phone, "YOUR_SIGN_SECRET"),
                new ReqClient.StringHandler() {
                    @Override
                    public void res(Result<String> res) {
                        // Any failure, including the code -1 that ReqClient uses for network and
                        // parse errors, leaves the user logged out.
                        $.islogin = res.isSuccess();
                    }
                });
    }

    /**
     * Handles the three tab actions; receivers registered this way run on the main thread, so
     * calling show() here is like a tab click.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.bravatia.youbusi_sender.957":
                    show(zongList);
                    break;
                case "com.bravatia.youbusi_sender.958":
                    showMine();
                    break;
                case "com.bravatia.youbusi_sender.959":
                    show(homePage);
                    // Home is shown first, so the mine fragment is already hidden when it is
                    // removed, and the next showMine() builds a new one.
                    getFragmentManager().beginTransaction().remove(mine).commitAllowingStateLoss();
                    mine = null;
                    break;
            }
        }
    }
}
