/*
 * Binds a list of ScenicSpot items to list rows, reusing row views through a ViewHolder kept in
 * each view's tag. getView either inflates a row and attaches a new holder or takes the holder
 * back from a recycled row, then setView fills image, name, address, score and type from the item,
 * using fallback text or a bundled drawable where a field is null. reloadData only swaps the
 * backing list and does not call notifyDataSetChanged itself.
 */
package com.bravatia.youbusi.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravatia.youbusi.Model.ScenicSpot;
import com.bravatia.youbusi.R;

import java.util.List;

public class ZoneAdapterFragment extends BaseAdapter{

    private List<ScenicSpot> ls;

    /**
     * Holder of the row bound most recently; getView overwrites it on every call, so no state per
     * row lives here.
     */
    private ViewHolder viewHolder;

    private Context context;

    public ZoneAdapterFragment(Context context, List<ScenicSpot> list) {
        this.context = context;
        this.ls = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives and
        // getItem is then never asked for a position.
        return ls == null ? 0 : ls.size();
    }

    @Override
    public Object getItem(int position) { return ls.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public int getItemViewType(int position) { return super.getItemViewType(position); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row gets a holder stored in its tag; a recycled row already carries one, so the
        // findViewById lookups run once per row view, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_zoneadapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setView((ScenicSpot) getItem(position));
        return convertView;
    }

    public void reloadData(List<ScenicSpot> ls){

        this.ls = ls;
    }

    private class ViewHolder{

        private ImageView ZoneImage;

        private TextView ZoneName;

        private TextView ZoneAddress;

        private TextView ZoneScore;

        private TextView ZoneType;

        private ImageView ZoneTypeImage;

        public ViewHolder(View view) {

            ZoneImage = (ImageView) view.findViewById(R.id.Zoneimage);
            ZoneName = (TextView) view.findViewById(R.id.Zongname);
            ZoneAddress = (TextView) view.findViewById(R.id.ZoneAddress);
            ZoneScore = (TextView) view.findViewById(R.id.ZoneScore);
            ZoneType = (TextView) view.findViewById(R.id.ZoneType);
            ZoneTypeImage = (ImageView) view.findViewById(R.id.ZoneTypeImage);
        }

        public void setView(ScenicSpot data){

            // Cover paths are relative and get the site host prefixed; without one the row shows a
            // bundled placeholder as its background.
            if (data.getCoverImg() != null){
                Glide.with(context).load("http://cardsite.example" + data.getCoverImg()).into(ZoneImage);
            }else {
                ZoneImage.setBackgroundResource(R.drawable.longlong);
            }
            if (data.getName() != null){
                ZoneName.setText(data.getName());
            }else {
                ZoneName.setText("暂无名称");
            }
            if (data.getCity() != null){
                // The address shows as province-city whenever city is present.
                ZoneAddress.setText(data.getProvince() + "-" +data.getCity());
            }else {
                ZoneAddress.setText("暂无地址");
            }
            if (data.getTotalPoint() != null){
                // Null is checked on getTotalPoint, while the text shown comes from
                // getTotalPointStr.
                ZoneScore.setText(String.valueOf(data.getTotalPointStr()));
            }else {
                ZoneScore.setText("暂无评分");
            }
            if (data.getType() != null){
                // Type text is set only when present, and the icon only for the six type names
                // below; any other value leaves the icon as it was.
                ZoneType.setText(data.getType());
            }
            // equals is called on the literal, so a null type matches no branch and throws
            // nothing.
            if ("园林".equals(data.getType())){
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.yuanlin));
            }else if ("名人故居".equals(data.getType())){
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.mingrenguju));
            }else if ("古镇老街".equals(data.getType())) {
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.guzhenlaojie));
            }else if ("纪念馆".equals(data.getType())) {
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.jinianguan));
            }else if ("博物馆".equals(data.getType())) {
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bowuguan));
            }else if ("风景".equals(data.getType())) {
                ZoneTypeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.fengjing));
            }
        }

    }


}
