/*
 * Shows a row of viewer avatars from a ViewerBean list, with an optional single header view at
 * position 0. onDateChange swaps in a new list and redraws. onBindViewHolder loads each avatar
 * through ImageLoader and stores the bean as the row's tag, which onClick hands to the listener
 * set through setOnItemClickListener.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.RoundImageView;

import java.util.List;

public class LiveAudienceRecycleviewAdapter extends RecyclerView.Adapter<LiveAudienceRecycleviewAdapter.MyViewHolder>
        implements View.OnClickListener {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    private View headerView;
    private Context context;
    private List<ViewerBean> memberList;
    private int isLand = 0;

    private int mHeaderCount = 0;

    public LiveAudienceRecycleviewAdapter(Context context, List<ViewerBean> list) {
        this.memberList = list;
        this.context = context;
    }

    public LiveAudienceRecycleviewAdapter(Context context, List<ViewerBean> list, int isLand) {
        this.memberList = list;
        this.context = context;
        this.isLand = isLand;
    }

    /**
     * Replaces the list reference rather than copying its items, then redraws every row.
     */
    public void onDateChange(List<ViewerBean> data) {
        this.memberList = data;
        notifyDataSetChanged();
    }

    /**
     * Sets the header and moves content down one position without notifying the list.
     */
    public void addViewHeader(View headerView) {
        this.headerView = headerView;
        mHeaderCount = 1;
    }

    /**
     * Counts only list items, never the header, and needs a non-null list.
     */
    public int getContentItemCount() {
        return memberList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only after addViewHeader.
        return mHeaderCount != 0 && position < mHeaderCount ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        MyViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            holder = new MyViewHolder(headerView, ITEM_TYPE_HEADER);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_audience, null);
            holder = new MyViewHolder(view, ITEM_TYPE_CONTENT);
            // Only content rows get the adapter as their click listener.
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // 根据返回的这个position的类型，从而进行绑定，ITEM_TYPE_HEADER 就不用绑定(已经绑定)
        if (position >= mHeaderCount && position < (memberList.size() + mHeaderCount)) {
            ViewerBean userBean = memberList.get(position - mHeaderCount);
            ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getIcon()), viewHolder.avatar);
            viewHolder.itemView.setTag(userBean);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // A header adds one row; a null list gives 1 row with a header and 0 without.
        if (null != headerView) {
            itemCount = memberList == null ? 1 : memberList.size() + 1;
        } else {
            itemCount = memberList == null ? 0 : memberList.size();
        }
        return itemCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatar;

        MyViewHolder(View convertView, final int type) {
            super(convertView);
            // Header holders look up no child views, so avatar stays null for them.
            if (type == ITEM_TYPE_CONTENT) {
                avatar = convertView.findViewById(R.id.live_audience_icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (UserBean) v.getTag());
        }
    }

    /**
     * define interface
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, UserBean data);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
