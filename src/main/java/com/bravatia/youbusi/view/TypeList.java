/*
 * Grid of attraction types loaded from the server, with a "全部" entry placed first. The constructor
 * inflates the layout, binds List3AdapterFragment to dataSource and starts getData. Tapping a cell
 * marks it, hides this whole view, shows the type name in a toast and broadcasts that name under
 * its action with a "data" extra for receivers elsewhere.
 */
package com.bravatia.youbusi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravatia.youbusi.Model.GradeItem;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点类型的二级列表
 */
public class TypeList extends LinearLayout {
    private LayoutInflater infl;
    private View contentView;
    private GridView typeGridview;
    /**
     * Starts empty so that the adapter has a list before the request returns. getData later
     * replaces it with a new list, which then has to be handed to the adapter through setPictures.
     */
    private List<GradeItem> dataSource = new ArrayList<>();
    private Context mcontext;
    private List3AdapterFragment adapter;
    private Intent intent;

    public TypeList(Context context,  AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_type_list, this);
        typeGridview = (GridView) findViewById(R.id.typeViews);
        adapter = new List3AdapterFragment(context, dataSource);
        typeGridview.setAdapter(adapter);
        typeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelectItem(i);
                adapter.notifyDataSetChanged();
                setVisibility(View.INVISIBLE);

                // Index i in dataSource is the tapped grid position because the adapter shows this
                // same list, with "全部" at index 0.
                GradeItem model = dataSource.get(i);

                Toast.makeText(mcontext, model.getName(), Toast.LENGTH_SHORT).show();
                send(model.getName(), "com.bravatia.youbusi_sender.956");
            }
        });
        getData();
    }


    /**
     * 获取景点类型列表的数据
     */
    private void getData() {
        Rest.getTypeList(new ReqClient.Handler<List>(List.class) {
            @Override
            public void res(Result<List> res) {
                if (res.isSuccess()) {
                    // Turns the untyped list into JSON and back so that it can be parsed into
                    // GradeItem objects.
                    String s = JSON.toJson(res.data);
                    dataSource = JSON.parseArray(s, GradeItem.class);
                    GradeItem model = new GradeItem();
                    model.setName("全部");
                    // The prepended item has only a name, so tapping the first cell broadcasts
                    // "全部".
                    dataSource.add(0,model);
                    adapter.setPictures(dataSource);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends an implicit broadcast, so any receiver registered for Actionstr gets zongStr in the
     * "data" extra.
     */
    public void send(String zongStr, String Actionstr) {
        intent = new Intent();
        intent.setAction(Actionstr);
        intent.putExtra("data", zongStr);
        mcontext.sendBroadcast(intent);
    }
}
