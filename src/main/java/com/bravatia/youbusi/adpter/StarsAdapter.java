/*
 * Renders the comma-joined slots built by InkViewPagerAdapter as tappable ink bubbles, hiding
 * empty slots and shifting visible ones sideways at random. Tapping a bubble hides it, blanks its
 * slot in the shared list and reports its amount and id. Once every slot is blank, it broadcasts
 * Constants.MESSAGE_DATA_EMPTY using the context captured in onCreateViewHolder.
 */
package com.bravatia.youbusi.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatia.youbusi.R;
import com.bravatia.youbusi.data.Constants;

import java.util.List;
import java.util.Random;

class StarsAdapter extends RecyclerView.Adapter<StarsAdapter.StarsViewHolder> {

    List<String> list_data;

    Context context;


    public StarsAdapter(List<String> list_data) {
        this.list_data = list_data;
    }

    Random random = new Random();

    @Override
    public StarsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                // The context is saved here for the broadcast in the click handler. Every view
                // type inflates the same view_ink layout.
                context = parent.getContext();
                view = View.inflate(context, R.layout.view_ink, null);
                break;
        }
        return new StarsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StarsViewHolder holder, int position) {
        String s = list_data.get(position);
        // datas[0] is the amount text and datas[1] is the record id, as written by
        // InkViewPagerAdapter.resolveData.
        String datas[] = s.split(",");
        if (TextUtils.isEmpty(s)) {
            holder.rl_stock.setVisibility(View.GONE);
        } else {
            holder.rl_stock.setVisibility(View.VISIBLE);
            // Horizontal offset between 20 and 69, chosen again on every bind.
            holder.rl_stock.setX(random.nextInt(50) + 20);
            holder.tv_ink.setText(datas[0]);
        }
        holder.rl_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    holder.rl_stock.setVisibility(View.GONE);
                    // Blanking the slot in the shared list stops a rebind from showing this bubble
                    // again. It also lets the count below treat the slot as empty.
                    list_data.set(position, "");
                    onItemClickListener.onItemClick(datas[0], datas[1]);

                    // With the 20-slot list from InkViewPagerAdapter, the broadcast fires only
                    // when all 20 entries are "" after this tap.
                    int count = 0;

                    for (int i = 0; i < list_data.size(); i++) {
                        if (list_data.get(i).isEmpty()) {
                            count++;
                        }
                    }
                    if (count >= list_data.size()) {
                        Intent intent = new Intent();
                        intent.setAction(Constants.MESSAGE_DATA_EMPTY);
                        context.sendBroadcast(intent);
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list. Both view types, 1 and 2, get the same layout in
        // onCreateViewHolder.
        return list_data.size() > 0 ? list_data.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return list_data.size() > 0 ? 1 : 2;
    }

    class StarsViewHolder extends RecyclerView.ViewHolder {

        private final View rl_stock;
        private final TextView tv_ink;

        public StarsViewHolder(View itemView) {
            super(itemView);
            rl_stock = itemView.findViewById(R.id.rl_stock);
            tv_ink = itemView.findViewById(R.id.tv_ink);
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
