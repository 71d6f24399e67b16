/*
 * Feeds a ListView with red-packet grab rows. It keeps the caller's list itself, not a copy, so
 * changes to that list appear after notifyDataSetChanged. getView inflates each row once, caches
 * its views in a ViewHolder on the row's tag, and refills them for every position.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.util.DateUtil;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.RoundImageView;

import java.util.List;

/**
 * The red-packet log: who grabbed the packet, when, and how much.
 */
public class RedPackListAdapter extends BaseAdapter {
    private Context context;
    private List<ViewerBean> viewerBeanList;

    public RedPackListAdapter(Context context, List<ViewerBean> viewerBeanList) {
        this.context = context;
        this.viewerBeanList = viewerBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check for null, so they rely on
        // being called only when the count is above zero.
        return viewerBeanList == null ? 0 : viewerBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return viewerBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redpack_log, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewerBean grab = viewerBeanList.get(position);
        // The avatar is set on every bind, recycled or not, so a reused row gets this grabber's
        // picture.
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(grab.getIcon()), holder.avatar);
        holder.nickname.setText(grab.getNickname());
        holder.time.setText(DateUtil.autoFormatTime(grab.getTime()));
        // The amount is shown as given with 元 appended: money 2.5 shows "2.5元".
        holder.money.setText(grab.getMoney() + "元");
        return convertView;
    }

    class ViewHolder {
        RoundImageView avatar;
        TextView nickname, time, money;

        ViewHolder(View convertView) {
            avatar = convertView.findViewById(R.id.redpack_avatar);
            nickname = convertView.findViewById(R.id.redpack_nickname);
            time = convertView.findViewById(R.id.redpack_time);
            money = convertView.findViewById(R.id.redpack_money);
        }
    }
}
