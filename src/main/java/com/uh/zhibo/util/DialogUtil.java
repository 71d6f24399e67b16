/*
 * Static factory methods that build the dialogs used around the live and video player screens.
 * Each method inflates a layout into a new Dialog and fills in its views. It wires buttons to
 * dismiss the dialog and to report the user's choice through one of the small callback interfaces
 * at the bottom of the class, then returns the dialog so the caller can show it. Most methods keep
 * no state. videosDialog is the exception: it keeps the video list, its adapter and its paging
 * flags in static fields, and it reads and writes the shared CurLiveInfo fields. It also fetches
 * video pages through Requester and can chain into the purchase and upgrade prompts built by
 * getLiveDialog.
 */
package com.uh.zhibo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.adapter.AwardGridAdapter;
import com.uh.zhibo.adapter.ChatAdapter;
import com.uh.zhibo.adapter.RankAdapter;
import com.uh.zhibo.adapter.RedPackListAdapter;
import com.uh.zhibo.adapter.VodAdapter;
import com.uh.zhibo.adapter.VodTitleAdapter;
import com.uh.zhibo.bean.AwardBean;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.DefaultStringBean;
import com.uh.zhibo.bean.GiftBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.MsgBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.view.GiftGridViewGallery;

import java.util.List;

public class DialogUtil {
    /**
     * Next page index that the scroll-to-bottom loader in videosDialog will request. Each reload
     * of page 0 sets it to 1, and each successful extra page increments it.
     */
    static int pageCount = 0;
    /**
     * False while a next-page request is in flight. The title list ignores taps until it is true
     * again, so a room switch cannot interleave with a page append.
     */
    private static boolean isLoadFinish;
    /**
     * True only when the server's total is larger than the number of videos loaded so far. It is
     * cleared before each page request so scrolling cannot fire duplicate requests.
     */
    private static boolean canLoadMore;
    //视频点播的
    static VodAdapter vodAdapter;
    /**
     * Videos currently shown in the video list. It is replaced on each page-0 response and
     * extended by each next-page response; the item click handler indexes into it by list
     * position.
     */
    public static List<ViewerBean> list2;

    /**
     * Lets a tap on the video that is already recorded in CurLiveInfo.list2Position go through
     * again. It is cleared once playback, payment or the upgrade page has been started, and set
     * again when a prompt is cancelled or a purchase request fails.
     */
    static boolean shouldClick;

    /**
     * Cancelable two-button confirm dialog. Confirm runs callBack and then dismisses; cancel, back
     * or an outside touch only dismisses, without calling back.
     */
    public static Dialog getConfirmDialog(final Activity activity, String title, String msg, final CallBack callBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_confirm);
        dialog.getWindow().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                callBack.onCallBack();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });

        TextView tvTitle = dialog.getWindow().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMsg = dialog.getWindow().findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        return dialog;
    }

    /**
     * Single-button, non-cancelable notice. The cancel button is hidden and back or an outside
     * touch does nothing, so the user can close it only through the confirm button, which runs
     * callBack first and then dismisses.
     */
    public static Dialog getDialog(final Context activity, String title, String msg, String sureText, final CallBack callBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_confirm);
        dialog.getWindow().findViewById(R.id.bt_cancel).setVisibility(View.GONE);
        dialog.getWindow().findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });
        Button sureBtn = dialog.getWindow().findViewById(R.id.bt_confirm);
        sureBtn.setText(sureText);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                callBack.onCallBack();
                dialog.dismiss();
            }
        });

        TextView tvTitle = dialog.getWindow().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMsg = dialog.getWindow().findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        return dialog;
    }

    /**
     * Non-cancelable two-button dialog with caller-supplied button texts. Because back and outside
     * touches are ignored, the user can close it only through a button: confirm calls onSure and
     * cancel calls onCancel, each before dismissing. videosDialog uses it for its purchase and
     * upgrade prompts.
     */
    public static Dialog getLiveDialog(final Context activity, String title, String msg, String sureText, String cancelText, final LiveCallBack callBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_confirm);
        TextView tvTitle = dialog.getWindow().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMsg = dialog.getWindow().findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        Button sureBtn = dialog.getWindow().findViewById(R.id.bt_confirm);
        sureBtn.setText(sureText);
        Button cancelBtn = dialog.getWindow().findViewById(R.id.bt_cancel);
        cancelBtn.setText(cancelText);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                callBack.onSure();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                callBack.onCancel();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same confirm and cancel flow as getConfirmDialog, but built on the dialog_publish layout
     * with a caller-set confirm text and a fixed cancel label. Only confirm reaches callBack.
     */
    public static Dialog getPublishDialog(final Activity activity, String title, String msg, String sureText, final CallBack callBack) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_publish);
        TextView tvTitle = dialog.getWindow().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMsg = dialog.getWindow().findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        Button sureBtn = dialog.getWindow().findViewById(R.id.bt_confirm);
        sureBtn.setText(sureText);
        Button cancelBtn = dialog.getWindow().findViewById(R.id.bt_cancel);
        cancelBtn.setText("取消");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                callBack.onCallBack();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds the video picker: a title list of rooms and a paged list of that room's videos.
     * Opening it resets all static paging state, and it immediately requests page 0 (50 items) for
     * the preselected title, or for CurLiveInfo's current live id when position is -1. The context
     * must be a PLMediaPlayerActivity, because it is cast to that type to restart playback.
     */
    public static Dialog videosDialog(final Context context, final List<LiveBean> list, int position) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_videos);
        // Drops the previous dialog's adapter so the first response binds a new one to this
        // dialog's video ListView. The next page is 1 because the request below fetches page 0.
        // Paging stays off until that response reports the total.
        vodAdapter=null;
        shouldClick=true;
        pageCount = 1;
        canLoadMore = false;
        isLoadFinish = true;
        LinearLayout noneLl = dialog.getWindow().findViewById(R.id.none_ll);
        ListView titleLv = dialog.getWindow().findViewById(R.id.vod_title_lv);
        final ListView videoLv = dialog.getWindow().findViewById(R.id.vod_lv);
        final VodTitleAdapter adapter = new VodTitleAdapter(context, list);
        // A position of -1 leaves the adapter's own default selection, and later room-id lookups
        // then fall back to CurLiveInfo.getLiveInfoBean().
        if (position != -1)
            adapter.selected = position;
        titleLv.setAdapter(adapter);
        titleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap on the title that is already selected, and any tap while a
                // next-page load is running.
                if (position != adapter.selected && isLoadFinish) {
                    // Records the new room globally and sets list2Position to -1, so no video
                    // counts as chosen and the first video tap in the new room always passes the
                    // click check.
                    CurLiveInfo.roomId =list.get(position).getId();
                    CurLiveInfo.list2Position = -1;
                    shouldClick=true;
                    pageCount = 1;
                    CurLiveInfo.list1Position = position;
                    adapter.selected = position;
                    adapter.notifyDataSetChanged();
                    ((PLMediaPlayerActivity) context).resetRoom(list.get(position).getId(), "");
                    // Reloads page 0 for the new room. pageCount was already set back to 1, so the
                    // next scroll-triggered load continues at page 1.
                    Requester.getRoomsVideo(list.get(adapter.selected).getId(), 0, 50, new HttpCallBack<ViewerListBean>() {
                        @Override
                        protected void onServerError(ViewerListBean data) {
                            // Skipped when list2 is still null, meaning no page has loaded yet;
                            // the view then keeps its empty view.
                            if (list2 != null) {
                                list2.clear();
//                                获取失败也设置为0，以免老数据不刷新
                                if (vodAdapter == null) {
                                    vodAdapter = new VodAdapter(context, list2);
                                    videoLv.setAdapter(vodAdapter);
                                } else {
                                    vodAdapter.onDateChange(list2);
                                }
                            }
                        }

                        @Override
                        public void onSucceed(ViewerListBean data) {
                            list2 = data.getList();
                            if (vodAdapter == null) {
                                vodAdapter = new VodAdapter(context, list2);
                                videoLv.setAdapter(vodAdapter);
                            } else {
                                vodAdapter.onDateChange(list2);
                                // Scrolls back to the top, because the list now belongs to a
                                // different room.
                                videoLv.setSelection(0);
                            }
                            // For example, a total of 120 with 50 loaded enables paging; a total
                            // of 30 with 30 loaded leaves it off.
                            canLoadMore = data.getTotal() > list2.size() ? true : false;
                        }
                    });
                }
            }
        });
        videoLv.setEmptyView(noneLl);
        videoLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only after scrolling stops with the last row visible and the
                // server has reported more items than are loaded.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (canLoadMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Clearing both flags first blocks a second request from another scroll
                        // and blocks title switching until onComplete runs.
                        canLoadMore = false;
                        isLoadFinish = false;
                        // Uses the selected title's room, or CurLiveInfo's live id when no title
                        // is selected, so the page matches the room the list was loaded for.
                        Requester.getRoomsVideo((adapter.selected != -1) ? list.get(adapter.selected).getId() : CurLiveInfo.getLiveInfoBean().getId(), pageCount, 50, new HttpCallBack<ViewerListBean>() {
                            @Override
                            protected void onServerError(ViewerListBean data) {

                            }

                            @Override
                            protected void onComplete(boolean success) {
                                isLoadFinish = true;
                            }

                            @Override
                            public void onSucceed(ViewerListBean data) {
                                // The page index moves only on success. Worked example with a
                                // total of 120: page 1 brings the list to 100 and re-enables
                                // paging, and page 2 brings it to 120, so paging stays off.
                                pageCount++;
                                list2.addAll(data.getList());
                                vodAdapter.onDateChange(list2);
                                if (data.getTotal() > list2.size())
                                    canLoadMore = true;
                            }
                        });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        videoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A repeat tap on the recorded video goes through only while shouldClick is set; a
                // tap on a different video always goes through.
                if ((CurLiveInfo.list2Position != position) || shouldClick) {
                    CurLiveInfo.list2Position = position;
                    // When getPruview() is "buy", the video is not played directly. The user is
                    // asked to confirm a purchase first.
                    if ((list2.get(position).getPruview() != null) && list2.get(position).getPruview().equals("buy")) {
                        getLiveDialog(context, "温馨提示", "该视频为付费视频，是否购买？", "去支付", "取消", new LiveCallBack() {

                            @Override
                            public void onCancel() {
                                shouldClick=true;
                            }

                            @Override
                            public void onSure() {
                                // Creates a purchase order for this video with the "wx" channel.
                                // The order fields from the response are handed to
                                // ShareActivity.payWechat.
                                Requester.buyVideo(list2.get(position).getId(), "wx", new HttpCallBack<InteractBean>() {
                                    @Override
                                    protected void onComplete(boolean success) {
                                        // A failed order re-enables tapping the same video so the
                                        // user can retry.
                                        if(!success){
                                            shouldClick=true;
                                        }
                                    }

                                    @Override
                                    public void onSucceed(InteractBean data) {
                                        // The video dialog is closed before payment starts. The
                                        // activity's msgType is cleared before that.
                                        shouldClick=false;
                                        ((PLMediaPlayerActivity) context).msgType = "";
                                        dialog.dismiss();
                                        ShareActivity.payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                                    }
                                });

                            }
                        }).show();

                    } else {
                        // Picks the access rule by getPurview(). Any value other than "rank" plays
                        // the video at once by restarting the current room with this video's id.
                        switch (list2.get(position).getPurview()) {
                            default:
                                shouldClick=false;
                                ((PLMediaPlayerActivity) context).resetRoom((adapter.selected != -1) ? list.get(adapter.selected).getId() : CurLiveInfo.getLiveInfoBean().getId(), list2.get(position).getId());
                                break;
                            case "rank":
                                // A nonzero rank_id means access depends on the user's VIP level;
                                // zero means it depends on the user's agent rank instead.
                                if (list2.get(position).getRank_id() != 0) { //会员可看
                                    // The user's level must exceed rank_id. For example, rank_id 2
                                    // needs vip_level_id of 3 or more, and a user at 2 gets the
                                    // upgrade prompt.
                                    if ((list2.get(position).getRank_id() + 1) <= UserConfig.getUserInfo().getUser().getVip_level_id()) {
                                        shouldClick=false;
                                        ((PLMediaPlayerActivity) context).resetRoom((adapter.selected != -1) ? list.get(adapter.selected).getId() : CurLiveInfo.getLiveInfoBean().getId(), list2.get(position).getId());
                                    } else {
                                        getLiveDialog(context, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new LiveCallBack() {

                                            @Override
                                            public void onCancel() {
                                                shouldClick=true;
                                            }

                                            @Override
                                            public void onSure() {
                                                // Marks the tap as handled before leaving for the
                                                // VIP page, so returning and tapping the same video
                                                // does nothing until another video is chosen.
                                                shouldClick=false;
                                                context.startActivity(new Intent(context, VipActivity.class));
                                            }
                                        }).show();
                                    }
                                } else {//代理可看
                                    // Same rule as the VIP check: agent_rank 0 needs an
                                    // o_agent_rank of at least 1.
                                    if ((list2.get(position).getAgent_rank() + 1) <= UserConfig.getUserInfo().getUser().getO_agent_rank()) {
                                        shouldClick=false;
                                        ((PLMediaPlayerActivity) context).resetRoom((adapter.selected != -1) ? list.get(adapter.selected).getId() : CurLiveInfo.getLiveInfoBean().getId(), list2.get(position).getId());
                                    } else {
                                        getLiveDialog(context, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new LiveCallBack() {
                                            @Override
                                            public void onCancel() {
                                                shouldClick=true;
                                            }

                                            @Override
                                            public void onSure() {
                                                shouldClick=false;
                                                context.startActivity(new Intent(context, VipActivity.class));
                                            }
                                        }).show();
                                    }
                                }
                                break;

                        }
                    }
                }
            }
        });
        // Initial page-0 load for the title passed in. It runs every time the dialog is built,
        // whether or not it is shown yet.
        Requester.getRoomsVideo((position != -1) ? list.get(position).getId() : CurLiveInfo.getLiveInfoBean().getId(), 0, 50, new HttpCallBack<ViewerListBean>() {
            @Override
            protected void onServerError(ViewerListBean data) {
                if (list2 != null) {
                    list2.clear();
//                                获取失败也设置为0，以免老数据不刷新
                    if (vodAdapter == null) {
                        vodAdapter = new VodAdapter(context, list2);
                        videoLv.setAdapter(vodAdapter);
                    } else {
                        vodAdapter.onDateChange(list2);
                    }
                }
            }

            @Override
            public void onSucceed(ViewerListBean data) {
                // Replaces list2 with the server's list, so later appends and item clicks use this
                // response's data.
                list2 = data.getList();
                if (vodAdapter == null) {
                    vodAdapter = new VodAdapter(context, list2);
                    videoLv.setAdapter(vodAdapter);
                } else {
                    vodAdapter.onDateChange(list2);
                }
                canLoadMore = data.getTotal() > list2.size() ? true : false;
            }
        });
        // Tapping the transparent area outside the panel closes the dialog.
        dialog.getWindow().findViewById(R.id.vod_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Dialog for a chat message's sender, with three actions: two member-management requests and
     * deleting the message. isLand == 1 selects the landscape layout, which has no blank-area
     * handler. position must still be the index of userBean in msgBeanList, because a successful
     * delete removes that index and refreshes chatAdapter.
     */
    public static Dialog userDialog(final Context context, final MsgBean userBean, int isLand, final int position, final ChatAdapter chatAdapter, final List<MsgBean> msgBeanList) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (isLand == 1) {
            dialog.setContentView(R.layout.dialog_user_hor);
        } else {
            dialog.setContentView(R.layout.dialog_user);
            dialog.getWindow().findViewById(R.id.user_blank_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        ImageView avatar = dialog.getWindow().findViewById(R.id.dialog_user_avatar);
        TextView nickname = dialog.getWindow().findViewById(R.id.dialog_user_nick);
        TextView id = dialog.getWindow().findViewById(R.id.dialog_user_id);
        nickname.setText(userBean.getMsg().getFromNick());
        id.setText("视界号：" + userBean.getMsg().getFrom());
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(userBean.getMsg().getFromAvatar()), avatar);
        dialog.getWindow().findViewById(R.id.dialog_user_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action is refused with a toast while CurLiveInfo.roomId is empty. This also
                // holds for delete, even though the delete request does not send the room id.
                if (CurLiveInfo.roomId.isEmpty()) {
                    dialog.dismiss();
                    ToastUtil.showLongToast("直播间ID为空");
                } else {
                    // Sends code 5 for this sender in the current room. The dialog closes in
                    // onComplete whatever the outcome, and only success shows a toast.
                    Requester.memberManage(CurLiveInfo.roomId, userBean.getMsg().getFrom(), 5, new HttpCallBack<LiveInfoBean>() {
                        @Override
                        protected void onComplete(boolean success) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSucceed(LiveInfoBean data) {
                            ToastUtil.showLongToast("设置成功");
                        }
                    });
                }
            }
        });
        dialog.getWindow().findViewById(R.id.dialog_user_nochat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurLiveInfo.roomId.isEmpty()) {
                    dialog.dismiss();
                    ToastUtil.showLongToast("直播间ID为空");
                } else {
                    // Same request as the manager button but with code 1.
                    Requester.memberManage(CurLiveInfo.roomId, userBean.getMsg().getFrom(), 1, new HttpCallBack<LiveInfoBean>() {
                        @Override
                        protected void onComplete(boolean success) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSucceed(LiveInfoBean data) {
                            ToastUtil.showLongToast("设置成功");
                        }
                    });
                }
            }
        });
        dialog.getWindow().findViewById(R.id.dialog_user_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurLiveInfo.roomId.isEmpty()) {
                    dialog.dismiss();
                    ToastUtil.showLongToast("直播间ID为空");
                } else {
                    // Deletes by the message's own id. Only on success is the local row removed,
                    // at the captured position, and the chat list refreshed.
                    Requester.delMsg((userBean.getMsg().getId()), new HttpCallBack<DefaultStringBean>() {
                        @Override
                        protected void onComplete(boolean success) {
                            super.onComplete(success);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSucceed(DefaultStringBean data) {
                            dialog.dismiss();
                            ToastUtil.showShortToast("删除成功");
                            msgBeanList.remove(position);
                            chatAdapter.onDateChange(msgBeanList);
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /**
     * Shows the live info's HTML content in a WebView inside a popup. Tapping the blank area
     * closes it.
     */
    public static Dialog detailsDialog(final Context context, LiveInfoBean liveInfoBean) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_details);
        WebView webView = dialog.getWindow().findViewById(R.id.details_web);
        dialog.getWindow().findViewById(R.id.details_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode zoom the page out to fit the WebView's width. Vertical
        // scrolling stays on for long content.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        // Loads the content string as HTML with no base URL, so any relative links in it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, liveInfoBean.getContent(), "text/html", "UTF-8", null);

        return dialog;
    }

    /**
     * Read-only popup listing viewers through RankAdapter. The only action is closing it via the
     * blank area or back.
     */
    public static Dialog rankDialog(Context context, List<ViewerBean> list) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_rank);
        ListView lv = dialog.getWindow().findViewById(R.id.rank_lv);
        RankAdapter adapter = new RankAdapter(context, list);
        lv.setAdapter(adapter);
        dialog.getWindow().findViewById(R.id.rank_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Form for sending a red packet. The send button passes the two EditText views themselves, not
     * their text, so the callback must read and check the count and amount. isRmb is true only
     * when the rmb_rb radio button is checked. The context must be a PLMediaPlayerActivity for the
     * dismiss handler's cast.
     */
    public static Dialog luckyMoneyDialog(final Context context, final LuckCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_lucky_money);
        final EditText num = dialog.getWindow().findViewById(R.id.dialog_luck_num);
        final EditText money = dialog.getWindow().findViewById(R.id.dialog_luck_money);
        final RadioGroup radioGroup = dialog.getWindow().findViewById(R.id.pay_radio);

        dialog.getWindow().findViewById(R.id.dialog_luck_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCallBack(num, money, radioGroup.getCheckedRadioButtonId() == R.id.rmb_rb);
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.luck_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs on every kind of dismissal (send, blank area or back). It clears focus from both
        // fields and hides the activity's soft keyboard so it does not stay up after the form
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                num.clearFocus();
                money.clearFocus();
                ((PLMediaPlayerActivity) context).hideInputKeyboard();
            }
        });
        return dialog;
    }

    /**
     * Grid of award options. Tapping a cell stores its index in adapter.selectItem, and send
     * reports that index with the payment choice. If nothing was tapped, send reports whatever
     * selectItem already held.
     */
    public static Dialog awardDialog(Context context, List<AwardBean> list, final AwardCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_award);
        GridView mGridView = dialog.getWindow().findViewById(R.id.dialog_award_gv);
        final RadioGroup radioGroup = dialog.getWindow().findViewById(R.id.pay_radio);
        final AwardGridAdapter adapter = new AwardGridAdapter(context, list);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.selectItem = position;
                adapter.notifyDataSetChanged();
            }
        });
        dialog.getWindow().findViewById(R.id.dialog_award_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCallBack(adapter.selectItem, radioGroup.getCheckedRadioButtonId() == R.id.rmb_rb);
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.award_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Gift picker built on GiftGridViewGallery. It changes the caller's giftList by inserting two
     * empty GiftBean entries at the front, so after this call real gifts start at index 2.
     */
    public static Dialog giftDialog(final Context context, final List<GiftBean> giftList, final AwardCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_gift);
        LinearLayout linearLayout = dialog.getWindow().findViewById(R.id.gift_ll);
        final RadioGroup radioGroup = dialog.getWindow().findViewById(R.id.pay_radio);
        GiftBean emptyBean = new GiftBean();
        giftList.add(0, emptyBean);
        giftList.add(0, emptyBean);
        GiftGridViewGallery mGallery = new GiftGridViewGallery(context, giftList);
        linearLayout.addView(mGallery);
        dialog.getWindow().findViewById(R.id.dialog_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = -1;
                // The search starts at 2 to skip the two inserted entries. The reported position
                // is an index into the padded list, so the first real gift is reported as 2, and
                // -1 means nothing is selected.
                for (int i = 2; i < giftList.size(); i++) {
                    if (giftList.get(i).isSelected()) {
                        position = i;
                        break;
                    }
                }
                callBack.onCallBack(position, radioGroup.getCheckedRadioButtonId() == R.id.rmb_rb);
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.gift_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Non-cancelable choice dialog. lu_video calls onSure, select_video calls onCancel, and
     * pay_cancel just closes without a callback. It uses the platform's default dialog theme
     * instead of the custom styles.
     */
    public static Dialog addVideoDialog(final Activity activity, final LiveCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        // Removing the title bar must happen before setContentView; requesting a window feature
        // after content is added throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //独立设置
        dialog.getWindow().findViewById(R.id.lu_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.onSure();
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.select_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.onCancel();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Red packet opening dialog showing the sender's avatar and nick. Details and open each call
     * their callback and then dismiss; close and the blank area only dismiss.
     */
    public static Dialog openLuckyMoney(Context context, String avatarUrl, String nick, final RedPockCallBack redPockCallBack) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_open_lucky);
        ImageView avatar = dialog.getWindow().findViewById(R.id.open_money_avatar);
        TextView nickname = dialog.getWindow().findViewById(R.id.open_money_nickname);
        final RelativeLayout layout = dialog.getWindow().findViewById(R.id.redpack_rl);
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(avatarUrl), avatar);
        nickname.setText(nick);

        // First of four 100 ms scale steps around the packet's centre, linked through
        // onAnimationEnd: 1.0 to 1.1, then 0.95, then 1.05, then back to 1.0, about 400 ms in all.
        // Each step starts from the scale where the previous one ended, so there is no visible
        // jump.
        ScaleAnimation animation_suofang0 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation
                .RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation_suofang0.setDuration(100);//设置动画持续时间
        layout.startAnimation(animation_suofang0);

        final ScaleAnimation animation_suofang = new ScaleAnimation(1.1f, 0.95f, 1.1f, 0.95f, Animation
                .RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation_suofang.setDuration(100);//设置动画持续时间

        final ScaleAnimation animation_suofang1 = new ScaleAnimation(0.95f, 1.05f, 0.95f, 1.05f, Animation
                .RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation_suofang1.setDuration(100);//设置动画持续时间

        final ScaleAnimation animation_suofang2 = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation_suofang2.setDuration(100);//设置动画持续时间
        // Each listener starts the next step when the current one ends. The last step has no
        // listener, so the sequence stops at normal size.
        animation_suofang0.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(animation_suofang);
            }
        });
        animation_suofang.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(animation_suofang1);
            }
        });
        animation_suofang1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.startAnimation(animation_suofang2);
            }
        });
        dialog.getWindow().findViewById(R.id.open_money_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.open_money_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPockCallBack.details();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.open_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPockCallBack.open();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.dialog_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Variant of openLuckyMoney on the dialog_open_vtc_lucky layout, with no bounce animation and
     * no blank-area view; an outside touch closes it instead. Details and open each run their
     * callback before dismissing.
     */
    public static Dialog openVtcLuckyMoney(Context context, String avatarUrl, String nick, final RedPockCallBack redPockCallBack) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_open_vtc_lucky);
        ImageView avatar = dialog.getWindow().findViewById(R.id.open_money_avatar);
        TextView nickname = dialog.getWindow().findViewById(R.id.open_money_nickname);
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(avatarUrl), avatar);
        nickname.setText(nick);
        dialog.getWindow().findViewById(R.id.open_money_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.open_money_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPockCallBack.details();
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.open_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPockCallBack.open();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Read-only popup for a red packet's record. The header shows bean.getText() and the list
     * shows bean.getList() through RedPackListAdapter.
     */
    public static Dialog RedPackLog(Context context, ViewerListBean bean) {
        final Dialog dialog = new Dialog(context, R.style.PopDialog2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_lucky_log);
        ListView lv = dialog.getWindow().findViewById(R.id.open_redpack_list);
        TextView text = dialog.getWindow().findViewById(R.id.redpack_total);
        text.setText(bean.getText());
        RedPackListAdapter adapter = new RedPackListAdapter(context, bean.getList());
        lv.setAdapter(adapter);
        dialog.getWindow().findViewById(R.id.dialog_blank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Two-way result for getLiveDialog and addVideoDialog. In getLiveDialog exactly one method
     * runs, before the dialog is dismissed.
     */
    public interface LiveCallBack {
        void onSure();

        void onCancel();
    }

    /**
     * Confirm-only result. The dialogs that use it call it only from their confirm button.
     */
    public interface CallBack {
        void onCallBack();
    }

    /**
     * Receives the red packet form's count and amount fields, plus whether the rmb_rb payment
     * option was checked when send was pressed.
     */
    public interface LuckCallBack {
        void onCallBack(EditText num, EditText m, boolean isRmb);
    }

    /**
     * Selected index and payment choice. For awardDialog the index is adapter.selectItem; for
     * giftDialog it is an index into the padded gift list, or -1 when no gift is selected.
     */
    public interface AwardCallBack {
        void onCallBack(int position, boolean isRmb);
    }

    /**
     * Actions of the red packet opening dialogs. Each one is invoked just before the dialog
     * dismisses itself.
     */
    public interface RedPockCallBack {
        void details();

        void open();
    }
}
