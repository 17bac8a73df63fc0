package com.bravatia.youbusi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatia.youbusi.R;

import java.util.List;

/**
 * 景点列表的一级列表
 */

public class List1AdapterFragment extends BaseAdapter {
    private List<String> ls;
    private Context context;
    private int selectItem = 0;
    private ZongList1 zongList1;


    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setLs(List<String> ls) {
        this.ls = ls;
    }

    public List1AdapterFragment(Context context, List<String> ls) {
        this.context = context;
        this.ls = ls;
    }


    @Override
    public int getCount() {
        return ls == null ? 0 : ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //LayoutInflater从xml文件中获取View对象，则用LayoutInflater的inflate（）方法。
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_list1_adapter, null);
            //实例化ZongList
            zongList1 = new ZongList1(convertView);
            convertView.setTag(zongList1);
        } else {
            zongList1 = (ZongList1) convertView.getTag();
        }
        if (selectItem == position) {
            zongList1.View1.setSelected(true);
            zongList1.View1.setPressed(true);
            zongList1.View1.setBackgroundColor(Color.rgb(255, 255, 255));
            zongList1.Zong1.setTextColor(Color.RED);

        } else {

            zongList1.View1.setSelected(true);
            zongList1.View1.setPressed(true);
            zongList1.View1.setBackgroundColor(Color.rgb(239, 239, 239));
            zongList1.Zong1.setTextColor(Color.BLACK);

        }

        zongList1.setView((String) getItem(position));

        return convertView;
    }

    private class ZongList1 {
        private TextView Zong1;
        private RelativeLayout View1;

        public ZongList1(View rootView) {

            Zong1 = (TextView) rootView.findViewById(R.id.text_zong1);
            View1 = (RelativeLayout) rootView.findViewById(R.id.view1);
        }

        public void setView(String zh) {
            if (!zh.isEmpty()) {
                Zong1.setText(zh);
            }
        }
    }
}
