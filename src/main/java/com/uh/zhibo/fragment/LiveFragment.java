/*
 * Shows one category's list of items and opens a tapped one. newInstance stores the category bean.
 * When setlazyLoad runs, initData maps the category name to a request flag or type and requests
 * the first 20 items. It then fills the list or shows the empty layout, and hides the progress
 * frame once the request ends. A tap either opens ArticleActivity with the item or looks up its
 * info, then plays it, offers a purchase or offers an upgrade according to its access fields.
 * Tapping the empty layout runs initData again, and the isClick flag is shared by every tap path.
 */
package com.uh.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uh.zhibo.R;
import com.uh.zhibo.activity.ArticleActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.adapter.LiveAdapter;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.BaseFragment;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.List;

/**
 * 直播
 */

public class LiveFragment extends BaseFragment {
    /**
     * Visible only when the last request returned items; hidden when the request fails or comes
     * back empty.
     */
    @id(R.id.live_listview)
    public PullRefreshLoadRecyclerView liveListView;
    /**
     * Shown when a request fails or returns nothing; tapping it retries through onClick.
     */
    @id(R.id.none_rl)
    public RelativeLayout noneRl;
    /**
     * Progress frame: shown when a retry starts and hidden when any list request ends, whether it
     * succeeded or not.
     */
    @id(R.id.progress_bar_fl)
    public FrameLayout pbFl;
    /**
     * The category this page shows. Its id goes into every list request and its name picks flag
     * and type; only newInstance sets it.
     */
    public LiveBean liveBean;
    private LiveAdapter liveAdapter;
    /**
     * The items from the last successful request, also handed to the adapter.
     */
    List<ViewerBean> liveBeanList;
    /**
     * Keeps two taps from being handled at once. It is set when a tap is accepted and cleared on
     * each way the handling ends.
     */
    private boolean isClick;
    /**
     * True sends the current tap down the player path and false sends it to ArticleActivity; it is
     * rewritten on every accepted tap.
     */
    private boolean isVideo;
    /**
     * Stays empty unless the category name selects "live", "video" or "course".
     */
    private String type="";
    /**
     * Stays -1 unless the name selects 0 or 1. flag and type are only assigned, never reset, so
     * repeated initData calls for the same name give the same values.
     */
    private int flag=-1;
    /**
     * The bean is kept on the field only, not in the fragment's arguments. An instance made
     * through the no-argument constructor has a null liveBean, and initData then requests nothing.
     */
    public static LiveFragment newInstance(LiveBean liveBean) {
        LiveFragment fragment = new LiveFragment();
        fragment.liveBean=liveBean;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_live, null);
        loadView(view);
        onVisible();
        return view;
    }

    /**
     * Nothing is requested when liveBean or its name is null, and in that case the progress frame
     * is left as it is.
     */
    private void initData() {
        if (liveBean != null) {
            if (liveBean.getName() != null) {
                // Two names set flag (0 or 1) and three set type; any other name leaves flag at -1
                // and type empty. For example, the name 视频 gives flag -1 and type "video".
                switch (liveBean.getName()) {
                    case "推荐":
                        flag = 0;
                        break;
                    case "热点":
                        flag = 1;
                        break;
                    case "正在直播":
                        type = "live";
                        break;
                    case "视频":
                        type = "video";
                        break;
                    case "课堂":
                        type = "course";
                        break;
                    default:

                }

                // Requests 20 items from offset 0 for this category id, using the chosen flag and
                // type.
                Requester.videoList(flag, liveBean.getId(), type, "", 0, 20, new HttpCallBack<ViewerListBean>() {
                    @Override
                    protected void onComplete(boolean success) {
                        // On failure the empty layout replaces the list; the progress frame is
                        // hidden in either case.
                        if (!success) {
                            noneRl.setVisibility(View.VISIBLE);
                            liveListView.setVisibility(View.GONE);
                        }
                        pbFl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSucceed(ViewerListBean data) {
                        liveBeanList = data.getList();
                        // An empty result shows the empty layout and builds no adapter.
                        if (liveBeanList.size() > 0) {
                            noneRl.setVisibility(View.GONE);
                            liveListView.setVisibility(View.VISIBLE);
                            // The adapter is given the list view, the empty layout, flag, category
                            // id, type and the response's total.
                            liveAdapter = new LiveAdapter(getActivity(), liveBeanList, liveListView, noneRl, flag, liveBean.getId(), type,data.getTotal());
                            liveListView.setAdapter(liveAdapter);
                            liveAdapter.setOnItemClickListener(new LiveAdapter.OnRecyclerViewItemClickListener() {
                                @Override
                                public void onItemClick(View view, final ViewerBean liveBean) {
                                    if (!isClick) {
                                        isClick = true;
                                        // With flag 0 the item's own type decides, and only
                                        // "video" takes the player path. With flag 1 every item
                                        // goes to ArticleActivity. With any other flag, such as
                                        // -1, every item takes the player path.
                                        if (flag == 0)
                                            isVideo = liveBean.getType() != null && liveBean.getType().equals("video");
                                        else
                                            isVideo =  flag != 1;
                                        if (isVideo) {
                                            // Fetches the tapped item's access info by its id,
                                            // with an empty second argument.
                                            Requester.getLiveInfo(liveBean.getId(), "", new HttpCallBack<LiveInfoBean>() {
                                                @Override
                                                protected void onComplete(boolean success) {
                                                    // Releases the guard when the info request ends,
                                                    // whether it succeeded or failed.
                                                    isClick = false;
                                                }

                                                @Override
                                                public void onSucceed(final LiveInfoBean data) {
                                                    // A "buy" value from getPruview shows the purchase
                                                    // dialog. Otherwise getPurview decides, and if that
                                                    // is null nothing opens.
                                                    if (data.getPruview() != null && data.getPruview().equals("buy")) {
                                                        DialogUtil.getLiveDialog(getActivity(), "温馨提示", ("该视频为付费视频，是否购买？"),
                                                                "去支付", "取消", new DialogUtil.LiveCallBack() {
                                                                    @Override
                                                                    public void onCancel() {
                                                                        // Cancelling the purchase dialog releases the guard.
                                                                        isClick = false;
                                                                    }

                                                                    @Override
                                                                    public void onSure() {
                                                                        // The purchase uses method "wx", and its response
                                                                        // supplies the seven fields passed to
                                                                        // ShareActivity.payWechat.
                                                                        Requester.buyVideo(data.getId(), "wx", new HttpCallBack<InteractBean>() {
                                                                            @Override
                                                                            protected void onComplete(boolean success) {
                                                                                // Only a failed purchase request releases the guard
                                                                                // here; a successful one releases it in onSucceed.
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

                                                        // Anything but "rank" lands in default and plays
                                                        // immediately, wherever default is written in the
                                                        // switch.
                                                        switch (data.getPurview()) {
                                                            default:
                                                                startActivity(new Intent(getActivity(),
                                                                        PLMediaPlayerActivity.class).putExtra("live_id", liveBean.getId()));
                                                                isClick = false;
                                                                break;
                                                            case "rank":
                                                                // A rank_id of 0 means no VIP gate, so the agent
                                                                // rank is checked instead.
                                                                if (data.getRank_id() != 0) {
                                                                    // A strictly greater level is needed: rank_id 1
                                                                    // requires vip_level_id 2, so a user at level 1 is
                                                                    // offered the upgrade.
                                                                    if ((data.getRank_id() + 1) <= UserConfig.getUserInfo().getUser().getVip_level_id()) {
                                                                        startActivity(new Intent(getActivity(),
                                                                                PLMediaPlayerActivity.class).putExtra("live_id", liveBean.getId()));
                                                                    } else {
                                                                        // Either button clears the guard, and confirming
                                                                        // also opens VipActivity.
                                                                        DialogUtil.getLiveDialog(getActivity(), "温馨提示", "会员等级不够，是否升级？",
                                                                                "去升级", "取消", new DialogUtil.LiveCallBack() {
                                                                                    @Override
                                                                                    public void onCancel() {
                                                                                        isClick = false;
                                                                                    }

                                                                                    @Override
                                                                                    public void onSure() {
                                                                                        isClick = false;
                                                                                        startActivity(new Intent(getActivity(), VipActivity.class));
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                } else {
                                                                    // The agent gate is strict too: agent_rank 2
                                                                    // requires o_agent_rank 3 or more, and below that
                                                                    // the upgrade dialog appears.
                                                                    if ((data.getAgent_rank() + 1) <= UserConfig.getUserInfo().getUser().getO_agent_rank()) {
                                                                        isClick = false;
                                                                        startActivity(new Intent(getActivity(),
                                                                                PLMediaPlayerActivity.class).putExtra("live_id", liveBean.getId()));
                                                                    } else {
                                                                        DialogUtil.getLiveDialog(getActivity(), "温馨提示", "会员等级不够，是否升级？",
                                                                                "去升级", "取消", new DialogUtil.LiveCallBack() {
                                                                                    @Override
                                                                                    public void onCancel() {
                                                                                        isClick = false;
                                                                                    }

                                                                                    @Override
                                                                                    public void onSure() {
                                                                                        startActivity(new Intent(getActivity(), VipActivity.class));
                                                                                        isClick = false;
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                }
                                                                break;
                                                        }
                                                    }
                                                }
                                            });

                                        } else {
                                            // Non-video items open ArticleActivity with the whole
                                            // item under "viewerBean". The guard is cleared right
                                            // after, because no request is pending.
                                            Intent intent = new Intent(getActivity(), ArticleActivity.class);
                                            intent.putExtra("viewerBean", liveBean);
                                            startActivity(intent);
                                            isClick = false;
                                        }


                                    }

                                }
                            });
                        } else {
                            noneRl.setVisibility(View.VISIBLE);
                            liveListView.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Only the empty layout is handled. A tap on it shows the progress frame, hides the layout and
     * reruns initData with the same flag and type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.none_rl:
                pbFl.setVisibility(View.VISIBLE);
                noneRl.setVisibility(View.GONE);
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setlazyLoad() {
        noneRl.setOnClickListener(this);
        initData();
    }

}
