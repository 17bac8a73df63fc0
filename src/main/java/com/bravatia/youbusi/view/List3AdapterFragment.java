/*
 * ListView adapter that shows each GradeItem's name in a row and colours the selected position red
 * and the rest black. setPictures swaps in a new list and setSelectItem moves the highlight;
 * neither notifies the ListView, so a redraw needs notifyDataSetChanged.
 */
package com.bravatia.youbusi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.youbusi.Model.GradeItem;
import com.bravatia.youbusi.R;

import java.util.List;

/**
 * 景点类型列表
 */
public class List3AdapterFragment extends BaseAdapter {
    private List<GradeItem> ls;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until another is set; an index past the list
     * highlights no row.
     */
    private int selectItem = 0;

    public List3AdapterFragment(Context context, List<GradeItem> ls) {
        this.context = context;
        this.ls = ls;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setPictures(List<GradeItem> ls) {
        this.ls = ls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called before data is set.
        return ls == null ? 0 : ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the colour is set again every time below, so a
        // reused red row doesn't keep its highlight.
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's own root layout params are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_list1_adapter, null);
        }
        TextView type = (TextView) convertView.findViewById(R.id.text_zong1);
        type.setText(((GradeItem) getItem(position)).getName());
        type.setTextColor(selectItem == position ? Color.RED : Color.BLACK);
        return convertView;
    }
}
