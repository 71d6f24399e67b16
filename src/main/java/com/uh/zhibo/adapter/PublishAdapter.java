/*
 * Binds a user's recorded videos into a pull-to-refresh, load-more RecyclerView and lets the owner
 * delete or edit each one. Refresh fetches the first page from Requester.getUserVod and replaces
 * the list. Load more appends the next page, numbering it by the rows loaded so far plus the rows
 * deleted since the last replace, so deletions do not shift the page count. Each row carries its
 * LiveBean as the view tag, which the shared click handler passes to the registered listener. The
 * context must be a MyPublishActivity, because the refresh callbacks toggle its empty panel, list
 * and progress views.
 */
package com.uh.zhibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MyPublishActivity;
import com.uh.zhibo.activity.UpLoadActivity;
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

public class PublishAdapter extends PullRefreshLoadRecyclerView.LoadRefreshAdapter<PublishAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Rows per server page; a page of exactly this size is taken to mean more may follow.
     * onRefresh asks for 20 by a literal, so the two values have to stay equal for the full-page
     * check there to hold.
     */
    private int pageSize = 20;
    /** Rows deleted since the list was last replaced: the server's pages no longer count them. */
    private int deletedCount;
    /**
     * Cast to Activity for the confirm dialog and to MyPublishActivity for editing and the refresh
     * callbacks, so it has to be that activity.
     */
    private Context context;
    public List<LiveBean> liveBeanList;
    /**
     * The user whose videos are listed; its id goes into both requests and decides whether delete
     * buttons show.
     */
    private UserBean userBean;

    /**
     * Keeps the given list itself, not a copy, so removals and appends act on the caller's list
     * until a refresh replaces it.
     */
    public PublishAdapter(Context context, List<LiveBean> liveBeanList, UserBean userBean) {
        this.context = context;
        this.userBean = userBean;
        this.liveBeanList = liveBeanList;
    }

    /**
     * Replaces the whole list and resets deletedCount, because the new list has no deletions
     * behind it yet.
     */
    public void onDateChange(List<LiveBean> liveBeanList) {
        this.liveBeanList = liveBeanList;
        deletedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CustomTextView num;
        FixedImageView videoBg;
        ImageView delete, edit;
        View line;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.edit_live_title);
            num = view.findViewById(R.id.item_publish_num_tv);
            videoBg = view.findViewById(R.id.item_live_cover);
            delete = view.findViewById(R.id.delete_video);
            edit = view.findViewById(R.id.edit_live_info);
            line = view.findViewById(R.id.line_bottom);
        }
    }

    @Override
    public PublishAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_publish, null);
        MyViewHolder holder = new MyViewHolder(view);
        // Every row view gets the adapter itself as its click listener, and onClick reads the bean
        // from the tag set during binding.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PublishAdapter.MyViewHolder holder, final int position) {
        final LiveBean liveBean = liveBeanList.get(position);
        // The cover is the first non-empty one of the video's poster, the user's poster, then the
        // user's avatar; all three go through StringUtils.getAvatarUrl.
        if (liveBean.getPoster() == null || liveBean.getPoster().equals("")) {
            if (userBean.getPoster() == null || userBean.getPoster().equals("")) {
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getAvatar()), holder.videoBg);
            } else {
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getPoster()), holder.videoBg);
            }
        } else {
            ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(liveBean.getPoster()), holder.videoBg);
        }
        // For example, a view count of 12 shows as 12人看过.
        holder.num.setText(liveBean.getView_num() + "人看过");
        // The bean goes in the tag so onClick can pass on the row's video without looking up a
        // position.
        holder.itemView.setTag(liveBean);
        // Delete is hidden when the listed user's id differs from the signed-in user's id taken
        // from UserConfig.
        if (!userBean.getId().equals(UserConfig.getUserInfo().getUser().getId()))
            holder.delete.setVisibility(View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the dialog's callback sends the delete
                // request, and only a successful reply changes the list.
                DialogUtil.getConfirmDialog((Activity) context, "温馨提示", "确定要删除该录播吗？", new DialogUtil.CallBack() {
                    @Override
                    public void onCallBack() {
                        // Uses the captured bean, so the request deletes the video this row showed
                        // when it was bound, even if the holder is rebound before the user
                        // confirms.
                        Requester.deleteVideo(liveBean.getId(), new HttpCallBack<DefaultIntBean>() {
                            @Override
                            public void onSucceed(DefaultIntBean data) {
                                // The row's bean, not its position when bound: the list may have
                                // changed while the request was out.
                                if (liveBeanList.remove(liveBean))
                                    deletedCount++;
                                // A full redraw rather than a single-row removal, which also lets
                                // the new last row hide its divider.
                                notifyDataSetChanged();
                                ToastUtil.showLongToast("删除录播成功");
                            }
                        });
                    }
                }).show();
            }
        });
        holder.title.setText(liveBean.getTitle());
        // Launches UpLoadActivity for a result with request code 0, passing the video and flag 1;
        // because the launch goes through MyPublishActivity, its onActivityResult receives the
        // reply.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyPublishActivity) context).startActivityForResult(new Intent(context, UpLoadActivity.class)
                        .putExtra("liveBean", liveBean).putExtra("flag", 1), 0);
            }
        });

        // Only the last row hides its bottom divider; the else branch shows it again on recycled
        // holders that were last before.
        if (position == liveBeanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else
            holder.line.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return liveBeanList == null ? 0 : liveBeanList.size();
    }

    /**
     * Reloads from the start with an empty cursor, page 0 and 20 rows.
     */
    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final RefreshView refreshView) {
        Requester.getUserVod(userBean.getId(), "", 0, 20,
                new HttpCallBack<LiveListBean>() {

                    @Override
                    protected void onComplete(boolean success) {
                        // On failure the empty panel shows and the list hides. Whatever the
                        // result, the progress frame is hidden and the refresh header goes back to
                        // state 0.
                        if (!success) {
                            ((MyPublishActivity) context).noneRl.setVisibility(View.VISIBLE);
                            ((MyPublishActivity) context).publishListView.setVisibility(View.GONE);
                        }
                        ((MyPublishActivity) context).pbFl.setVisibility(View.GONE);
                        refreshView.setState(0);
                    }

                    @Override
                    public void onSucceed(LiveListBean data) {
                        // Replaces the held list rather than clearing it, so the earlier list
                        // object is no longer referenced here.
                        liveBeanList = data.getData();
                        // The fresh first page has no deletions behind it, so onLoadMore counts
                        // from zero again.
                        deletedCount = 0;
                        if (liveBeanList.size() > 0) {
                            ((MyPublishActivity) context).noneRl.setVisibility(View.GONE);
                            ((MyPublishActivity) context).publishListView.setVisibility(View.VISIBLE);
                            // A full page sets the load-more footer to state 0 and a short one to
                            // state 4; for example, 20 rows give 0 and 13 rows give 4.
                            if (liveBeanList.size() == pageSize)
                                pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
                            else
                                pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                        } else {
                            ((MyPublishActivity) context).noneRl.setVisibility(View.VISIBLE);
                            ((MyPublishActivity) context).publishListView.setVisibility(View.GONE);
                        }
                        // Notifies after both branches so the RecyclerView drops rows from the
                        // replaced list.
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final LoadMoreView loadMoreView) {
        // More pages are requested only when the list is not empty and the loaded rows, deleted
        // ones included, are an exact multiple of pageSize, since a short page means the end was
        // reached. For example, 40 items give page 2, with the last item's id as the cursor.
        int loaded = liveBeanList.size() + deletedCount;
        boolean canLoadMore = liveBeanList.size() > 0 && loaded % pageSize == 0;
        if (canLoadMore) {
            String lastId = liveBeanList.get(liveBeanList.size() - 1).getId();
            // With one of 40 rows deleted, the list holds 39, loaded is 40 and page is 2, the same
            // as with no deletion, while lastId is the id of the 39th remaining row.
            int page = loaded / pageSize;
            // Sends both the last row's id and the page number for the next page.
            Requester.getUserVod(userBean.getId(), lastId, page, pageSize,
                    new HttpCallBack<LiveListBean>() {

                        @Override
                        public void onSucceed(LiveListBean data) {
                            // An empty page sets state 4. A non-empty page is appended even if it
                            // is short, and the next onLoadMore then finds loaded not a multiple
                            // of pageSize and stops without a request.
                            if (data.getData().size() > 0) {
                                liveBeanList.addAll(data.getData());
                                loadMoreView.setState(0);
                            } else {
                                loadMoreView.setState(4);
                            }
                        }

                        @Override
                        protected void onComplete(boolean success) {
                            // Failure sets the footer to state 3; notifying here covers both
                            // outcomes, so appended rows appear after success.
                            if (!success) {
                                loadMoreView.setState(3);
                            }
                            notifyDataSetChanged();
                        }
                    });
        } else {
            // Empty list or a short last page: no request is sent and the footer goes straight to
            // state 4.
            loadMoreView.setState(4);
        }
    }

    /**
     * Null until setOnItemClickListener is called; row clicks before that are dropped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (LiveBean) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, LiveBean liveBean);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
