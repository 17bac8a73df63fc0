/*
 * Supplies the rows of a single-column string list and marks one chosen row with a white
 * background and red text, while the other rows get a light grey background and black text. Owners
 * change the data with setLs and the marked row with setSelectItem, then call a notify method so
 * that getView repaints. ZonePickerView uses two instances, one for provinces and one for cities.
 * Rows are recycled through a ViewHolder that is kept in each row view's tag.
 */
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
    /**
     * Position of the marked row. 0 marks the first row at the start, and -1, as ZonePickerView
     * sets it, matches no row.
     */
    private int selectItem = 0;
    private ViewHolder viewHolder;


    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * Replaces the list reference but does not refresh the view; the caller must notify
     * afterwards.
     */
    public void setLs(List<String> ls) {
        this.ls = ls;
    }

    public List1AdapterFragment(Context context, List<String> ls) {
        this.context = context;
        this.ls = ls;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of throwing.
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
        // A new row is inflated and given a holder only when there is no recycled view; a recycled
        // view brings its holder back through the tag.
        if (convertView == null) {
            //LayoutInflater从xml文件中获取View对象，则用LayoutInflater的inflate（）方法。
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_list1_adapter, null);
            //实例化ViewHolder
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The marked row is painted white (255, 255, 255) and all other rows light grey (239, 239,
        // 239). Both branches set the colours, so a recycled row never keeps the colour of its
        // earlier position.
        if (selectItem == position) {
            viewHolder.layout.setSelected(true);
            viewHolder.layout.setPressed(true);
            viewHolder.layout.setBackgroundColor(Color.rgb(255, 255, 255));
            viewHolder.text.setTextColor(Color.RED);

        } else {

            viewHolder.layout.setSelected(true);
            viewHolder.layout.setPressed(true);
            viewHolder.layout.setBackgroundColor(Color.rgb(239, 239, 239));
            viewHolder.text.setTextColor(Color.BLACK);

        }

        // Each item is cast to String, which matches the List<String> given to this adapter.
        viewHolder.setView((String) getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private TextView text;
        private RelativeLayout layout;

        public ViewHolder(View rootView) {

            text = (TextView) rootView.findViewById(R.id.text_zong1);
            layout = (RelativeLayout) rootView.findViewById(R.id.view1);
        }

        public void setView(String zh) {
            // An empty string leaves the earlier text of a recycled row in place, and a null entry
            // throws here.
            if (!zh.isEmpty()) {
                text.setText(zh);
            }
        }
    }
}
