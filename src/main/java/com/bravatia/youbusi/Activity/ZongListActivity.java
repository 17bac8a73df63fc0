/*
 * Shows a list of scenic spots fetched with Rest.getScenicList and lets the user narrow it by
 * region, by type or by keyword. onCreate registers a broadcast receiver. onCreateView inflates
 * the layout, wires the two toggle buttons and their panels in loadUI, and then loads the
 * unfiltered list. Region picks, type picks and keyword searches arrive as broadcasts, which
 * update Zongstr and Typestr and start a new request. Each successful response replaces dataSource
 * and hands it to the adapter, and item clicks index into that same list.
 */
package com.bravatia.youbusi.Activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bravatia.youbusi.$;
import com.bravatia.youbusi.Model.ScenicSpot;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.login.loginActivity;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.view.TypeList;
import com.bravatia.youbusi.view.ZonePickerView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ZongListActivity extends Fragment {
    private  View contentView;
    private LayoutInflater infl;
    private Button zongButton;
    private Button typeButton;
    private ListView listView;
    private ZoneAdapterFragment adapter;
    private  ZonePickerView locationlist;
    private ImageView biaozhi1;
    private ImageView biaozhi2;
    private TypeList typeView;

    /**
     * Current type filter. A null value means no type restriction, which is what the "全部" choice
     * sets.
     */
    private String Typestr;
    /**
     * Current region filter, where null means none. "上海", "浙江" and "江苏" are sent as a province and
     * any other value as a city.
     */
    private String Zongstr;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        infl = inflater;
        contentView = inflater.inflate(R.layout.activity_zong_list, null);
        // loadUI must run before getData, because the response callback writes into the adapter
        // that loadUI creates.
        loadUI();
        getData();
        return contentView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view exists, but its handlers touch buttons and
        // panels assigned in loadUI, so they rely on onCreateView having already run.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravatia.youbusi_sender.955");
        filter.addAction("com.bravatia.youbusi_sender.956");
        filter.addAction("com.bravatia.youbusi_sender.957");
        filter.addAction("com.bravatia.youbusi_sender.999");
        getActivity().registerReceiver(receiveBroadCast, filter);

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, so the Activity stops delivering
        // broadcasts to this fragment once it is destroyed.
        getActivity().unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    // 广播接收者
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Each handled action first closes the matching panel and resets its button colour and arrow.
     * It then applies the value from the "data" extra.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("com.bravatia.youbusi_sender.955").equals(intent.getAction())) {

                // 上海 浙江 江苏点击全部

                zongButton.setSelected(false);
                locationlist.setVisibility(View.INVISIBLE);
                zongButton.setTextColor(Color.BLACK);
                biaozhi1.setImageResource(R.drawable.xiangxia);
                String st = intent.getExtras().getString("data");
                zongButton.setText(st);
                // "全部" clears the region filter, so reloadData falls back to the unfiltered
                // getData call when no type is set either.
                if (st.equals("全部")){
                    Zongstr = null;
                    reloadData();

                }else{
                    Zongstr = st;
                    reloadData();
                }


            }else if (("com.bravatia.youbusi_sender.956").equals(intent.getAction())) {



                typeButton.setSelected(false);

                typeView.setVisibility(View.INVISIBLE);
                typeButton.setTextColor(Color.BLACK);
                biaozhi2.setImageResource(R.drawable.xiangxia);
                String st = intent.getExtras().getString("data");
                typeButton.setText(st);
                if (st.equals("全部")){

                    Typestr = null;

                }else{
                    Typestr = intent.getExtras().getString("data");
                }
                reloadData();

            }else if (("com.bravatia.youbusi_sender.957").equals(intent.getAction())) {
                // A keyword search drops both filters and resets both labels, so a later region or
                // type pick starts with only that one filter.
                Zongstr = null;
                Typestr = null;
                typeButton.setText("全部");
                zongButton.setText("全部");

                String st = intent.getExtras().getString("data");
                keywordsSearch(st);
            }
        }
    }

    /**
     * Sends only the keyword parameter. The response is handled the same way as in reloadData and
     * getData.
     */
    private void keywordsSearch(String keyword){
        RequestParams params = new RequestParams("keyword",keyword);
        Rest.getScenicList(params, new ReqClient.Handler(List.class) {
            @Override
            public void res(Result res) {
                if (res.isSuccess()) {

                    // res.data arrives as a plain List, so it is written back to JSON and parsed
                    // again to get typed ScenicSpot objects.
                    String json = JSON.toJson(res.data);
                    dataSource = JSON.parseArray(json, ScenicSpot.class);

                    // An empty result still reaches the adapter, so the list clears and a toast
                    // reports that nothing was found.
                    if (dataSource.size()==0){
                        Toast.makeText(getActivity().getApplication().getApplicationContext(), "没有找到相关景点信息", Toast.LENGTH_SHORT).show();
                    }
                    adapter.reloadData(dataSource);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Builds request parameters from the two filters. When both filters are null, it reuses the
     * unfiltered getData request instead.
     */
    private void reloadData(){
        if (Typestr ==null &&Zongstr ==null){
            getData();

        }else{
            // Each later assignment replaces params instead of adding to it, so the last matching
            // block decides the query.
            RequestParams params = new RequestParams();
            if (Typestr!=null){
                params = new RequestParams("type",Typestr);
            }
            if (Zongstr!=null){
                if (Zongstr.equals("上海")||Zongstr.equals("浙江")||Zongstr.equals("江苏")){
                    params = new RequestParams("province",Zongstr);

                }else {
                    params = new RequestParams("city",Zongstr);
                }
            }
            // Both blocks above build params with a single key, so this block combines them. For
            // example, Zongstr "江苏" with Typestr "T" ends here as province=江苏 and type=T.
            if (Zongstr!=null&&Typestr!=null){
                if (Zongstr.equals("上海")||Zongstr.equals("浙江")||Zongstr.equals("江苏")){
                    params = new RequestParams("province",Zongstr,"type",Typestr);

                }else {
                    params = new RequestParams("city",Zongstr,"type",Typestr);
                }
            }

            Rest.getScenicList(params, new ReqClient.Handler(List.class) {
                @Override
                public void res(Result res) {
                    if (res.isSuccess()) {

                        String json = JSON.toJson(res.data);
                        dataSource = JSON.parseArray(json, ScenicSpot.class);

                        if (dataSource.size()==0){
                            Toast.makeText(getActivity().getApplication().getApplicationContext(), "没有找到相关景点信息", Toast.LENGTH_SHORT).show();
                        }
                        adapter.reloadData(dataSource);
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        }



    }




    /**
     * Looks up the views and installs the listeners. The two toggle listeners exclude each other:
     * opening one panel closes the other and resets its text colour and arrow.
     */
    public void loadUI(){
        listView = (ListView) contentView.findViewById(R.id.zonglistview);

        // The adapter starts with the current dataSource, which is empty before the first
        // response. Later responses pass in new lists through adapter.reloadData.
        adapter = new ZoneAdapterFragment(getActivity().getApplicationContext(),getDataSource());
        listView.setAdapter(adapter);

        locationlist = (ZonePickerView) contentView.findViewById(R.id.PickerView);

        zongButton = (Button)contentView.findViewById(R.id.diqu);
        typeButton = (Button)contentView.findViewById(R.id.fenlei);

        biaozhi1 = (ImageView) contentView.findViewById(R.id.image_tubiao1);
        biaozhi2 = (ImageView) contentView.findViewById(R.id.image_tubiao2);


        typeView =(TypeList) contentView.findViewById(R.id.type_View);
        zongButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {//地区
                // The selected state is flipped first. The branch below reads it to decide whether
                // the region panel opens, with red text and the xiangshang arrow, or closes.
                view.setSelected(!view.isSelected());
                typeButton.setSelected(false);
                typeView.setVisibility(View.INVISIBLE);
                biaozhi2.setImageResource(R.drawable.xiangxia);
                typeButton.setTextColor(Color.BLACK);
                if(view.isSelected()){
                    locationlist.setVisibility(View.VISIBLE);
                    zongButton.setTextColor(Color.RED);
                    biaozhi1.setImageResource(R.drawable.xiangshang);

                }else {
                    locationlist.setVisibility(View.INVISIBLE);
                    zongButton.setTextColor(Color.BLACK);
                    biaozhi1.setImageResource(R.drawable.xiangxia);
                }
            }
        });
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                zongButton.setSelected(false);
                locationlist.setVisibility(View.INVISIBLE);
                zongButton.setTextColor(Color.BLACK);
                biaozhi1.setImageResource(R.drawable.xiangxia);
                if(view.isSelected()){
                    typeView.setVisibility(View.VISIBLE);
                    typeButton.setTextColor(Color.RED);
                    biaozhi2.setImageResource(R.drawable.xiangshang);

                }else {
                    typeView.setVisibility(View.INVISIBLE);
                    typeButton.setTextColor(Color.BLACK);
                    biaozhi2.setImageResource(R.drawable.xiangxia);
                }
            }
        });

        // Position i indexes dataSource, which is the list last given to the adapter. When
        // $.islogin is false, the login screen opens instead of the detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if ($.islogin) {
                    ScenicSpot model = dataSource.get(i);
                    Intent intent = new Intent(getActivity().getBaseContext(), AttractionsInfoActivity.class);
                    // The detail screen receives the spot id under the "id" key.
                    intent.putExtra("id", model.getId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity().getBaseContext(), loginActivity.class);
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * Each successful response replaces this list as a whole instead of appending to it.
     */
    private List<ScenicSpot> dataSource =new ArrayList<>();

    public List<ScenicSpot> getDataSource() {
        return dataSource;
    }

    /**
     * Requests the list with null params, which means no filter. It runs on view creation and
     * whenever both filters are cleared.
     */
    private void getData(){
        Rest.getScenicList(null, new ReqClient.Handler(List.class) {
            @Override
            public void res(Result res) {
                if (res.isSuccess()) {

                    String json = JSON.toJson(res.data);
                    dataSource = JSON.parseArray(json, ScenicSpot.class);

                    if (dataSource.size()==0){
                        Toast.makeText(getActivity().getApplication().getApplicationContext(), "没有找到相关景点信息", Toast.LENGTH_SHORT).show();
                    }
                    adapter.reloadData(dataSource);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

}
