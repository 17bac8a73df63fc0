/*
 * Builds a single-page pager that scatters up to ten ink records into a 4-column grid of 20 slots
 * that does not scroll, putting each record in a random free slot. Each filled slot holds the gain
 * amount and the record id joined by a comma. StarsAdapter renders these slots and reports taps,
 * which are forwarded to this adapter's listener only when the id is non-empty. With no records,
 * an empty-content view is shown instead.
 */
package com.bravatia.youbusi.adpter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravatia.youbusi.R;
import com.bravatia.youbusi.bean.MoJinInfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InkViewPagerAdapter extends PagerAdapter {

    /**
     * Twenty slots, all "" at construction, where "" marks an empty slot. The same list object is
     * handed to StarsAdapter, so clearing a slot there clears it here too.
     */
    List<String> list_data = new ArrayList<>();

    public InkViewPagerAdapter(List<MoJinInfoBean.DataBean.InkRecordsBean> inkRecords) {
        this.inkRecords = inkRecords;
        for (int i = 0; i < 20; i++) {
            list_data.add("");
        }
    }

    int previous_data = -1;
    List<MoJinInfoBean.DataBean.InkRecordsBean> list = new ArrayList<>();
    List<MoJinInfoBean.DataBean.InkRecordsBean> inkRecords;

    @Override
    public int getCount() {
        // The pager always has a single page.
        return 1;
    }

    @Override

    public boolean isViewFromObject(View view, Object object) {

        return view == object;

    }



    @Override

    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = new FrameLayout(container.getContext());
        Random random = new Random();
        View view;
        // Caps the number of placed records at ten. For example, 14 records give size 10, 3
        // records give 3, and a null list gives 0.
        int size = 0;
        if (inkRecords != null) {
            if (inkRecords.size() > 10) {
                size = 10;
            } else {
                size = inkRecords.size();
            }
        }
        if (size > 0 && inkRecords != null) {
            view = View.inflate(container.getContext(), R.layout.view_ink_stars, null);
            RecyclerView rv = view.findViewById(R.id.rv_stars);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), 4) {
                // This flag stays false, so the grid never scrolls vertically.
                private boolean isScrollEnabled = false;

                @Override
                public boolean canScrollVertically() {
                    //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                    return isScrollEnabled;
                }
            };
            rv.setLayoutManager(gridLayoutManager);
            for (int i = 0; i < size; i++) {
                resolveData(i, random);
            }

            StarsAdapter adapter = new StarsAdapter(list_data);
            rv.setAdapter(adapter);
            rv.setNestedScrollingEnabled(false);
            adapter.setOnItemClickListener(new StarsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String s, String id) {
                    if (onItemClickListener != null && !TextUtils.isEmpty(id)) {
                        onItemClickListener.onItemClick(s, id);
                    }
                }
            });

        } else {
            view = View.inflate(container.getContext(), R.layout.view_no_content, null);
        }
        container.addView(view);
        return view;

    }

    private void resolveData(int i, Random random) {
        // Only slots 0 to 14 are picked, so slots 15 to 19 always stay empty. With at most ten
        // records, a free slot always remains, so the retry recursion ends.
        int j = random.nextInt(15);
        if (TextUtils.isEmpty(list_data.get(j))) {

            // The gain value is truncated to four decimals. For example, a value that prints as
            // "1.23456" becomes 1.2345 and is stored as "1.2345,<id>".
            BigDecimal value = new BigDecimal(inkRecords.get(i).getGainNum() + "").setScale(4, BigDecimal.ROUND_DOWN);
            list_data.set(j,value+","+inkRecords.get(i).getId());
        } else {
            resolveData(i, random);
        }
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ViewGroup) {

        }

    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String value, String id);
    }
}
