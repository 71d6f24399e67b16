/*
 * Builds the course tab: a list whose header stacks a banner carousel and a category gallery above
 * a page of course videos, and opens a tapped video after access checks. onCreateView starts three
 * requests in a chain, each made only from the previous one's success callback, so the carousel is
 * added to the header before the gallery and the adapter is created last. If any request fails,
 * the later ones are never made and the list gets no adapter. A tap looks up the video's info and
 * then plays it, offers a purchase or offers an upgrade, depending on its access fields. The
 * isClick flag is shared by every tap path and keeps taps from overlapping.
 */
package com.uh.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.uh.zhibo.R;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.adapter.SuggestAdapter;
import com.uh.zhibo.bean.BannerBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.BaseFragment;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.CarouselHeaderView;
import com.uh.zhibo.view.ClassGridViewGallery;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂
 * A simple {@link Fragment} subclass.
 */
public class ClassFragment extends BaseFragment {
    /**
     * Receives the SuggestAdapter only after the third chained request succeeds; until then it has
     * no adapter.
     */
    @id(R.id.sky_listview)
    public PullRefreshLoadRecyclerView skyListView;
    /**
     * Created anew in each banner success callback and added as the first child of linearLayout.
     */
    private CarouselHeaderView carouselHeaderView;
    /**
     * Built from classList once the category request succeeds, and added as the second child of
     * linearLayout.
     */
    private ClassGridViewGallery mGallery;
    /**
     * The first page of course videos (offset 0, count 20) from videoList, handed to the adapter
     * as its data.
     */
    private List<ViewerBean> liveBeanList;
    private SuggestAdapter suggestAdapter;
    /**
     * Set when a tap starts being handled. It is cleared by the info request's onComplete and
     * again on the dialog and payment paths, so taps that arrive while it is set are ignored.
     */
    private boolean isClick;
    /**
     * Carousel image URLs. The list is cleared and refilled from each banner response, so a second
     * response replaces the first instead of appending to it.
     */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Vertical container used as the list header. The carousel and gallery are appended to it in
     * the order their requests succeed, and the chaining fixes that order as carousel first.
     */
    LinearLayout linearLayout;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_class, null);
        loadView(view);
        // Created before the banner request because every callback below adds to it or hands it to
        // the adapter.
        linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // First request: the banner. Everything else, including the list adapter, is started from
        // inside its success callback.
        Requester.getBanner(new HttpCallBack<BannerBean>() {
            @Override
            public void onSucceed(BannerBean data) {
                imgUrlList.clear();
                // Adds one URL per banner entry, in response order; an empty data list gives the
                // carousel an empty list.
                for (ViewerBean viewerBean:data.getData()
                     ) {
                    imgUrlList.add(viewerBean.getImage());
                }
                carouselHeaderView = new CarouselHeaderView(getActivity());
                carouselHeaderView.setImgUrlData(imgUrlList);
                // Banner clicks are accepted but do nothing, because the listener body is empty.
                carouselHeaderView.setOnHeaderViewClickListener(new CarouselHeaderView.HeaderViewClickListener() {
                    @Override
                    public void HeaderViewClick(int position) {
                    }
                });
                linearLayout.addView(carouselHeaderView);
                // Second request: categories of kind "course", made only once the carousel is in
                // the header.
                Requester.getLiveSort("course", new HttpCallBack<LiveListBean>() {
                    @Override
                    public void onSucceed(LiveListBean data) {
                        // Stored in the field declared at the end of the class; only the gallery
                        // reads it here.
                        classList=data.getData();
                        mGallery = new ClassGridViewGallery(getActivity(),classList );
                        linearLayout.addView(mGallery);
                        // Third request: 20 course videos from offset 0, with flag -1 and empty id
                        // and filter strings. The same -1, empty id and "course" values are also
                        // given to the adapter's constructor.
                        Requester.videoList(-1, "", "course", "", 0, 20, new HttpCallBack<ViewerListBean>() {
                            @Override
                            public void onSucceed(ViewerListBean data) {
                                liveBeanList = data.getList();
                                suggestAdapter = new SuggestAdapter(getActivity(), liveBeanList, -1, "", "course");
                                // linearLayout, which already holds the carousel and the gallery,
                                // becomes the adapter's header before the adapter is set on the
                                // list.
                                suggestAdapter.addViewHeader(linearLayout);
                                skyListView.setAdapter(suggestAdapter);
                                suggestAdapter.setOnItemClickListener(new SuggestAdapter.OnRecyclerViewItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, final ViewerBean liveBean) {
                                        // A second tap while a lookup, dialog or payment is in
                                        // progress is dropped here.
                                        if (!isClick) {
                                            isClick = true;
                                            // Looks up the access rules for the tapped video by
                                            // its id, with an empty second argument.
                                            Requester.getLiveInfo(liveBean.getId(), "", new HttpCallBack<LiveInfoBean>() {
                                                @Override
                                                protected void onComplete(boolean success) {
                                                    isClick = false;
                                                }

                                                @Override
                                                public void onSucceed(final LiveInfoBean data) {
                                                    // A getPruview value of "buy" marks a paid video, so
                                                    // a purchase dialog is shown instead of playing. A
                                                    // null value skips to the getPurview checks, and if
                                                    // that is also null nothing is opened.
                                                    if (data.getPruview() != null && data.getPruview().equals("buy")) {
                                                        DialogUtil.getLiveDialog(getActivity(), "温馨提示", ("该视频为付费视频，是否购买？"),
                                                                "去支付", "取消", new DialogUtil.LiveCallBack() {
                                                                    @Override
                                                                    public void onCancel() {
                                                                        // Declining the purchase releases the guard.
                                                                        isClick = false;
                                                                    }

                                                                    @Override
                                                                    public void onSure() {
                                                                        // Starts a purchase for the video with method "wx";
                                                                        // the response carries the seven fields handed to
                                                                        // ShareActivity.payWechat.
                                                                        Requester.buyVideo(data.getId(),"wx", new HttpCallBack<InteractBean>() {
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
                                                                                ShareActivity.payWechat(data.getAppid(),data.getPartnerid(),data.getPrepayid(),data.getNoncestr(),data.getTimestamp(),data.getPackage(),data.getSign());
                                                                            }
                                                                        });
                                                                    }
                                                                }).show();
                                                    } else if (data.getPurview() != null) {
                                                        // Any value other than "rank" reaches default and
                                                        // plays at once. A Java switch matches labels
                                                        // regardless of where default is written.
                                                        switch (data.getPurview()) {
                                                            default:
                                                                startActivity(new Intent(getActivity(),
                                                                        PLMediaPlayerActivity.class).putExtra("live_id", liveBean.getId()));
                                                                isClick = false;
                                                                break;
                                                            case "rank":
                                                                // A non-zero rank_id means a VIP level gate; zero
                                                                // falls through to the agent rank gate below.
                                                                if (data.getRank_id() != 0) {
                                                                    // The user's level must be strictly above the
                                                                    // video's rank_id. For example, rank_id 2 needs
                                                                    // vip_level_id 3 or more, so a user at level 2 gets
                                                                    // the upgrade dialog and a user at level 3 plays.
                                                                    if ((data.getRank_id() + 1) <= UserConfig.getUserInfo().getUser().getVip_level_id()) {
                                                                        startActivity(new Intent(getActivity(),
                                                                                PLMediaPlayerActivity.class).putExtra("live_id", liveBean.getId()));
                                                                    } else {
                                                                        // Both buttons release the guard, and confirming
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
                                                                    // The same strict test on agent ranks: agent_rank 0
                                                                    // needs o_agent_rank 1 or more, so a user at 0 sees
                                                                    // the upgrade dialog.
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
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        return view;
    }


    /**
     * No view ids are handled; every click falls to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * Course categories from the second request; null until that request succeeds.
     */
    private List<LiveBean> classList;
}
