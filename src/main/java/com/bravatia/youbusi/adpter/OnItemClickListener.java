/*
 * Callback that receives the adapter position of a tapped item, as CardListAdapter uses it.
 */
package com.bravatia.youbusi.adpter;

public interface OnItemClickListener {
     void onItemClick(int position);
}
