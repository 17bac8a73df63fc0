/*
 * A fragment screen that shows the user's ink balance, a pager of collectable ink records, an
 * on/off switch for ink collection, a mining countdown, a sign-in reward image and the invite-card
 * state. onCreate registers a broadcast receiver, and onCreateView binds the views in loadUI
 * before any request is made, because every server callback writes straight into those views.
 * Responses arrive through ReqClient.Handler callbacks, some read as typed results in res and some
 * as raw JSON in getData. Fields such as moJin_num, inkRecords, inviteCount and isGet carry state
 * from one callback to the next.
 */
package com.bravatia.youbusi.Activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravatia.youbusi.$;
import com.bravatia.youbusi.Model.SigninInfo;
import com.bravatia.youbusi.Model.User;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.adpter.InkViewPagerAdapter;
import com.bravatia.youbusi.bean.BaseBean;
import com.bravatia.youbusi.bean.CanReceiveBean;
import com.bravatia.youbusi.bean.IsGetCardBean;
import com.bravatia.youbusi.bean.IsProducingBean;
import com.bravatia.youbusi.bean.MoJinInfoBean;
import com.bravatia.youbusi.bean.UserInfoBean;
import com.bravatia.youbusi.data.Constants;
import com.bravatia.youbusi.dialog.InviteDialog;
import com.bravatia.youbusi.util.DownTimer;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifImageView;

public class MineActivity extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate to the host activity and used later as the context for the invite dialog.
     */
    public Context mcontext;
    private View contentView;
    private Button inviteButton;
    private Button miningButton;
    private TextView tv_mojin;
    private ViewPager vp;
    private TextView tv_2;
    private ImageView iv_2;
    private ImageView imageButton;
    private Switch aswitch;
    private Button gameRulesButton;
    private int cardAmount;
    private TextView textPhone;
    private ImageView userImage;
    private ImageView logout;
    private Intent intent;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each fragment instance holds one
     * registration.
     */
    private ReceiveBroadCast receiveBroadCast;
    /**
     * True only while the server's gain status is 3; it makes the invite button claim a card
     * instead of opening the invite dialog.
     */
    private Boolean isGet = false;
    private GifImageView gifImageView;
    /**
     * Flipped on each tap of the avatar to show or hide the logout icon.
     */
    private Boolean isTag = false;
    /**
     * The countdown started by mining; onDetach cancels it.
     */
    private DownTimer timer;
    private TextView inviteNumber;
    /**
     * Filled from the card response and shown by refresh as "(n/5)"; it starts at 0.
     */
    private Integer inviteCount= 0;
    /**
     * Latest records from get_my_ink; changeInkUI reads it to decide whether the placeholder text
     * and image are needed.
     */
    private List<MoJinInfoBean.DataBean.InkRecordsBean> inkRecords;
    private TextView mine_tv_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.activity_mine, null);
        // The cast requires the host to be a BaseActivity; its tv_info stays visible while this
        // screen shows, and onHiddenChanged hides it again.
        BaseActivity activity=(BaseActivity)getActivity();
        activity.tv_info.setVisibility(View.VISIBLE);
        // loadUI must run first because it binds every view the following requests write to, and
        // it also starts loadMiningInfo.
        loadUI();
        loadData();
        getUserCard();
        getUserInfo();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        BaseActivity activity=(BaseActivity)getActivity();
        if (hidden){
            activity.tv_info.setVisibility(View.GONE);
        }else {
            // When the screen becomes visible again, the balance and records are fetched fresh,
            // since they may have changed while it was hidden.
            get_my_ink();
            activity.tv_info.setVisibility(View.VISIBLE);
        }
    }

    //用户信息
    @SuppressLint("NewApi")
    private void getUserInfo() {
        // Only the raw JSON path is used; the result is parsed again here with Gson.
        Rest.get_user_info(null, new ReqClient.Handler<UserInfoBean>(UserInfoBean.class) {
            @Override
            public void res(Result<UserInfoBean> res) {

            }
            @SuppressLint("NewApi")
            @Override
            public void getData(String json) {
                try {
                    UserInfoBean userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
                    if (userInfoBean!=null&&userInfoBean.getData()!=null&&userInfoBean.getData().getUser()!=null){
                        boolean inkIsOpen = userInfoBean.getData().getUser().isInkIsOpen();
                        // setChecked fires the checked-change listener, and so changeInkUI, only
                        // when the state actually changes; the explicit call below keeps the UI in
                        // sync when it does not. It does not fire the click listener, so no status
                        // request is sent.
                        aswitch.setChecked(inkIsOpen);
                        changeInkUI();
                    }
                } catch (Exception e) {
                    // A parse failure leaves the switch in its current state.
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        get_my_ink();    }

    private void loadUI() {
         aswitch = (Switch) contentView.findViewById(R.id.sw);
        // Runs for user taps and for programmatic setChecked calls alike.
        aswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeInkUI();
            }
        });

        // Runs only on user taps, after the switch has toggled, so isChecked already holds the new
        // state that is reported to the server.
        aswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProducingMojing(aswitch.isChecked());
            }
        });


         inviteButton=(Button)contentView.findViewById(R.id.btn_yaoqing);
         miningButton=(Button)contentView.findViewById(R.id.btn_wakuang);
         tv_mojin = (TextView) contentView.findViewById(R.id.tv_mojin);
         vp = (ViewPager) contentView.findViewById(R.id.vp);
          gameRulesButton=(Button)contentView.findViewById(R.id.btn_guize);
          imageButton=(ImageView) contentView.findViewById(R.id.image_long);
         tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
         iv_2 = (ImageView) contentView.findViewById(R.id.iv_2);
        textPhone=(TextView)contentView.findViewById(R.id.text_phone);
        userImage=(ImageView)contentView.findViewById(R.id.userimage);
        inviteNumber=(TextView)contentView.findViewById(R.id.text_yaoqingrenshu);
         gifImageView=(GifImageView)contentView.findViewById(R.id.git_iamge);
        logout=(ImageView)contentView.findViewById(R.id.logout_img);
        // Draws the logout icon above any siblings that overlap it.
        logout.bringToFront();
        aboutUs = (RelativeLayout) contentView.findViewById(R.id.AboutUs);
        aboutUs.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        miningButton.setOnClickListener(this);
        gameRulesButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        logout.setOnClickListener(this);
        userImage.setOnClickListener(this);
            // Called last because its callback uses imageButton, miningButton and gifImageView,
            // which are bound above.
            loadMiningInfo();
    }

    /**
     * 改变墨晶采集开关
     */
    private void changeInkUI() {

        // When collection is off, an empty adapter drops the old pages, the pager hides and the
        // placeholder reads "停止采集". When it is on, the placeholder first follows the cached
        // records, then get_my_ink repeats the same check with fresh data and rebuilds the pager.
        if (!aswitch.isChecked()) {
            List<MoJinInfoBean.DataBean.InkRecordsBean> list = new ArrayList<MoJinInfoBean.DataBean.InkRecordsBean>();
            InkViewPagerAdapter adapter = new InkViewPagerAdapter(list);
            vp.setAdapter(adapter);
            vp.setVisibility(View.GONE);
            tv_2.setVisibility(View.VISIBLE);
            iv_2.setVisibility(View.VISIBLE);
            tv_2.setText("停止采集");
            isStop = true;
        } else {
            vp.setVisibility(View.VISIBLE);
            if (inkRecords != null && inkRecords.size() > 0) {
                tv_2.setVisibility(View.GONE);
                iv_2.setVisibility(View.GONE);
            } else {
                tv_2.setVisibility(View.VISIBLE);
                iv_2.setVisibility(View.VISIBLE);
                tv_2.setText("正在采集中");
            }
            get_my_ink();
        }
    }

    /**
     * Holds the last address found by getIpAddress.
     */
    String ip;

    /**
     * Mobile data wins over Wi-Fi. On mobile the interfaces are scanned for the first non-loopback
     * IPv4 address; on Wi-Fi the packed int from WifiManager is converted. With neither connected
     * the result is null, and that null is what isProducingMojing sends as userIp.
     */
    public String getIpAddress(){
        ConnectivityManager conMann =(ConnectivityManager)
                getActivity().
                        getSystemService
                                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()){
            ip = getLocalIpAddress();
            System.out.println("本地ip" + "-----" + ip);
            return ip;
        }else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
            WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip  = intToIp(ipAddress);
            System.out.println("wifi_ip地址为" + "------"+ip);
            return ip;
        }
        return null;
    }
    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Returns the first address on any interface that is neither loopback nor link-local, of
     * either address family, or null when none exists or the interface list fails.
     */
    private String getlocalIp(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The empty branch is what skips link-local addresses; only the else branch
                    // returns.
                    if (!inetAddress.isLoopbackAddress()){//如果不是回环地址
                        if (inetAddress.isLinkLocalAddress()){
                        }else{
                            System.out.println("ip==========" + inetAddress.getHostAddress().toString());
                            //返回IP地址
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Collections.list turns each enumeration into a list for the for-each loops. IPv6 addresses
     * are skipped by the text check, and null comes back when no IPv4 address exists or the
     * interface list throws.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4)
                            return hostAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
    }



    /*
    是否正在产生墨晶
     */
    private void isProducingMojing(boolean b) {
        // Status goes out as the text "true" or "false".
        RequestParams params = new RequestParams();
        params.add("status", b + "");
        params.add("userIp", getIpAddress());

        PackageManager pm = getActivity().getPackageManager();
        // 得到当前App的版本号
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            int versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The version field is filled with the device brand string from Build.BRAND.
        params.add("version", Build.BRAND
        );
        // Both callbacks are empty, so the server's reply does not change the screen.
        Rest.isProducingMoJing(params, new ReqClient.Handler<IsProducingBean>(IsProducingBean.class) {
            @Override
            public void res(Result<IsProducingBean> res) {

            }

            @Override
            public void getData(String json) {
            }
        });
    }

    /**
     * 获取墨晶数据
     */
    private void get_my_ink() {
        // Each response replaces the balance text, inkRecords and the pager's adapter, so repeated
        // calls do not stack pages.
        Rest.get_my_ink(null, new ReqClient.Handler<MoJinInfoBean>(MoJinInfoBean.class) {
            @Override
            public void res(Result<MoJinInfoBean> res) {
            }

            @Override
            public void getData(String json) {
                final MoJinInfoBean moJinInfoBean = new Gson().fromJson(json, MoJinInfoBean.class);
                if (moJinInfoBean!=null&&moJinInfoBean.getData()!=null){

                    // The balance is kept as text so that gain_ink can add collected amounts to it
                    // locally without another fetch.
                    moJin_num = moJinInfoBean.getData().getMyInk() + "";
                    tv_mojin.setText(" 墨晶：" + moJin_num);
                    if (moJinInfoBean.getData() != null) {
                        inkRecords = moJinInfoBean.getData().getInkRecords();
                        if (inkRecords != null && inkRecords.size() > 0) {
                            tv_2.setVisibility(View.GONE);
                            iv_2.setVisibility(View.GONE);
                        } else {
                            tv_2.setVisibility(View.VISIBLE);
                            iv_2.setVisibility(View.VISIBLE);
                            tv_2.setText("正在采集中");
                        }
                        // A new adapter is built on every response, and its click listener is
                        // attached right after so that each record page can be collected.
                        InkViewPagerAdapter adapter = new InkViewPagerAdapter(inkRecords);
                        vp.setAdapter(adapter);
                        adapter.setOnItemClickListener(new InkViewPagerAdapter.OnItemClickListener() {
                            /**
                             * 点击item导致墨晶数量变化
                             *
                             * @param s_num
                             * @param id
                             */
                            @Override
                            public void onItemClick(String s_num, String id) {
                                // Both values come from the tapped record as strings.
                                gain_ink(s_num, id);
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Incremented once for each collect that gets a response.
     */
    int count;
    /**
     * 获取墨晶
     *
     * @param s_num 墨晶数量
     * @param id    id
     */
    private void gain_ink(final String s_num, String id) {
        // Posts the record id, then updates the balance locally on the response. Example:
        // moJin_num "12.5" and s_num "0.25" give 12.75; moJin_num becomes "12.75" and the label
        // shows "12.7500".
        RequestParams params = new RequestParams();
        params.add("inkId", id);
        Rest.gainInk(new ReqClient.Handler<BaseBean>(BaseBean.class) {
            @Override
            public void res(Result<BaseBean> res) {

            }

            @Override
            public void getData(String json) {
                ToastUtil.showToast("收取墨晶:" + s_num);
                // trim strips spaces; text that is not a number throws NumberFormatException here.
                Double moJinDouble = Double.valueOf(moJin_num.trim());

                count++;
                Double inkDouble = Double.valueOf(s_num.trim());
                moJinDouble = moJinDouble + inkDouble;
                // The unrounded sum is stored, so later additions build on the full value rather
                // than the four-decimal label.
                moJin_num = moJinDouble + "";
                String newPrice = String.format("%.4f", moJinDouble);
                tv_mojin.setText(" 墨晶：" + newPrice);
            }
        }, params);

    }
    /**
     * Stays null until the first get_my_ink response; record taps only exist after that response,
     * so gain_ink reads it once it is set.
     */
    String moJin_num;
    private void resolveInkData(MoJinInfoBean infoBean) {
    }

    boolean isStop = false;
    private void get(IsProducingBean isProducingBean) {
        String message=isProducingBean.getMessage();
        Log.d("kkkkk",message+"s");
    }

    /**
     * The typed result drives refresh, while the raw JSON supplies the invite count; refresh shows
     * whatever inviteCount holds when it runs.
     */
    public void getUserCard() {
        Rest.is_get_card(new ReqClient.Handler<UserinfoModel>(UserinfoModel.class) {
            @Override
            public void res(Result<UserinfoModel> res) {
                if (res.isSuccess()) {
                    refresh(res.data);
                }
            }

            @Override
            public void getData(String json) {
                try {
                    IsGetCardBean isGetCardBean = new Gson().fromJson(json, IsGetCardBean.class);
                    if (isGetCardBean!=null&&isGetCardBean.getData()!=null&&isGetCardBean.getData().getUser()!=null){
                        if (inviteCount==null){
                            inviteCount=0;
                        }
                        // inviteCount changes only when the response carries a user; otherwise it
                        // keeps its previous value.
                        inviteCount= isGetCardBean.getData().getCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The raw card response is logged after every parse attempt, successful or not.
                Log.d("kkkkk", json + "");
            }
        });

    }

    /**
     * Keeps the first three characters and everything from index 7 on, so "12345678901" becomes
     * "123****8901". The number must be non-null with at least 7 characters, or substring throws.
     */
    private void showMaskedPhone(String number) {
        // 隐藏第4到第7位数字
        textPhone.setText(number.substring(0, 3) + "****" + number.substring(7));
    }

    /**
     * Status 1 puts the button in invite mode and status 3 in claim mode. Any other value changes
     * only the background, leaving the text and isGet as they were. A null status or a null user
     * throws here.
     */
    private void refresh(UserinfoModel userinfo) {
        inviteNumber.setText("("+inviteCount+"/5)");
        showMaskedPhone(userinfo.user.getMobile());
        switch (userinfo.getGainStatus()) {
            case 1:
                inviteButton.setText("去邀请");
                isGet = false;
                inviteButton.setBackground(getResources().getDrawable(R.drawable.min_btn_mining));
                break;
            case 3:
                inviteButton.setText("领取");
                isGet = true;
                inviteButton.setBackground(getResources().getDrawable(R.drawable.mine_btn));
                break;
            default:
                inviteButton.setBackground(getResources().getDrawable(R.drawable.mine_btn));
                break;
        }
    }

    /**
     * 领取邀请卡
     */
    private void GetinviteCard() {
        // On success the button goes back to invite mode, so a second tap opens the invite dialog
        // instead of claiming again; on failure the server error is shown as a toast.
        Rest.getinvitecard(new ReqClient.Handler(String.class) {
            @Override
            public void res(Result res) {
                if (res.isSuccess()) {
                    inviteButton.setBackground(getResources().getDrawable(R.drawable.min_btn_mining));
                    inviteButton.setText("去邀请");
                    isGet = false;
                    StartCardAnimation();
                } else {
                    Toast.makeText(getActivity().getApplication().getApplicationContext(), res.err.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void StartCardAnimation() {
        // The animation is left to whichever receiver listens for this action; this fragment's own
        // receiver filters other actions.
        send("com.bravatia.youbusi_sender.989");//卡牌动画
        Toast.makeText(getActivity().getApplication().getApplicationContext(), "领取邀请卡牌成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Views are matched by identity against the bound fields.
     */
    @Override
    public void onClick(View view) {
        if (view == inviteButton) {
            if (isGet) {
                GetinviteCard();
            } else {
                InviteDialog customDialog = new InviteDialog(mcontext, R.layout.fragment_invite_dialog);
                customDialog.show();
            }
        } else if (view == miningButton) {
            startMining();
        } else if (view == gameRulesButton) {
            Intent intent = new Intent(getActivity().getBaseContext(), GameRulesActivity.class);
            startActivity(intent);
        } else if (view == imageButton) {
            // Signs in from the reward image. Type "3" dims the image, swaps its picture and shows
            // the gif; every successful reply reloads the mining state.
            Rest.signin(new ReqClient.Handler<String>(String.class) {
                @Override
                public void res(Result<String> res) {
                    if (res.isSuccess()) {
                        SigninInfo model = JSON.parseObject(res.data, SigninInfo.class);
                        // Concatenating with "" lets the switch compare text whether getType
                        // returns a primitive or a boxed value; a null box becomes "null" and
                        // falls to default.
                        switch ("" + model.getType()) {
                            case "3":
                                imageButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.longlong));
                                imageButton.setAlpha(0.1F);
                                gifImageView.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity().getBaseContext(), "领取成功", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                        //领取后刷新挖矿信息
                        loadMiningInfo();
                    }
                }
            });
        } else if (view == logout) {
            logout();
        } else if (view == userImage) {
            isTag = !isTag;
            logout.setVisibility(isTag ? View.VISIBLE : View.GONE);
        } else if (view == aboutUs) {
            Intent intent = new Intent(getActivity().getBaseContext(), AboutUs.class);
            startActivity(intent);
        }
    }

    /**
     * The image turns once around its Y axis from 0 to 360 degrees over 1500 ms. When that ends,
     * it shrinks to zero size over 1000 ms while moving down by the screen height and right by
     * half the screen width.
     */
    private void setImageAnimation() {
        float x = imageButton.getX();  // get this view's x coord
        float y = imageButton.getY();  // get this view's y coord

        imageButton.measure(0, 0);   //必须测量否则会输出0
        int clientHeight = imageButton.getMeasuredHeight();
        clientHeight = imageButton.getMeasuredWidth();
        Activity activity = getActivity();
        if (activity instanceof BaseActivity)
            baseActivity = ((BaseActivity) activity);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setTarget(imageButton);
        valueAnimator.setDuration(1500);
        valueAnimator.setRepeatCount(0);
        valueAnimator.start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                imageButton.setRotationY(animatedValue);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Translations are relative (By), so the move starts from wherever the view
                // currently sits.
                ViewCompat.animate(imageButton)
                        .scaleX(0.0f)
                        .scaleY(0.0f)
                        .translationYBy(getResources().getDisplayMetrics().heightPixels)
                        .translationXBy(getResources().getDisplayMetrics().widthPixels / 2)
                        .setDuration(1000)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(final View view) {
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        })

                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    BaseActivity baseActivity = null;

    /**
     * Clears the stored phone and token, drops the global login flag and broadcasts an action so
     * other components can react to the logout.
     */
    private void logout() {
        SharedPreferences sp = getActivity().getBaseContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared values are saved before the broadcast goes
        // out.
        sp.edit().putString("phone", "").putString("token", "").commit();
        $.islogin = false;
        send("com.bravatia.youbusi_sender.959");
    }

    /**
     * Sends an action-only intent with no extras through the activity's base context; the intent
     * field is replaced on each call.
     */
    public void send(String s) {
        intent = new Intent();
        intent.setAction(s);
        getActivity().getBaseContext().sendBroadcast(intent);
    }

    /**
     * The receiver is registered here, before the view exists, and stays registered until
     * onDestroy, so it also hears broadcasts while the fragment is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getActivity();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.MESSAGE_DATA_EMPTY);
        intentFilter.addAction("com.bravatia.youbusi_sender.777");
        getActivity().registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the host activity is still attached at this point.
        getActivity().unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    private int maxCount;

    /**
     * One action reloads the user info, and so the switch state; the other reloads the ink balance
     * and records. onReceive runs on the main thread, so the callbacks it starts may touch views.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits the two registered actions, so getAction is non-null here.
            switch (intent.getAction()) {
                case "com.bravatia.youbusi_sender.777":
                    getUserInfo();
                    break;
                case Constants.MESSAGE_DATA_EMPTY:
                    get_my_ink();
                    break;
            }
        }

    }

    /**
     * The typed result of the card request; refresh reads gainStatus to pick the button mode and
     * user for the phone number. The outer class reads the private user field directly.
     */
    private static class UserinfoModel {
        public Boolean getIsGet() {
            return isGet;
        }

        public void setIsGet(Boolean iGet) {
            isGet = iGet;
        }

        private Boolean isGet;

        private Integer gainStatus;

        public Integer getGainStatus() {
            return gainStatus;
        }

        public void setGainStatus() {
            this.gainStatus = gainStatus;
        }

        private User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

    }

    /**
     * Counts ms down in one-second ticks, showing the time left on the mining button as HH:mm:ss;
     * at the end the button is disabled and labelled "开始". Each call replaces the timer field, so
     * onDetach cancels only the newest timer.
     */
    private void mining(final long ms) {
        timer = new DownTimer();
        timer.setTotalTime(ms);
        timer.setIntervalTime(1000);
        timer.setTimerListener(new DownTimer.TimeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onInterval(long remainTime) {//
                //正在挖矿
                miningButton.setText(formatTime(remainTime));
            }

            @Override
            public void onFinish() {
                miningButton.setEnabled(false);
                miningButton.setText("开始");
                //挖矿完成
            }
        });
        //开启定时器
        timer.start();
    }

    /**
     * Type 1 means the reward can be taken: the image animates, returns to full opacity and the
     * gif hides. Otherwise opacity is 0.1 plus the server's transparency, so "0.5" gives 0.6. A
     * nonzero remaining time starts the countdown.
     */
    private void loadMiningInfo() {
        Rest.isCanReceive(new ReqClient.Handler<String>(String.class) {
            @Override
            public void res(Result<String> res) {
                if (res.isSuccess()) {
                    CanReceiveBean model = JSON.parseObject(res.data, CanReceiveBean.class);
                    if (model.getType() == 1) {
                        setImageAnimation();//动画
                        imageButton.setImageDrawable(getActivity().getBaseContext().getResources().getDrawable(R.drawable.kelingqu));
                        miningButton.setEnabled(true);
                        imageButton.setAlpha(1F);
                        gifImageView.setVisibility(View.GONE);
                        //可领取
                    } else {
                        // The transparency must be numeric text; Float.valueOf throws otherwise.
                        float alpha = Float.valueOf(model.getSign_transparency());
                        imageButton.setAlpha(0.1F + alpha);
                    }
                    if (model.getRemainingtime() != 0) {
                        miningButton.setEnabled(true);
                        miningButton.setBackground(getActivity().getBaseContext().getResources().getDrawable(R.drawable.min_btn_mining));
                        mining(model.getRemainingtime());
                    }
                }
            }
        });
    }

    /**
     * Formats ms as a time of day in UTC, so it reads as a duration: 3,725,000 ms gives
     * "01:02:05". HH is the hour of the day, so 25 hours (90,000,000 ms) wraps to "01:00:00".
     */
    public static String formatTime(long m) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(m);
    }

    /**
     * Uses the same sign-in request as the reward image; on success it reloads the mining state,
     * which may start a new countdown.
     */
    private void startMining() {
        //点击此按钮开始挖矿
        Rest.signin(new ReqClient.Handler(String.class) {
            @Override
            public void res(Result res) {
                if (res.isSuccess()) {
                    miningButton.setEnabled(true);
                    loadMiningInfo();
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops further ticks so the countdown no longer writes to the button once the fragment is
        // detached.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Bound in loadUI and matched in onClick to open the about screen.
     */
    private RelativeLayout aboutUs;
}
