/*
 * Fills a ListView with a ranking of ViewerBean entries in the order given, showing each entry's
 * avatar, nickname and invite count. The first three positions show a medal drawable in place of
 * the rank number, and all other positions show the number. Row views are reused through
 * convertView and a ViewHolder stored in its tag.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.RoundImageView;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private List<ViewerBean> viewerBeanList;
    private Context context;

    /**
     * Holds the given list itself; onDateChange swaps in a new one and redraws.
     */
    public RankAdapter(Context context, List<ViewerBean> objects) {
        this.context = context;
        this.viewerBeanList = objects;
    }

    public void onDateChange(List<ViewerBean> viewerBeanList) {
        this.viewerBeanList = viewerBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of throwing.
        return viewerBeanList == null ? 0 : viewerBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return viewerBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewerBean viewerBean = viewerBeanList.get(position);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 show rank_1, rank_2 and rank_3 and hide the number. Every branch
        // sets both views' visibility, because a recycled view may come from a row of the other
        // kind.
        if (position == 0) {
            holder.rankImg.setImageResource(R.drawable.rank_1);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.rankImg.setImageResource(R.drawable.rank_2);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.rankImg.setImageResource(R.drawable.rank_3);
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.GONE);
        } else {
            // Clears the medal image as well as hiding it.
            holder.rankImg.setImageResource(R.color.transparent);
            holder.rankImg.setVisibility(View.GONE);
            holder.rank.setVisibility(View.VISIBLE);
        }
        // Set on every row, even when hidden; for example, position 4 shows 5.
        holder.rank.setText("" + (position + 1));
        ImageLoader.getInstance().displayImage(viewerBean.getIcon(), holder.avatar);
        holder.nickname.setText(viewerBean.getNickname());
        // For example, a count of 8 shows as 共邀请8人.
        holder.invite.setText("共邀请" + viewerBean.getCount() + "人");
        return convertView;
    }

    class ViewHolder {

        ImageView rankImg;
        RoundImageView avatar;
        CustomTextView nickname, invite, rank;

        ViewHolder(View convertView) {
            avatar = convertView.findViewById(R.id.rank_avatar);
            nickname = convertView.findViewById(R.id.rank_nickname);
            invite = convertView.findViewById(R.id.rank_invite);
            rank = convertView.findViewById(R.id.rank_text);
            rankImg = convertView.findViewById(R.id.rank_iv);
        }
    }


}
