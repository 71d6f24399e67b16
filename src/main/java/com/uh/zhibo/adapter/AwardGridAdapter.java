/*
 * Feeds a grid of award options, showing each option's price on a tile. The tile at selectItem is
 * drawn with the chosen background and white text, and every other tile with the plain background
 * and red text. onDateChange swaps in a new list and redraws the grid. A ViewHolder kept in each
 * view's tag lets recycled tiles skip findViewById.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.AwardBean;
import com.uh.zhibo.view.CustomTextView;

import java.util.List;

public class AwardGridAdapter extends BaseAdapter {

    private Context context;
    private List<AwardBean> awardBeans;
    private LayoutInflater inflater;


    /**
     * Position of the highlighted tile, 0 by default so the first option starts selected. Callers
     * that change it must also call notifyDataSetChanged for the grid to redraw.
     */
    public int selectItem = 0;

    public AwardGridAdapter(Context context, List<AwardBean> awardBeans){
        this.context = context;
        this.awardBeans = awardBeans;
        inflater = LayoutInflater.from(context);
    }

    public void onDateChange(List<AwardBean> awardBeans){
        this.awardBeans = awardBeans;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return awardBeans == null ? 0 : awardBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null, even though getCount treats a null list as zero items.
        return awardBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AwardBean awardBean = awardBeans.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_award_grid, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and text colour, because a recycled view may still
        // carry the other state.
        if (selectItem == position){
            convertView.setBackgroundResource(R.drawable.vip_red_chosen);
            vh.awardNum.setTextColor(Color.WHITE);
        }else {
            convertView.setBackgroundResource(R.drawable.vip_red);
            vh.awardNum.setTextColor(0xffdf4548);
        }

        // getPrice() goes to the String overload of setText. If it returned an int, setText would
        // read it as a string resource id instead.
        vh.awardNum.setText(awardBean.getPrice());
        return convertView;
    }

    class ViewHolder {
        CustomTextView awardNum;

        ViewHolder(View view) {
            awardNum = view.findViewById(R.id.award_num);
        }
    }
}
