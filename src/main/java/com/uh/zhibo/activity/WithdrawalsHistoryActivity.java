/*
 * Shows the user's past withdrawal requests in a pull-to-refresh list. onCreate binds the views
 * and calls initData, which fetches the first page of 20 records. On success with records, it
 * builds an ApplyAdapter, which then handles refresh and paging itself. An empty result or a
 * failed request shows the empty view instead, and tapping that view shows the progress overlay
 * again and retries the same first-page request.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uh.zhibo.R;
import com.uh.zhibo.adapter.ApplyAdapter;
import com.uh.zhibo.bean.ApplyBean;
import com.uh.zhibo.bean.ApplyListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.List;

public class WithdrawalsHistoryActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.none_rl)
    public RelativeLayout noneRl;
    @id(R.id.progress_bar_fl)
    public FrameLayout pbFl;
    @id(R.id.money_listview)
    public PullRefreshLoadRecyclerView moneyListView;

    /**
     * Points to the list from the first load. The adapter may later replace its own reference on
     * refresh, so this field is not kept in sync.
     */
    private List<ApplyBean> applyBeanList;
    private ApplyAdapter applyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_history);
        loadView();
        back.setOnClickListener(this);
        noneRl.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Arguments are type "0", page index 0 and page size 20, the same values the adapter uses
        // on refresh.
        Requester.applyHistory("0", 0, 20, new HttpCallBack<ApplyListBean>() {
            @Override
            protected void onComplete(boolean success) {
                if (!success){
                    noneRl.setVisibility(View.VISIBLE);
                    moneyListView.setVisibility(View.GONE);
                }
                pbFl.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(ApplyListBean data) {
                applyBeanList = data.getList();
                if (applyBeanList.size()>0) {
                    noneRl.setVisibility(View.GONE);
                    moneyListView.setVisibility(View.VISIBLE);
                    // A new adapter is created on each successful load, including retries from the
                    // empty view. It is given the list view and empty view so it can switch
                    // between them on its own refreshes.
                    applyAdapter = new ApplyAdapter(WithdrawalsHistoryActivity.this, applyBeanList, moneyListView, noneRl);
                    moneyListView.setAdapter(applyAdapter);
                }else {
                    noneRl.setVisibility(View.VISIBLE);
                    moneyListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.none_rl:
                // The progress overlay is shown and the empty view hidden before the request, so
                // onComplete can hide the overlay again when the request ends.
                pbFl.setVisibility(View.VISIBLE);
                noneRl.setVisibility(View.GONE);
                initData();
                break;
        }
    }
}
