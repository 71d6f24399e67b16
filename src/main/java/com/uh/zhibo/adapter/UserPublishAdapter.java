/*
 * Shows a user's recorded videos in a pull-to-refresh RecyclerView, with one header view at
 * position 0 followed by one row per LiveBean. onRefresh reloads the first page and replaces
 * liveBeanList, while onLoadMore appends the next page only after a full page; both rebind through
 * notifyDataSetChanged. Each row shows a cover image, a view count and a delete button. After a
 * confirm dialog and a successful delete request, that button removes the row. Tapping a row
 * passes its LiveBean, stored as the item view's tag, to the listener set with
 * setOnItemClickListener.
 */
package com.uh.zhibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.DefaultIntBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.FixedImageView;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

import java.util.List;

public class UserPublishAdapter extends PullRefreshLoadRecyclerView.LoadRefreshAdapter<UserPublishAdapter.MyViewHolder> implements View.OnClickListener {

    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_CONTENT = 1;
    private Context context;
    /**
     * Public, and replaced wholesale by onRefresh, so a reference a caller kept may no longer be
     * the list being shown.
     */
    public List<LiveBean> liveBeanList;
    /**
     * Set by addViewHeader before the first header holder is needed, because onCreateViewHolder
     * wraps it as is and getItemCount counts a header slot only when it is non-null.
     */
    private View headerView;
    private UserBean userBean;
    /**
     * Fixed at 1 within this class, so adapter position p maps to liveBeanList index p - 1.
     */
    private int mHeaderCount = 1;
    /**
     * onLoadMore uses this to tell whether the last page was full; onRefresh passes its own
     * literal 20.
     */
    private int pageSize = 20;//每页显示的条数
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public UserPublishAdapter(Context context,List<LiveBean> list, UserBean userBean){
        this.context = context;
        this.userBean = userBean;
        this.liveBeanList = list;
    }

    public void addViewHeader(View view) {
        headerView = view;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderCount == 0) {
            return ITEM_TYPE_CONTENT;
        }
        // Example: with the header, position 0 is the header and position 3 binds
        // liveBeanList.get(2).
        if(position < mHeaderCount){
            return ITEM_TYPE_HEADER;
        }

        return ITEM_TYPE_CONTENT;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new MyViewHolder(headerView,ITEM_TYPE_HEADER);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_publish, null);
        //将创建的View注册点击事件
        MyViewHolder myViewHolder = new MyViewHolder(view,ITEM_TYPE_CONTENT);
        // The adapter itself is the click listener for every content row; the header view gets
        // none here.
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The range check skips the header position, whose holder has null child views.
        if (mHeaderCount <= position && position < liveBeanList.size()+mHeaderCount){
            final LiveBean liveBean = liveBeanList.get(position-mHeaderCount);
            // The cover is the user's poster, or the avatar when the poster is null or empty; both
            // go through StringUtils.getAvatarUrl, and every row gets the same user image.
            if (userBean.getPoster() == null || userBean.getPoster().equals("")) {
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getAvatar()), holder.videoBg);
            }else {
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getPoster()) , holder.videoBg);
            }
            holder.num.setText(liveBean.getView_num()+"人看过");
            // Delete is hidden unless the profile's user id equals the logged-in user's id.
            if (!userBean.getId().equals(UserConfig.getUserInfo().getUser().getId())){
                holder.delete.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.getConfirmDialog((Activity) context, "温馨提示", "确定要删除该录播吗？", new DialogUtil.CallBack() {
                        @Override
                        public void onCallBack() {
                            // The row is removed only in onSucceed; a dismissed dialog or a failed
                            // request leaves the list as it was.
                            Requester.deleteVideo(liveBean.getId(), new HttpCallBack<DefaultIntBean>() {
                                @Override
                                public void onSucceed(DefaultIntBean data) {
                                    // position is the one captured when this row was bound, minus
                                    // the header slot.
                                    liveBeanList.remove(position - mHeaderCount);
                                    notifyDataSetChanged();
                                    ToastUtil.showLongToast("删除录播成功");
                                }
                            });

                        }
                    }).show();

                }
            });

            // onClick casts this tag back to a LiveBean.
            holder.itemView.setTag(liveBean);
        }
    }

    @Override
    public int getItemCount() {
        // Example: header plus 5 videos gives 6; with a header and a null list, only the header
        // slot counts, giving 1.
        if (headerView != null) {
            return  liveBeanList == null ? 1 : liveBeanList.size()+mHeaderCount;
        }
        return liveBeanList == null ? 0 : liveBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView num;
        FixedImageView videoBg;
        ImageView delete;

        /**
         * Only content holders look up child views; header holders keep num, videoBg and delete
         * null.
         */
        MyViewHolder(View itemView, int type) {
            super(itemView);
            if (type == ITEM_TYPE_CONTENT) {
                num = itemView.findViewById(R.id.item_publish_num_tv);
                videoBg = itemView.findViewById(R.id.item_live_cover);
                delete = itemView.findViewById(R.id.delete_video);
            }
        }

    }

    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final RefreshView refreshView) {
        // Requests page 0 with an empty last id and 20 items, and the result replaces the list
        // outright.
        Requester.getUserVod(userBean.getId(), "", 0, 20, new HttpCallBack<LiveListBean>() {
            @Override
            public void onSucceed(LiveListBean data) {
                liveBeanList = data.getData();

                notifyDataSetChanged();
                // After new data both the refresh view and the load-more view go back to state 0,
                // so paging can start again.
                refreshView.setState(0);
                pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
            }

            @Override
            protected void onComplete(boolean succeed) {
                // Runs whether or not the request succeeded, so the refresh view is reset to state
                // 0 on failure too.
                refreshView.setState(0);
            }
        });
    }

    @Override
    public void onLoadMore(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final LoadMoreView loadMoreView) {
        // More is requested only when the list is non-empty and its size is a whole number of
        // pages. Example: 40 rows gives page 2 with the 40th row's id as lastId; 35 rows means the
        // last page was short, so state 4 is set with no request.
        if ((liveBeanList.size() > 0) & (liveBeanList.size() % pageSize== 0)) {
            String lastId = liveBeanList.get(liveBeanList.size() - 1).getId();
            int currentPage = liveBeanList.size() / pageSize;
            Requester.getUserVod(userBean.getId(), lastId, currentPage, pageSize, new HttpCallBack<LiveListBean>() {
                @Override
                public void onSucceed(LiveListBean data) {
                    // A non-empty page is appended and the view returns to state 0; an empty page
                    // sets state 4.
                    if (data.getData().size() > 0) {
                        liveBeanList.addAll(data.getData());

                        notifyDataSetChanged();
                        loadMoreView.setState(0);
                    } else {
                        loadMoreView.setState(4);
                    }


                }

                @Override
                protected void onComplete(boolean succeed) {
                    // Only failure is handled here, with state 3; the success states are already
                    // set in onSucceed.
                    if (!succeed) {
                        loadMoreView.setState(3);
                    }
                }
            });
        } else {
            loadMoreView.setState(4);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener has been set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (LiveBean) v.getTag());
        }
    }

    /**
     * 点击事件对应的接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view,LiveBean liveBean);
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
