/*
 * Shows the users returned by getMySubUser in a pull-refresh list, or an empty-state panel when
 * the request fails or returns nothing. A progress overlay stays up until the request completes.
 * Tapping the empty panel shows the overlay again and repeats the request. Tapping a row opens
 * UserDetailsActivity with that row's UserBean under the "anchor" extra.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uh.zhibo.R;
import com.uh.zhibo.adapter.MyInvitationAdapter;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.List;

public class MyInvitationActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.invitation_listview)
    private PullRefreshLoadRecyclerView invitationListView;
    @id(R.id.progress_bar_fl)
    public FrameLayout pbFl;
    @id(R.id.none_ll)
    public LinearLayout noneLl;

    private MyInvitationAdapter myInvitationAdapter;

    List<ViewerBean> userBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation);
        loadView();

        back.setOnClickListener(this);
        noneLl.setOnClickListener(this);
        initData();
    }

    private void initData(){
        // onComplete hides the overlay whether the request succeeds or fails; only a failure
        // switches to the empty panel.
        Requester.getMySubUser(0, 20, new HttpCallBack<ViewerListBean>() {
            @Override
            protected void onComplete(boolean success) {
                if(!success){
                    noneLl.setVisibility(View.VISIBLE);
                    invitationListView.setVisibility(View.GONE);
                }
                pbFl.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                userBeanList = data.getList();
                // A null or empty list is shown the same way as a failed request.
                if(userBeanList == null || userBeanList.size() <= 0){
                    noneLl.setVisibility(View.VISIBLE);
                    invitationListView.setVisibility(View.GONE);
                }else {
                    noneLl.setVisibility(View.GONE);
                    invitationListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each successful load and is given the list view
                    // and the empty panel along with the data.
                    myInvitationAdapter = new MyInvitationAdapter(MyInvitationActivity.this, userBeanList, invitationListView, noneLl);
                    invitationListView.setAdapter(myInvitationAdapter);
                    myInvitationAdapter.setOnItemClickListener(new MyInvitationAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, UserBean data) {
                            startActivity(new Intent(MyInvitationActivity.this, UserDetailsActivity.class).putExtra("anchor", data));
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.none_ll:
                // The overlay is shown and the empty panel hidden before retrying, so the user
                // sees loading until onComplete runs again.
                pbFl.setVisibility(View.VISIBLE);
                noneLl.setVisibility(View.GONE);
                initData();
                break;
        }
    }
}
