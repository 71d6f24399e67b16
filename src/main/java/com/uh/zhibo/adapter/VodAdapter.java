/*
 * Feeds the videos dialog's list with one row per video: its cover, its title, and a label for
 * what watching needs. It holds the list it was given and switches to a new one through
 * onDateChange. getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.util.StringUtils;

import java.util.List;

/**
 * The videos of the chosen room in the videos dialog: cover, title and what watching needs (free,
 * paid, or a level).
 */
public class VodAdapter extends BaseAdapter {
    private Context context;
    private List<ViewerBean> viewerBeanList;

    public VodAdapter(Context context, List<ViewerBean> viewerBeanList) {
        this.context = context;
        this.viewerBeanList = viewerBeanList;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws.
     */
    public void onDateChange(List<ViewerBean> viewerBeanList) {
        this.viewerBeanList = viewerBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, so the adapter can be built with no list and filled later through
        // onDateChange.
        return viewerBeanList == null ? 0 : viewerBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return viewerBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever onDateChange swaps the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vod, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewerBean video = viewerBeanList.get(position);
        // The cover is loaded on every bind, so a recycled row shows this video's thumb.
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(video.getThumb()), holder.thumb);
        holder.title.setText(video.getTitle());
        // The same order the dialog decides in: "buy" first, then the purview.
        if ("buy".equals(video.getPruview())) {
            holder.purview.setText("付费");
        } else if ("rank".equals(video.getPurview())) {
            holder.purview.setText("会员");
        } else {
            holder.purview.setText("免费");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView thumb;
        TextView title, purview;

        ViewHolder(View convertView) {
            thumb = convertView.findViewById(R.id.vod_thumb);
            title = convertView.findViewById(R.id.vod_title);
            purview = convertView.findViewById(R.id.vod_purview);
        }
    }
}
