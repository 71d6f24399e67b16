/*
 * Lists invited users in a pull-to-refresh RecyclerView, each row showing a count, nickname, join
 * time and avatar. onRefresh replaces the list with the first 20 entries from
 * Requester.getMySubUser and switches between the list and the empty-state layout. onLoadMore
 * appends further pages while the list holds a whole number of pages. Each row stores its
 * ViewerBean as the tag that onClick passes to the listener set through setOnItemClickListener.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.util.DateUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

import java.util.List;

public class MyInvitationAdapter extends PullRefreshLoadRecyclerView.LoadRefreshAdapter<MyInvitationAdapter.MyViewHolder>
        implements View.OnClickListener {
    private Context context;
    private List<ViewerBean> viewerBeanList;
    private int page = 1;
    /**
     * Page length for load-more requests, and the size a refresh reply must reach to keep loading
     * open.
     */
    private int pageSize = 20;
    private PullRefreshLoadRecyclerView liveListView;
    /**
     * Empty-state layout shown in place of liveListView when a refresh fails or returns nothing.
     */
    private LinearLayout noneLl;

    public MyInvitationAdapter(Context context, List<ViewerBean> userBeans,
                               PullRefreshLoadRecyclerView liveListView,
                               LinearLayout noneLl) {

        this.context = context;
        this.viewerBeanList = userBeans;
        this.liveListView = liveListView;
        this.noneLl = noneLl;

    }

    /**
     * Replaces the list reference and redraws every row; later pages are appended to this new
     * list.
     */
    public void onDateChange(List<ViewerBean> data) {
        this.viewerBeanList = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_invitation, null);
        MyViewHolder holder = new MyViewHolder(view);
        // The adapter is the click listener for every row.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        ViewerBean userBean = viewerBeanList.get(position);
        // Appending an empty string makes setText get a String rather than an int that it would
        // treat as a resource id.
        myViewHolder.inviteNum.setText(userBean.getRenqi() + "");
        myViewHolder.inviteName.setText("昵称：" + userBean.getNickname());
        // The join time is formatted by DateUtil.autoFormatTime, and the label is then put in
        // front of it.
        myViewHolder.inviteTime.setText("加入时间：" + DateUtil.autoFormatTime(userBean.getTime()));
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getIcon()), myViewHolder.avatar);
        // The row at size minus one hides its bottom divider; e.g. with 3 items, only position 2
        // has no line.
        if (position == viewerBeanList.size() - 1) {
            myViewHolder.line.setVisibility(View.GONE);
        } else {
            myViewHolder.line.setVisibility(View.VISIBLE);
        }
        // onClick passes this tag on to the listener.
        myViewHolder.itemView.setTag(userBean);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return viewerBeanList == null ? 0 : viewerBeanList.size();
    }

    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final RefreshView refreshView) {
        // A refresh always asks for page 0 with 20 items, which matches pageSize, so a full reply
        // keeps loading open.
        Requester.getMySubUser(0, 20, new HttpCallBack<ViewerListBean>() {

            @Override
            protected void onComplete(boolean isOk) {
                // On failure the empty layout replaces the list; the refresh indicator is reset
                // either way.
                if (!isOk) {
                    noneLl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }
                refreshView.setState(0);
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                // The reply's list becomes the adapter's list, and onLoadMore appends to it from
                // then on.
                viewerBeanList = data.getList();
                if (viewerBeanList.size() > 0) {
                    noneLl.setVisibility(View.GONE);
                    liveListView.setVisibility(View.VISIBLE);
                    // Exactly pageSize items sets load-more to state 0; fewer items set state 4.
                    if (viewerBeanList.size() == pageSize) {
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
                    } else {
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                    }
                } else {
                    noneLl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final LoadMoreView loadMoreView) {
        // Fetching continues only when the list is non-empty and a multiple of pageSize, e.g. 40
        // items go on while 35 or 0 stop with state 4. With no total check, a final full page is
        // followed by one more request, and its empty reply sets state 4.
        if (!(viewerBeanList.size() % pageSize == 0 & viewerBeanList.size() > 0)) {
            loadMoreView.setState(4);
            return;
        }
        // The next zero-based page equals the number of pages already held, e.g. 20 items asks for
        // page 1.
        final int startPage = viewerBeanList.size() / pageSize;
        Requester.getMySubUser(startPage, pageSize, new HttpCallBack<ViewerListBean>() {

            @Override
            protected void onComplete(boolean isOk) {
                // A failure sets state 3; the list is redrawn in either case.
                if (!isOk) {
                    loadMoreView.setState(3);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                // Non-empty pages are appended in place and set state 0; an empty page sets state
                // 4.
                if (data.getList().size() > 0) {
                    viewerBeanList.addAll(data.getList());
                    loadMoreView.setState(0);
                } else {
                    loadMoreView.setState(4);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView inviteTime;
        TextView inviteName;
        TextView inviteNum;
        ImageView avatar;
        View line;

        MyViewHolder(View convertView) {
            super(convertView);
            inviteTime = convertView.findViewById(R.id.item_invitation_time);
            inviteName = convertView.findViewById(R.id.item_invitation_nick);
            inviteNum = convertView.findViewById(R.id.item_invitation_num);
            avatar = convertView.findViewById(R.id.item_invitation_avatar);
            line = convertView.findViewById(R.id.line_bottom);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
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

    private MyInvitationAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(MyInvitationAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
