/*
 * Fills a grid of VIP options from a VipBean list. The cell at selectItem gets the chosen
 * background and white text, and the other cells get the plain background and red text.
 * onDateChange swaps the list and refreshes the grid.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.VipBean;
import com.uh.zhibo.view.CustomTextView;

import java.util.List;

/**
 * Vip列表适配器
 */
public class VipGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VipBean> vipBeans;

    /**
     * Public so callers can move the highlight directly; the grid shows the change only after
     * notifyDataSetChanged. The default index 1 is the second cell.
     */
    public int selectItem = 1; // 设定默认选中项
    public VipGridAdapter(Context context, List<VipBean> vipBeans) {
        this.context = context;
        this.vipBeans = vipBeans;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws; passing null makes getCount return 0.
     */
    public void onDateChange(List<VipBean> vipBeans) {
        this.vipBeans = vipBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vipBeans == null ? 0 : vipBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return vipBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items across onDateChange.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VipBean vipBean = vipBeans.get(position);

        final ViewHolder holder;
        // A new cell is inflated and its ViewHolder stored as its tag; a recycled cell gets its
        // holder back from that tag, skipping the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vip_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the other state.
        if (selectItem == position) {
            convertView.setBackgroundResource(R.drawable.vip_red_chosen);
            holder.vipTitle.setTextColor(Color.WHITE);
            holder.vipLevel.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundResource(R.drawable.vip_red);
            holder.vipTitle.setTextColor(0xffdf4548);
            holder.vipLevel.setTextColor(0xffdf4548);
        }

        holder.vipTitle.setText(vipBean.getName());
        holder.vipLevel.setText(vipBean.getTitle());
        return convertView;
    }

    class ViewHolder {

        CustomTextView vipTitle;
        CustomTextView vipLevel;
        ViewHolder(View convertView) {
            vipTitle = convertView.findViewById(R.id.vip_title);
            vipLevel = convertView.findViewById(R.id.vip_Level);
        }

    }

}
