/*
 * Binds CardBean images into a RecyclerView, one ImageView per item, and reports taps by position
 * through the package's OnItemClickListener. The list passed in or set later is held by reference,
 * so clearData and any caller edits act on the same list.
 */
package com.bravatia.youbusi.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder>{
    private List<CardBean>    cardImages = new ArrayList<>();
    private Context                context;

    public List<CardBean> getPictures() {
        return cardImages;
    }

    public void setPictures(List<CardBean> pictures) {
        this.cardImages = pictures;
    }

    //清除数据
    public void clearData() {
        cardImages.clear();
    }

    public CardListAdapter(Context context, List<CardBean> models) {

        this.context =context;
        // Stores the caller's list object itself.
        this.cardImages = models;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_card_list, null);
        return new CardViewHolder(view);
    }
    /**
     * Set to the last bound position whose card had an image URL. This class never reads it.
     */
    int index;
    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {

        // Binds nothing for a position outside the current list.
        if (position < cardImages.size()&&cardImages.size()>0) {
            // A non-null image URL is loaded from the fixed image host by adding it after the
            // prefix. Otherwise the card's local file path is loaded.
            if (cardImages.get(position).getImageUrl()!=null) {
                index = position;
                Glide.with(context).load("http://images.example/"+cardImages.get(position).getImageUrl()).into(holder.iv_card);
            } else {
                //默认加载、
                Glide.with(context).load(cardImages.get(position).getFilepath()).into(holder.iv_card);
            }

            holder.iv_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {
                        // The listener receives the position captured when this holder was bound.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return cardImages.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_card;

        public CardViewHolder(View itemView) {
            super(itemView);
            iv_card = (ImageView) itemView.findViewById(R.id.card_image);
        }
    }

    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
