/*
 * Lists videos from Requester.videoList in a pull-to-refresh, load-more RecyclerView, below one
 * header view supplied by the caller. The flag, cid and type given at construction go with every
 * request. Refresh fetches page 0 and replaces the list, and load more appends the next page,
 * numbered by how many full pages are held. Adapter positions are offset by mHeaderCount, so
 * position 0 is the header and position n shows list item n minus 1. Content rows carry their
 * ViewerBean as the view tag, which the shared click handler passes to the registered listener.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.FlexibleRoundedBitmapDisplayer;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

import java.util.List;

public class SuggestAdapter extends
        PullRefreshLoadRecyclerView.LoadRefreshAdapter<SuggestAdapter.MyViewHolder> implements
        View.OnClickListener {

    /**
     * Page size for both requests; a page of exactly this many items is taken to mean another may
     * follow.
     */
    private int pageSize = 20;
    /**
     * Set by addViewHeader; getItemCount adds a slot for it only when it is non-null.
     */
    private View headerView;
    private Context context;
    private List<ViewerBean> viewerBeanList;
    private String cid = "", type = "";
    /**
     * Sent unchanged, together with cid and type, with every videoList request.
     */
    private int flag = -1;

    public SuggestAdapter(Context context, List<ViewerBean> viewerBeanList, int flag, String cid, String type) {
        this.context = context;
        this.viewerBeanList = viewerBeanList;
        this.flag = flag;
        this.cid = cid;
        this.type = type;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView eye, title, shareNum;
        View view;

        /**
         * Header holders look up no child views, so their fields stay null; binding never reads
         * them, because onBindViewHolder skips the header position.
         */
        MyViewHolder(View view, int viewType) {
            super(view);
            if (viewType == ITEM_TYPE_CONTENT) {
                img = view.findViewById(R.id.item_suggest_img);
                this.view = view.findViewById(R.id.item_suggest_view);
                eye = view.findViewById(R.id.item_class_eye);
                shareNum = view.findViewById(R.id.item_class_share);
                title = view.findViewById(R.id.item_class_title);
            }
        }

    }

    /**
     * Shared display options: thumbnails are cached in memory and on disk, about_logo shows while
     * loading, for an empty URI and on failure, and bitmaps decode as RGB_565 and are drawn with
     * corners rounded by 5 dp.
     */
    DisplayImageOptions circleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.about_logo).showImageOnFail(R.drawable.about_logo)
            .showImageOnLoading(R.drawable.about_logo).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FlexibleRoundedBitmapDisplayer(DisplayUtil.dip2px(5.0F), 15)).build();

    /**
     * Also the offset from adapter position to list index in onBindViewHolder.
     */
    private int mHeaderCount = 1;//头部View个数
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_CONTENT = 1;

    /**
     * Has to be called before the RecyclerView creates its first holder, since onCreateViewHolder
     * wraps this view for the header, and a ViewHolder cannot wrap null.
     */
    public void addViewHeader(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 1, only position 0 is a header and every later position is content.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            // The header holder wraps the caller's view directly and gets no click listener.
            viewHolder = new MyViewHolder(headerView, ITEM_TYPE_HEADER);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_suggest, null);
            viewHolder = new MyViewHolder(view, ITEM_TYPE_CONTENT);
            // Only content rows get the adapter as click listener, so onClick always finds a
            // ViewerBean in the tag.
            view.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        /**只绑定Item数据，头部View不绑定**/
        if (position >= mHeaderCount && position < viewerBeanList.size() + mHeaderCount) {
            // For example, with 20 items, positions 1 to 20 map to indices 0 to 19.
            ViewerBean viewerBean = viewerBeanList.get(position - mHeaderCount);
            ImageLoader.getInstance().displayImage(viewerBean.getThumb(), holder.img, circleImageOptions);
            holder.eye.setText(viewerBean.getPlay_num() + "");
            holder.shareNum.setText(viewerBean.getShare_num() + "");
            holder.title.setText(viewerBean.getTitle());
            // A position equal to the list size is the last content row, because positions are
            // shifted by one. Its divider view is hidden, and other rows show theirs again in case
            // the holder is recycled.
            if (position == viewerBeanList.size())
                holder.view.setVisibility(View.GONE);
            else
                holder.view.setVisibility(View.VISIBLE);
            // The bean goes in the tag so onClick can hand it to the listener.
            holder.itemView.setTag(viewerBean);
        }
    }

    @Override
    public int getItemCount() {
        // With a header, the count is the list size plus one, or 1 when the list is null, so the
        // header still shows.
        if (headerView != null) {
            return viewerBeanList == null ? 1 : viewerBeanList.size() + 1;
        }
        return viewerBeanList == null ? 0 : viewerBeanList.size();
    }


    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView,
                          final RefreshView refreshView) {
        // Refresh always asks for page 0 with an empty cursor.
        Requester.videoList(flag, cid, type, "", 0, pageSize,
                new HttpCallBack<ViewerListBean>() {

                    @Override
                    protected void onComplete(boolean success) {
                        // Resets the header and notifies after every result, so the new list is
                        // drawn on success and the current one stays on failure.
                        refreshView.setState(0);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSucceed(ViewerListBean data) {
                        // Replaces the held list; notifying is left to onComplete.
                        viewerBeanList = data.getList();
                        if (viewerBeanList.size() > 0) {
                            // A full page sets the footer to state 0; a short or empty page sets
                            // state 4.
                            if (viewerBeanList.size() == pageSize)
                                pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
                            else
                                pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                        } else {
                            pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                        }
                    }


                });
    }

    @Override
    public void onLoadMore(
            PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView,
            final LoadMoreView loadMoreView) {
        // Asks for more only when the list is non-empty and holds whole pages; for example, 40
        // items request page 2, while 45 items set state 4 without a request.
        boolean canLoadMore = viewerBeanList.size() > 0
                && viewerBeanList.size() % pageSize == 0;
        if (canLoadMore) {
            int page = viewerBeanList.size() / pageSize;

            // The cursor stays empty, so the request names the next page by its number alone.
            Requester.videoList(flag, cid, type, "", page, pageSize,
                    new HttpCallBack<ViewerListBean>() {

                        @Override
                        public void onSucceed(ViewerListBean data) {
                            // An empty page sets state 4. A short non-empty page is still
                            // appended, and the next call then sees a size that is not a multiple
                            // of pageSize and stops.
                            if (data.getList().size() > 0) {
                                viewerBeanList.addAll(data.getList());
                                loadMoreView.setState(0);
                            } else {
                                loadMoreView.setState(4);
                            }

                        }

                        @Override
                        protected void onComplete(boolean success) {
                            // Failure sets the footer to state 3; notifying here covers both
                            // outcomes.
                            if (!success) {
                                loadMoreView.setState(3);
                            }
                            notifyDataSetChanged();
                        }
                    });
        } else {
            loadMoreView.setState(4);
        }
    }

    /**
     * Null until setOnItemClickListener is called; clicks before that are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (ViewerBean) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ViewerBean viewerBean);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
