/*
 * Lists the videos of one course named by the intent's "title" and "id" extras and decides what a
 * tap on one does. initData requests the list and either builds a LiveAdapter or shows the empty
 * view, which can be tapped to retry. A tap fetches the video's access info, then opens the
 * player, offers payment through a WeChat order, or sends the user to the VIP page when their
 * level is too low. isClick keeps a second tap from starting while an info request is running.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.adapter.LiveAdapter;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.List;

/**
 * 课程详情页面
 */
public class ClassActivity extends BaseActivity {
    @id(R.id.class_listview)
    public PullRefreshLoadRecyclerView classListView;
    @id(R.id.none_rl)
    public RelativeLayout noneRl;
    @id(R.id.progress_bar_fl)
    public FrameLayout pbFl;
    /**
     * Rebuilt on each successful load with the first page, the views, the course id, type "course"
     * and the server's total.
     */
    private LiveAdapter liveAdapter;
    /**
     * Replaced on each load; the adapter receives this same list object.
     */
    List<ViewerBean> liveBeanList;
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.class_title)
    private TextView title;
    /**
     * Set when a tap's info request starts; that request's completion callback clears it, as do
     * the dialog and purchase callbacks.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        loadView();
        initData();
    }

    private void initData() {
        // A missing extra comes back as null and is passed on as such.
        title.setText(getIntent().getStringExtra("title"));
        back.setOnClickListener(this);
        noneRl.setOnClickListener(this);
        // The same -1, id and "course" values are handed to LiveAdapter, keeping the request and
        // the adapter in step.
        Requester.videoList(-1, getIntent().getStringExtra("id"), "course", "", 0, 20, new HttpCallBack<ViewerListBean>() {
            @Override
            protected void onComplete(boolean success) {
                // A failed request shows the empty view, which can be tapped to retry; the spinner
                // hides either way.
                if (!success) {
                    noneRl.setVisibility(View.VISIBLE);
                    classListView.setVisibility(View.GONE);
                }
                pbFl.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                liveBeanList = data.getList();
                // A zero-length list shows the empty view instead of building an adapter.
                if (liveBeanList.size() > 0) {
                    noneRl.setVisibility(View.GONE);
                    classListView.setVisibility(View.VISIBLE);
                    liveAdapter = new LiveAdapter(ClassActivity.this, liveBeanList, classListView, noneRl, -1, getIntent().getStringExtra("id"), "course", data.getTotal());
                    classListView.setAdapter(liveAdapter);
                    liveAdapter.setOnItemClickListener(new LiveAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, final ViewerBean liveBean) {
                            // Ignores taps while an earlier info request is still in progress.
                            if (!isClick) {
                                isClick = true;
                                Requester.getLiveInfo(liveBean.getId(), "", new HttpCallBack<LiveInfoBean>() {
                                    @Override
                                    protected void onComplete(boolean success) {
                                        // Clears the guard when the info request ends, whether it
                                        // succeeded or not.
                                        isClick = false;
                                    }

                                    @Override
                                    public void onSucceed(final LiveInfoBean data) {
                                        // getPruview and getPurview are separate getters: the
                                        // first decides the paid case, the second the level
                                        // checks.
                                        if (data.getPruview() != null && data.getPruview().equals("buy")) {
                                            // For a paid video, confirming places a WeChat order
                                            // ("wx") and hands the returned fields to
                                            // ShareActivity.payWechat; the player is not opened
                                            // here.
                                            DialogUtil.getLiveDialog(ClassActivity.this, "温馨提示", "该视频为付费视频，是否购买？", "去支付", "取消", new DialogUtil.LiveCallBack() {
                                                @Override
                                                public void onCancel() {
                                                    isClick = false;
                                                }

                                                @Override
                                                public void onSure() {
                                                    Requester.buyVideo(data.getId(), "wx", new HttpCallBack<InteractBean>() {
                                                        @Override
                                                        protected void onComplete(boolean success) {
                                                            // Only a failed order clears the guard here; a
                                                            // successful one clears it in onSucceed.
                                                            if (!success) {
                                                                isClick = false;
                                                            }
                                                        }

                                                        @Override
                                                        public void onSucceed(InteractBean data) {
                                                            isClick = false;
                                                            ShareActivity.payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                                                        }
                                                    });
                                                }
                                            }).show();
                                        } else if (data.getPurview() != null) {
                                            // Only "rank" has level checks; every other value
                                            // opens the player directly.
                                            switch (data.getPurview()) {
                                                case "rank":
                                                    // A non-zero rank_id is compared with the user's VIP
                                                    // level; otherwise agent_rank is compared with
                                                    // o_agent_rank.
                                                    if (data.getRank_id() != 0) {
                                                        // rank_id + 1 > level means the user needs a level
                                                        // above rank_id: with rank_id 2, level 2 is refused
                                                        // and level 3 plays.
                                                        if (data.getRank_id() + 1 > UserConfig.getUserInfo().getUser().getVip_level_id()) {
                                                            DialogUtil.getLiveDialog(ClassActivity.this, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new DialogUtil.LiveCallBack() {
                                                                @Override
                                                                public void onCancel() {
                                                                    isClick = false;
                                                                }

                                                                @Override
                                                                public void onSure() {
                                                                    isClick = false;
                                                                    // Confirming sends the user to the VIP page instead
                                                                    // of playing.
                                                                    startActivity(new Intent(ClassActivity.this, VipActivity.class));
                                                                }
                                                            }).show();
                                                        } else {
                                                            // Opens the player with the tapped video's id.
                                                            startActivity(new Intent(ClassActivity.this, PLMediaPlayerActivity.class)
                                                                    .putExtra("live_id", liveBean.getId()));
                                                        }
                                                    } else {
                                                        // Applies the same rule to agents: agent_rank 1
                                                        // needs o_agent_rank 2 or more.
                                                        if (data.getAgent_rank() + 1 > UserConfig.getUserInfo().getUser().getO_agent_rank()) {
                                                            DialogUtil.getLiveDialog(ClassActivity.this, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new DialogUtil.LiveCallBack() {
                                                                @Override
                                                                public void onCancel() {
                                                                    isClick = false;
                                                                }

                                                                @Override
                                                                public void onSure() {
                                                                    startActivity(new Intent(ClassActivity.this, VipActivity.class));
                                                                    isClick = false;
                                                                }
                                                            }).show();
                                                        } else {
                                                            isClick = false;
                                                            startActivity(new Intent(ClassActivity.this, PLMediaPlayerActivity.class)
                                                                    .putExtra("live_id", liveBean.getId()));
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    startActivity(new Intent(ClassActivity.this, PLMediaPlayerActivity.class)
                                                            .putExtra("live_id", liveBean.getId()));
                                                    isClick = false;
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // An empty result shows the empty view instead of the list.
                    noneRl.setVisibility(View.VISIBLE);
                    classListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.none_rl:
                // A retry from the empty view shows the spinner and reloads from the start,
                // building a new adapter on success.
                pbFl.setVisibility(View.VISIBLE);
                noneRl.setVisibility(View.GONE);
                initData();
                break;
        }
    }
}
