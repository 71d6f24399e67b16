/*
 * Binds withdrawal records into PullRefreshLoadRecyclerView rows, and loads further data for that
 * view when it asks. onRefresh reloads page 0 and replaces the list. onLoadMore works out the next
 * page index from the current size and appends what comes back. Each row shows the amount, the two
 * times, a status label, the fee and an admin note, and carries its ApplyBean as a tag so row taps
 * can pass it to an optional listener. An optional header view adds one position to the item
 * count. getItemViewType and onBindViewHolder instead use mHeaderCount, which stays 0 here.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.ApplyBean;
import com.uh.zhibo.bean.ApplyListBean;
import com.uh.zhibo.util.DateUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

import java.util.List;

public class ApplyAdapter extends PullRefreshLoadRecyclerView.LoadRefreshAdapter<ApplyAdapter.MyViewHolder> implements View.OnClickListener {

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTENT = 1;

    private Context context;
    private List<ApplyBean> applyBeanList;
    private PullRefreshLoadRecyclerView liveListView;
    private View headerView;
    private int pageSize = 20;
    private int mHeaderCount = 0;
    /**
     * The shown code never reads this field.
     */
    private int flag = -1;
    private RelativeLayout noneRl;

    public ApplyAdapter(Context context, List<ApplyBean> applyBeanList, PullRefreshLoadRecyclerView liveListView, RelativeLayout noneRl) {

        this.context = context;
        this.applyBeanList = applyBeanList;
        this.liveListView = liveListView;
        this.noneRl = noneRl;
    }

    public void addViewHeader(View viewHeader) {
        headerView = viewHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 0, every position is reported as content.
        return mHeaderCount != 0 && position < mHeaderCount ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            holder = new MyViewHolder(headerView, ITEM_TYPE_HEADER);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            // Every content row gets this adapter as its click listener, and onClick reads the
            // bean from the row's tag.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawals_history, null);
            holder = new MyViewHolder(view, ITEM_TYPE_CONTENT);
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Skips header positions and any position past the data, such as the extra slot counted
        // when a header view is set. Those views are left unbound.
        if (mHeaderCount > position || position >= (applyBeanList.size() + mHeaderCount)) {
            return;
        }
        ApplyBean applyBean = applyBeanList.get(position-mHeaderCount);
        holder.money.setText("提现数额："+applyBean.getMoney());
        holder.applyTime.setText("申请时间："+ DateUtil.autoFormatStandard(applyBean.getTime()));
        // Server status codes "0", "1" and "2" map to the three labels; any other value gets the
        // unknown-status label. getPay_status() is compared by calling equals on it, so it must be
        // non-null.
        if (applyBean.getPay_status().equals("0")) {
            holder.status.setText("未处理");
        }else if (applyBean.getPay_status().equals("1")) {
            holder.status.setText("已处理");
        }else if (applyBean.getPay_status().equals("2")) {
            holder.status.setText("已拒绝");
        }else {
            holder.status.setText("未知状态");
        }
        holder.fee.setText("手续费："+applyBean.getFee());
        holder.paidTime.setText("处理时间："+DateUtil.autoFormatStandard(applyBean.getPaid_time()));
        holder.extra.setText("处理说明："+applyBean.getAdmin_note());

        //最后一项隐藏底部的分隔线
        if (position == applyBeanList.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // Stores the bean so onClick can hand it to the listener without looking up a position.
        holder.itemView.setTag(applyBean);
    }

    @Override
    public int getItemCount() {
        if (headerView != null) {
            // Counts one extra slot for the header, even when the list is null.
            return applyBeanList == null ? 1 : applyBeanList.size() +1;
        } else {
            return applyBeanList == null ? 0 : applyBeanList.size();
        }
    }

    @Override
    public void onRefresh(final PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final RefreshView refreshView) {
        Requester.applyHistory("0", 0, pageSize, new HttpCallBack<ApplyListBean>() {
            @Override
            protected void onComplete(boolean success) {
                if (!success){
                    noneRl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }
                refreshView.setState(0);
            }

            @Override
            public void onSucceed(ApplyListBean data) {
                // Replaces the whole list rather than clearing it, so rows loaded by earlier
                // load-more calls are dropped.
                applyBeanList = data.getList();
                if (applyBeanList.size()>0) {
                    noneRl.setVisibility(View.GONE);
                    liveListView.setVisibility(View.VISIBLE);
                    // A full page of 20 means more records may follow, so load-more is set to
                    // state 0. A short page sets state 4, as onLoadMore does when it stops.
                    if (applyBeanList.size() == pageSize){
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(0);
                    }else {
                        pullRefreshLoadRecyclerView.getLoadMoreView().setState(4);
                    }
                }else {
                    noneRl.setVisibility(View.VISIBLE);
                    liveListView.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView pullRefreshLoadRecyclerView, final LoadMoreView loadMoreView) {
        //如果上次一加载的数量取余等于0并且大于0，说明后面还有数据
        if (applyBeanList.size() % pageSize == 0 & applyBeanList.size() > 0) {
            int startPage = applyBeanList.size()/pageSize;
            Requester.applyHistory("0", startPage, pageSize, new HttpCallBack<ApplyListBean>() {
                @Override
                protected void onComplete(boolean success) {
                    if (!success) {
                        loadMoreView.setState(3);
                    }
                    // Runs on success as well as failure, so the rows appended in onSucceed are
                    // redrawn here.
                    notifyDataSetChanged();
                }

                @Override
                public void onSucceed(ApplyListBean data) {
                    if (data.getList().size() > 0) {
                        // Appends to the current list object in place, so it grows by whole pages
                        // while the server keeps returning full ones.
                        applyBeanList.addAll(data.getList());
                        loadMoreView.setState(0);
                    }else {
                        loadMoreView.setState(4);
                    }
                }
            });
        }else {
            //没有数据
            loadMoreView.setState(4);
        }

    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        CustomTextView money;
        CustomTextView applyTime;
        CustomTextView status;
        CustomTextView fee;
        CustomTextView paidTime;
        CustomTextView extra;
        View line;

        MyViewHolder(View convertView, int viewType) {
            super(convertView);

            // The header holder finds no child views, and its fields stay null.
            if (viewType == ITEM_TYPE_CONTENT) {
                money = convertView.findViewById(R.id.item_get_num);
                applyTime = convertView.findViewById(R.id.item_apply_time);
                status = convertView.findViewById(R.id.item_apply_status);
                fee = convertView.findViewById(R.id.item_fee);
                paidTime = convertView.findViewById(R.id.item_paid_time);
                extra = convertView.findViewById(R.id.item_admin_note);
                line = convertView.findViewById(R.id.line_bottom);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (ApplyBean) v.getTag());
        }
    }

    /**
     * Optional; when it is null, row taps do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ApplyBean data);
    }

    /**
     * set监听
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
