/*
 * Backs a pull-to-refresh RecyclerView of video and article entries, optionally preceded by a
 * single header view. onRefresh replaces the list with page 0 from Requester.videoList, and
 * onLoadMore appends further pages of pageSize items; both requests are filtered by flag, cid and
 * type. Each reply also switches between the list and the empty-state layout. onBindViewHolder
 * picks which half of item_live is shown from flag and, when flag is 0, from each entry's type.
 * Clicks on content rows hand the ViewerBean stored as the row's tag to the listener set through
 * setOnItemClickListener.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.RoundImageView;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

import java.util.List;

public class LiveAdapter extends PullRefreshLoadRecyclerView.LoadRefreshAdapter<LiveAdapter.MyViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<ViewerBean> viewerBeanList;
    /**
     * Page length for every request; a refresh reply of exactly this many items is what keeps
     * loading more open.
     */
    private int pageSize = 20;
    private PullRefreshLoadRecyclerView liveListView;
    /**
     * Layout shown instead of liveListView when a refresh fails or returns no items.
     */
    private RelativeLayout noneRl;
    private String cid = "";
    private String type = "";
    /**
     * Selects the row layout in onBindViewHolder and is sent to Requester.videoList, with cid and
     * type, on every request.
     */
    private int flag = -1;
    /**
     * Server-side item count taken from the last refresh reply; onLoadMore stops once the list
     * holds this many.
     */
    private int total;
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Single header view; once set, it is wrapped by the holder for position 0 and getItemCount
     * adds one row for it.
     */
    private View headerView;
    /**
     * 1 once addViewHeader has set a header; while it is 0 every position is treated as content.
     */
    private int mHeaderCount = 0;//头部View个数

    public LiveAdapter(Context context, List<ViewerBean> viewerBeans,
                       PullRefreshLoadRecyclerView liveListView,
                       RelativeLayout noneRl, int flag, String cid, String type, int total) {
        this.context = context;
        this.viewerBeanList = viewerBeans;
        this.liveListView = liveListView;
        this.noneRl = noneRl;
        this.flag = flag;
        this.cid = cid;
        this.type = type;
        this.total = total;
    }

    /**
     * Sets the header and shifts content down by one position, but does not call
     * notifyDataSetChanged, so the list only sees the change on its next data update.
     */
    public void addViewHeader(View headerView) {
        this.headerView = headerView;
        mHeaderCount = 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only after addViewHeader; e.g. with a header, position
        // 0 is HEADER and position 3 is CONTENT showing list item 2.
        return mHeaderCount != 0 && position < mHeaderCount ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        MyViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            // The header holder wraps the stored view as is; its constructor looks up no child
            // views for this type.
            holder = new MyViewHolder(headerView, ITEM_TYPE_HEADER);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live, null);
            holder = new MyViewHolder(view, ITEM_TYPE_CONTENT);
            // The adapter itself is the click listener for every content row; header rows get
            // none.
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        // 根据返回的这个position的类型，从而进行绑定，ITEM_TYPE_HEADER 就不用绑定(已经绑定)
        if (position >= mHeaderCount && position < (viewerBeanList.size() + mHeaderCount)) {
            // Subtracting mHeaderCount maps adapter position to list index, e.g. position 3 with a
            // header reads item 2.
            ViewerBean viewerBean = viewerBeanList.get(position - mHeaderCount);
            // flag 0 mixes both layouts per item: a type of exactly "video" uses the video block,
            // and anything else, including a null type, uses the article block.
            if (flag == 0) {
                if (viewerBean.getType() != null && viewerBean.getType().equals("video")) {
                    viewHolder.articleLl.setVisibility(View.GONE);
                    viewHolder.videoLl.setVisibility(View.VISIBLE);
                    viewHolder.nickname.setText(viewerBean.getTitle());
                    // Counts are turned into text by appending an empty string, so setText gets a
                    // String rather than an int that it would treat as a resource id.
                    viewHolder.eye.setText(viewerBean.getPlay_num() + "");
                    viewHolder.share.setText(viewerBean.getShare_num() + "");
                    ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getThumb()), viewHolder.cover);
                    ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getIcon()), viewHolder.avatar);

                } else {
                    viewHolder.articleLl.setVisibility(View.VISIBLE);
                    viewHolder.videoLl.setVisibility(View.GONE);
                    viewHolder.articleTitle.setText(viewerBean.getTitle());
                    viewHolder.articleNickname.setText(viewerBean.getAuthor());
                    viewHolder.articleView.setText("阅读:" + viewerBean.getView());
                    ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getIcon()), viewHolder.articleAvatar);

                    ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getThumb()), viewHolder.articleImg);
                }
                // Under flag 0, articles show their thumbnail in articleImg and the imgFl frame
                // stays hidden.
                viewHolder.articleImg.setVisibility(View.VISIBLE);
                viewHolder.imgFl.setVisibility(View.GONE);
            } else if (flag == 1) {
                viewHolder.articleLl.setVisibility(View.VISIBLE);
                viewHolder.videoLl.setVisibility(View.GONE);
                viewHolder.articleTitle.setText(viewerBean.getTitle());
                viewHolder.articleNickname.setText(viewerBean.getAuthor());
                viewHolder.articleView.setText("阅读:" + viewerBean.getView());
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getIcon()), viewHolder.articleAvatar);

                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getThumb()), viewHolder.articleImg2);
                viewHolder.articleImg.setVisibility(View.GONE);
                viewHolder.imgFl.setVisibility(View.VISIBLE);
            } else {
                viewHolder.articleLl.setVisibility(View.GONE);
                viewHolder.videoLl.setVisibility(View.VISIBLE);
                viewHolder.nickname.setText(viewerBean.getTitle());
                viewHolder.eye.setText(viewerBean.getPlay_num() + "");
                viewHolder.share.setText(viewerBean.getShare_num() + "");
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getThumb()), viewHolder.cover);
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(viewerBean.getIcon()), viewHolder.avatar);

            }

            // The bottom divider is hidden only where position equals the list size minus one;
            // e.g. with 5 items and no header, position 4 has no line.
            if (position == viewerBeanList.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            // onClick passes this tag to the listener, so each rebind keeps it matched to the
            // row's current item.
            viewHolder.itemView.setTag(viewerBean);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The header is counted whenever headerView is set; a null list then gives 1 row with a
        // header and 0 without.
        if (null != headerView) {
            itemCount = viewerBeanList == null ? 1 : viewerBeanList.size() + 1;
        } else {
            itemCount = viewerBeanList == null ? 0 : viewerBeanList.size();
        }
        return itemCount;
    }


    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final RefreshView refreshView) {
        // Always asks for page 0 with pageSize items, so a refresh restarts the paging.
        Requester.videoList(flag, cid, type, "", 0, pageSize, new HttpCallBack<ViewerListBean>() {

            @Override
            protected void onComplete(boolean isOk) {
                // On failure the empty layout replaces the list; the refresh indicator is reset in
                // either case.
                if (!isOk) {
                    noneRl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }
                refreshView.setState(0);
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                // Later load-more pages are appended to this list from the reply, up to its total.
                viewerBeanList = data.getList();
                // total is updated only here; load-more replies leave it unchanged.
                total = data.getTotal();
                if (viewerBeanList.size() > 0) {
                    noneRl.setVisibility(View.GONE);
                    liveListView.setVisibility(View.VISIBLE);
                    // A full first page leaves load-more at state 0; a shorter one sets state 4,
                    // the same state onLoadMore sets when nothing more can be fetched.
                    if (viewerBeanList.size() == pageSize) {
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
                    } else {
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                    }
                } else {
                    noneRl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }

                // Needed because viewerBeanList now points at the reply's list rather than the one
                // given to the constructor.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final LoadMoreView loadMoreView) {
        // Stops when either holds: the list is empty or not a whole number of pages, or it
        // already has at least total items.
        if (!(viewerBeanList.size() % pageSize == 0 & viewerBeanList.size() > 0) || total <= viewerBeanList.size()) {
            loadMoreView.setState(4);
            return;
        }
        // The next zero-based page is the number of whole pages already held, e.g. 40 items with
        // pageSize 20 asks for page 2.
        int startPage = viewerBeanList.size() / pageSize;
        Requester.videoList(flag, cid, type, "", startPage, pageSize, new HttpCallBack<ViewerListBean>() {

            @Override
            protected void onComplete(boolean isOk) {
                // A failed request sets state 3; the list is redrawn either way.
                if (!isOk) {
                    loadMoreView.setState(3);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                // Non-empty pages are appended to the list in place and set state 0; an empty page
                // sets state 4.
                if (data.getList().size() > 0) {
                    viewerBeanList.addAll(data.getList());
                    loadMoreView.setState(0);
                } else {
                    loadMoreView.setState(4);
                }
            }
        });
    }

    /**
     * Holds both the video and article parts of item_live; for the header type every field stays
     * null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoLl;
        RoundImageView avatar;
        CustomTextView nickname, eye, share;
        ImageView cover;
        View line;
        LinearLayout articleLl;
        RoundImageView articleAvatar;
        CustomTextView articleTitle;
        CustomTextView articleNickname;
        CustomTextView articleView;
        ImageView articleImg;
        ImageView articleImg2;
        FrameLayout imgFl;

        MyViewHolder(View convertView, final int type) {
            super(convertView);
            if (type == ITEM_TYPE_CONTENT) {
                videoLl = convertView.findViewById(R.id.item_video_ll);
                avatar = convertView.findViewById(R.id.item_live_avatar);
                nickname = convertView.findViewById(R.id.item_live_nickname);
                eye = convertView.findViewById(R.id.item_live_eye);
                share = convertView.findViewById(R.id.item_live_share);
                cover = convertView.findViewById(R.id.item_live_cover);
                line = convertView.findViewById(R.id.line_bottom);

                articleLl = convertView.findViewById(R.id.item_article_ll);
                articleAvatar = convertView.findViewById(R.id.item_article_avatar);
                articleTitle = convertView.findViewById(R.id.item_article_title);
                articleNickname = convertView.findViewById(R.id.item_article_nickname);
                articleView = convertView.findViewById(R.id.item_article_view);
                articleImg = convertView.findViewById(R.id.item_article_img);
                articleImg2 = convertView.findViewById(R.id.item_article_img2);

                imgFl = convertView.findViewById(R.id.item_img_fl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (ViewerBean) v.getTag());
        }
    }

    /**
     * define interface
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ViewerBean data);
    }

    private LiveAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(LiveAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
