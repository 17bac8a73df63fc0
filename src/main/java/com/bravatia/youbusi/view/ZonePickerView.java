/*
 * Two-column province and city picker. getData fetches the zone list, and getDataSource turns it
 * into provinces, with "全部" at index 0, and into allCities; adapter1 shows provinces in the left
 * list. Picking a province fills cities from the matching ZoneModel and shows it on the right,
 * while picking "全部" empties the right list. A pick broadcasts under one action with a "data"
 * extra: "全部" for all provinces, the province name for a city-list "全部", or else the city name.
 */
package com.bravatia.youbusi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravatia.youbusi.Model.ZoneModel;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点列表的主界面
 */

public class ZonePickerView extends LinearLayout {
    private LayoutInflater infl;
    private View contentView;
    private ListView listView1, listView2;
    private List<ZoneModel> dataSource = new ArrayList<>();
    /**
     * This is the same list object that adapter1 was given, so getDataSource appends to it in
     * place and only a notify is needed afterwards.
     */
    private List<String> provinces = new ArrayList<>();
    private List<String> allCities = new ArrayList<>();
    /**
     * getIndexDataSource replaces this list and passes the new object to adapter2 through setLs.
     * The city click listener reads cities, so its index i matches the row shown.
     */
    private List<String> cities = new ArrayList<>();
    /**
     * Last province picked. It is broadcast when the "全部" row of the city list is tapped.
     */
    private String province;
    private List1AdapterFragment adapter1;
    private List1AdapterFragment adapter2;
    private Context mcontext;
    private Intent intent;

    public ZonePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_zone_picker_view, this);
        mcontext = context;
        listView1 = (ListView) findViewById(R.id.list1);
        listView2 = (ListView) findViewById(R.id.list2);
        adapter1 = new List1AdapterFragment(context, provinces);
        adapter2 = new List1AdapterFragment(context, cities);
        listView1.setAdapter(adapter1);
        listView2.setAdapter(adapter2);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter1.setSelectItem(i);
                // notifyDataSetInvalidated makes the list rebuild every row, so the red highlight
                // moves to row i.
                adapter1.notifyDataSetInvalidated();
                switch (i) {
                    case 0:
                        List<String> list = new ArrayList<String>();
                        // A fresh empty list clears the right column, so no stale cities remain
                        // after "全部" is picked.
                        adapter2.setLs(list);
                        adapter2.notifyDataSetChanged();
                        send("全部", "com.bravatia.youbusi_sender.955");
                        break;
                    default:
                        province = provinces.get(i);
                        getIndexDataSource(i);
                }
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                adapter2.setSelectItem(i);
                adapter2.notifyDataSetInvalidated();
                switch (i) {
                    case 0:
                        send(province, "com.bravatia.youbusi_sender.955");
                        break;
                    default:
                        send(cities.get(i), "com.bravatia.youbusi_sender.955");
                }
            }
        });
        getData();
    }


    public void send(String zongStr, String Actionstr) {
        intent = new Intent();
        intent.setAction(Actionstr);
        intent.putExtra("data",zongStr);
        mcontext.sendBroadcast(intent);
    }

    /**
     * Appends to provinces and allCities without clearing them, so it expects both to be empty. It
     * runs once, after the list has been fetched successfully.
     */
    public void getDataSource() {
        provinces.add("全部");
        allCities.add("全部");
        for (int i = 0; i < dataSource.size(); i++) {
            ZoneModel model = dataSource.get(i);
            provinces.add(model.getPro());
            // Cities from every province are added to allCities in order, after its leading "全部".
            for (int j = 0; j < model.getCity().size(); j++) {
                allCities.add(model.getCity().get(j));
            }
        }
    }

    /**
     * i is a position in provinces. A value of -1 or lower shows the current cities again and 0
     * empties the right list. Any other value reads dataSource[i - 1], because provinces[0] is the
     * added "全部"; for example, i = 3 reads dataSource[2].
     */
    public void getIndexDataSource(int i) {
        // -1 matches no row, so no city is shown red until the user taps one.
        adapter2.setSelectItem(-1);
        if (i <= -1) {
            adapter2.setLs(cities);
            adapter2.notifyDataSetChanged();
        } else if (i == 0) {
            List<String> list = new ArrayList<String>();
            adapter2.setLs(list);
            adapter2.notifyDataSetChanged();
        } else {
            ZoneModel model = dataSource.get(i - 1);
            cities = new ArrayList<String>();
            cities.add("全部");
            // A null model leaves the right list unchanged, because setLs is called only inside
            // this branch.
            if (model != null) {
                for (int j = 0; j < model.getCity().size(); j++) {
                    cities.add(model.getCity().get(j).toString());
                }
                adapter2.setLs(cities);
                adapter2.notifyDataSetChanged();
            }
        }

    }

    /**
     * 查询市列表
     */
    private void getData() {
        Rest.getZongcList(new ReqClient.Handler<List>(List.class) {
            @Override
            public void res(Result<List> res) {
                if (res.isSuccess()) {
                    String s = JSON.toJson(res.data);

                    // Replaces dataSource with the parsed ZoneModel list before getDataSource
                    // reads it.
                    dataSource = JSON.parseArray(s, ZoneModel.class);
                    getDataSource();
                    adapter1.notifyDataSetChanged();
                }
            }
        });
    }

}
