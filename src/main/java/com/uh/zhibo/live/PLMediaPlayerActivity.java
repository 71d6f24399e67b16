/*
 * Plays one room at a time, either a video stream through PLMediaPlayer inside a SurfaceView or a
 * web page inside a WebView, and runs the room's chat, audience strip, ranking, subscription,
 * gift, reward and red packet dialogs around it. onCreate builds the views and dialogs, resetRoom
 * loads a room, and initDms connects the DMS chat client. resetRoom can run again later to switch
 * rooms. When a room's info arrives, the player is rebuilt through initData and prepare, or the
 * WebView loads the page, and the room's chat topic is subscribed. Player state lives in shared
 * fields (mMediaPlayer, isPlaying, mIsStopped, touchSeek) that the lifecycle methods, the click
 * handlers, the player listeners and MyHandler all read and change. Room data is read from the
 * static CurLiveInfo holder, which onDestroy clears.
 */
package com.uh.zhibo.live;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aodianyun.dms.android.DMS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.LiveDetailsActivity;
import com.uh.zhibo.activity.UserDetailsActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.adapter.ChatAdapter;
import com.uh.zhibo.adapter.LiveAudienceRecycleviewAdapter;
import com.uh.zhibo.bean.AwardListBean;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.DMSBean;
import com.uh.zhibo.bean.GiftBean;
import com.uh.zhibo.bean.GiftListBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.MsgBean;
import com.uh.zhibo.bean.MsgListBean;
import com.uh.zhibo.bean.RankBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.gift_anim.LeftGiftControlLayout;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ShareDialogUtil;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.Utils;
import com.uh.zhibo.view.CustomEditText;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PLMediaPlayerActivity extends ShareActivity {
    private static final String TAG = PLMediaPlayerActivity.class.getSimpleName();
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    /**
     * What value SEEKBAR_STATUS has does not matter; it only has to differ from
     * MESSAGE_ID_RECONNECTING so that handleMessage can tell the two apart.
     */
    private static final int SEEKBAR_STATUS = 10086;
    @id(R.id.live_wv)
    public WebView webView;
    @id(R.id.web_rl)
    public RelativeLayout wevRl;
    public Dialog luckDialog, giftDialog, awardDialog;
    @id(R.id.gift_ll)
    public LeftGiftControlLayout giftLl;
    @id(R.id.top_rl)
    public RelativeLayout liveRl;
    @id(R.id.video_stop)
    private ImageView playButton;
    @id(R.id.bottom_comment)
    private LinearLayout chatBottom;
    @id(R.id.chat_blank_view)
    private View chatBlankView;
    @id(R.id.live_comment_et)
    public CustomEditText commentEt;
    @id(R.id.live_comment_avatar)
    private ImageView commentAvatar;
    @id(R.id.SurfaceView)
    private SurfaceView mSurfaceView;
    @id(R.id.live_sub_tv)
    private TextView isSubText;
    @id(R.id.progress_bar)
    private ProgressBar mLoadingView;
    @id(R.id.video_bottom_ll)
    private LinearLayout videoBottom;
    @id(R.id.video_cur_time)
    private TextView videoCurTime;
    @id(R.id.video_total_time)
    private TextView videoTime;
    @id(R.id.live_anchor_avatar)
    private ImageView anchorAvatar;
    @id(R.id.anchor_id_tv)
    private TextView anchorId;
    @id(R.id.live_anchor_name)
    private TextView anchorNickname;
    @id(R.id.video_sb)
    private SeekBar videoSeekBar;
    @id(R.id.live_start)
    private ImageView start;
    @id(R.id.live_share)
    private ImageView share;
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.live_chat_iv)
    private ImageView liveChat;
    @id(R.id.live_vod_iv)
    private ImageView liveVod;
    @id(R.id.live_gift_iv)
    private ImageView liveGift;
    @id(R.id.live_rank_iv)
    private ImageView liveRank;
    @id(R.id.live_rl)
    private RelativeLayout videoRl;
    @id(R.id.live_details_iv)
    private ImageView liveDetails;
    @id(R.id.live_168_iv)
    private ImageView live168;
    @id(R.id.live_service_iv)
    private ImageView liveService;
    @id(R.id.live_bottom)
    private RelativeLayout liveBottonRl;
    @id(R.id.im_msg_listview)
    private ListView msgListView;
    @id(R.id.time_ll)
    private LinearLayout timeLl;
    @id(R.id.live_people_number)
    private TextView people;
    @id(R.id.audience_rv)
    private RecyclerView recyclerview;
    private ChatAdapter chatAdapter;
    private Dialog shareDialog, vodDialog, rankDialog, closeDialog;
    private List<ViewerBean> viewerBeanList;
    private List<MsgBean> msgBeanList;
    private LiveAudienceRecycleviewAdapter recycleviewAdapter;
    /**
     * Set only in the mp4 branch of initData; prepare gives the player a data source only while
     * this is non-null.
     */
    private String mVideoPath = null;
    /**
     * True after onClickStop has released the player; onClickPlay then rebuilds it through prepare
     * instead of resuming, and onPrepared clears the flag.
     */
    private boolean mIsStopped = false;
    /**
     * Starts true so that a reconnect that fires before the first onResume finishes the activity
     * instead of preparing.
     */
    private boolean mIsActivityPaused = true;
    private boolean isDetails;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The next history page to request: 0 for the first page in resetRoom, and it goes up by one
     * after each page that loads.
     */
    private int pageCount = 0;
    /**
     * Guards the scroll-to-top history request. It is cleared while a request runs, so repeated
     * idle events cannot fire duplicate requests.
     */
    private boolean canLoadMore = false;
    /**
     * False while an older history page loads; incoming chat messages then skip the auto-scroll to
     * the bottom so that the prepended page stays in place.
     */
    private boolean isLoadFinish = true;
    /**
     * Set once the DMS connect succeeds; the send action and subscribeTopic both require it.
     */
    private boolean dmsConneted = false;
    /**
     * The topic currently subscribed, or an empty string when none is; resetRoom passes it to
     * unSubscribeTopic before it loads another room.
     */
    private String dmsTopic = "";
    /**
     * Records which payment flow started payWechat ("gift", "dashang", "hongbaoget");
     * onWechatPaySuccess switches rooms only when it is empty.
     */
    public String msgType = "";
    private String rmb = "";
    List<LiveBean> roomList;
    private AVOptions mAVOptions;
    private PLMediaPlayer mMediaPlayer;
    private Dialog tryDialog, detailsDialog;
    private boolean isPlaying = false;
    /**
     * True while the user drags the seek bar, so the periodic SEEKBAR_STATUS update does not pull
     * the thumb back to the play position.
     */
    private boolean touchSeek = false;
    /**
     * Duration in milliseconds from onPrepared; getVideoTime reads it to choose between hour and
     * minute formats.
     */
    private long totalTime;
    /**
     * Shared layout for the video area with a 100 dp top margin, built once in initView and reused
     * by both non-vertical layouts in initData.
     */
    private RelativeLayout.LayoutParams videoRlTopMarginParams;
    /**
     * Posts the reconnect attempt and the 500 ms seek bar updates on the main thread; resetRoom
     * and sendReconnectMessage clear all of its messages.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Keeps only a weak reference to the activity, so queued delayed messages do not keep a
     * finished activity in memory; each message is dropped once the activity is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PLMediaPlayerActivity> mActivity;

        MyHandler(PLMediaPlayerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PLMediaPlayerActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Reconnect checks three gates in order: a paused activity or unavailable streaming
            // ends the activity with result 1, then missing network shows the retry dialog, and
            // only then is the player prepared again.
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (activity.mIsActivityPaused
                            || !Utils.isLiveStreamingAvailable()) {
                        activity.setResult(1);
                        activity.finish();
                        return;
                    }

                    if (!Utils.isNetworkAvailable(activity)) {
                        activity.showDialog(activity.tryDialog);
                        return;
                    }
                    activity.prepare();
                    break;
                // Each tick copies the player position in milliseconds into the seek bar and
                // schedules the next tick 500 ms later. The chain stops once playback is paused or
                // the user is dragging, and play, onPrepared or onStopTrackingTouch starts it
                // again.
                case SEEKBAR_STATUS: {
                    if (activity.isPlaying && !activity.touchSeek) {
                        if (activity.mMediaPlayer != null) {
                            activity.videoSeekBar.setProgress((int) activity.mMediaPlayer.getCurrentPosition());
                            activity.mHandler.removeMessages(SEEKBAR_STATUS);
                            activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(SEEKBAR_STATUS), 500);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Releases the player first so that prepare builds a fresh one with the current mAVOptions. It
     * also removes every pending handler message, seek bar ticks included, so only the single
     * delayed reconnect stays queued.
     */
    private void sendReconnectMessage() {
        release();
        mLoadingView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * initDms runs after initView, so room info and the DMS connection race each other;
     * subscribeTopic is called from both callbacks and only the one that finds both ready actually
     * subscribes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown, so the video does not dim
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_media_player);
        StatusBarDarkMode(this, 3);
        loadView();
        initView();
        initDms();

    }

    /**
     * Wires clicks, chat input, message taps and the seek bar, requests the gift and reward lists
     * and loads the room from the "live_id" intent extra. It also builds the red packet, close and
     * retry dialogs.
     */
    private void initView() {
        videoRlTopMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        videoRlTopMarginParams.setMargins(0, DisplayUtil.dip2px(100), 0, 0);
        // Built only once, as a single-row horizontal staggered grid for the audience avatars.
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerview.setLayoutManager(layoutManager);
        }
        // The time bar with the seek bar is shown only while playback is paused or finished.
        timeLl.setVisibility(View.GONE);
        isSubText.setOnClickListener(this);
        start.setOnClickListener(this);
        playButton.setOnClickListener(this);
        back.setOnClickListener(this);
        liveChat.setOnClickListener(this);
        liveVod.setOnClickListener(this);
        liveGift.setOnClickListener(this);
        liveRank.setOnClickListener(this);
        liveDetails.setOnClickListener(this);
        live168.setOnClickListener(this);
        liveService.setOnClickListener(this);
        share.setOnClickListener(this);
        chatBlankView.setOnClickListener(this);

        initWeb();

        // Returns false in every branch, so the keyboard's send action is not consumed.
        commentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Without a DMS connection the input stays enabled and the text is kept, so
                    // the user can try again.
                    if (!dmsConneted) {
                        ToastUtil.showShortToast("聊天室未连接");
                        return false;
                    }
                    commentEt.clearFocus();
                    // The input is disabled while a send is in flight and enabled again in
                    // onComplete, which blocks double sends.
                    commentEt.setEnabled(false);

                    // Rooms whose is_dms is not "1" refuse chat: the text is dropped and the
                    // normal bottom bar comes back.
                    if (!"1".equals(CurLiveInfo.getLiveInfoBean().getIs_dms())) {
                        ToastUtil.showShortToast("该直播间未开放聊天功能");
                        commentEt.setEnabled(true);
                        commentEt.setText("");
                        chatBottom.setVisibility(View.GONE);
                        liveBottonRl.setVisibility(View.VISIBLE);
                        hideInputKeyboard();
                    } else {
                        if (v.getText().toString().isEmpty()) {
                            ToastUtil.showShortToast("请输入信息");
                            commentEt.setEnabled(true);
                        } else {
                            DMSBean dmsBean = new DMSBean();
                            dmsBean.setMsg(commentEt.getText().toString());
                            dmsBean.setCmd("text");
                            // When list2Position is -1 the message goes to the current room id as
                            // "video"; otherwise it goes to the DialogUtil.list2 entry at that
                            // position as "course".
                            Requester.sendMsg(CurLiveInfo.list2Position == -1 ? CurLiveInfo.getLiveInfoBean().getId() :
                                            DialogUtil.list2.get(CurLiveInfo.list2Position).getId(),
                                    CurLiveInfo.list2Position == -1 ? "video" : "course", null,
                                    JSONObject.toJSONString(dmsBean), new HttpCallBack<LiveBean>() {
                                        @Override
                                        public void onSucceed(LiveBean data) {
                                            ToastUtil.showShortToast("发送成功");
                                        }

                                        @Override
                                        protected void onComplete(boolean success) {
                                            // onComplete runs whether or not the send worked, so
                                            // the input is always re-enabled and the chat bar
                                            // closed.
                                            commentEt.setEnabled(true);
                                            commentEt.setText("");
                                            chatBottom.setVisibility(View.GONE);
                                            liveBottonRl.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                        hideInputKeyboard();
                    }
                }
                return false;
            }
        });

        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only a "custom" message whose custom type is "hongbaoset" opens the red packet
                // dialog; any other message opens the sender's user dialog.
                if (msgBeanList.get(position).getMsg().getType().equals("custom") &&
                        msgBeanList.get(position).getMsg().getCustom().getType().equals("hongbaoset")) {
                    DialogUtil.openLuckyMoney(PLMediaPlayerActivity.this, msgBeanList.get(position).getMsg().getFromAvatar(),
                            msgBeanList.get(position).getMsg().getFromNick(), new DialogUtil.RedPockCallBack() {
                                @Override
                                public void open() {
                                    final ProgressDialog pd = new ProgressDialog(PLMediaPlayerActivity.this);
                                    pd.setMessage("请稍等...");
                                    pd.show();
                                    // Claims the packet by room id and the message's key k; on
                                    // success the same key fetches the claim log, which is then
                                    // shown.
                                    Requester.getRedPack(CurLiveInfo.getLiveInfoBean().getId(),
                                            msgBeanList.get(position).getMsg().getCustom().getK(), new HttpCallBack<InteractBean>() {
                                                @Override
                                                protected void onComplete(boolean success) {
                                                    // This onComplete and the nested one both dismiss
                                                    // pd; dismissing a Dialog that is no longer showing
                                                    // has no effect, so the second call is harmless.
                                                    pd.dismiss();
                                                }

                                                @Override
                                                public void onSucceed(InteractBean data) {
                                                    Requester.getRedPackLog(msgBeanList.get(position).getMsg().getCustom().getK(), new HttpCallBack<ViewerListBean>() {
                                                        @Override
                                                        protected void onComplete(boolean success) {
                                                            pd.dismiss();
                                                        }

                                                        @Override
                                                        public void onSucceed(ViewerListBean data) {
                                                            DialogUtil.RedPackLog(PLMediaPlayerActivity.this, data).show();
                                                        }
                                                    });
                                                }
                                            });
                                }

                                @Override
                                public void details() {
                                    final ProgressDialog pd = new ProgressDialog(PLMediaPlayerActivity.this);
                                    pd.setMessage("请稍等...");
                                    pd.show();
                                    Requester.getRedPackLog(msgBeanList.get(position).getMsg().getCustom().getK(), new HttpCallBack<ViewerListBean>() {
                                        @Override
                                        protected void onComplete(boolean success) {
                                            pd.dismiss();
                                        }

                                        @Override
                                        public void onSucceed(ViewerListBean data) {
                                            DialogUtil.RedPackLog(PLMediaPlayerActivity.this, data).show();
                                        }
                                    });
                                }
                            }).show();
                } else {
                    // Gets the adapter and the list itself, so the dialog can act on the shown
                    // messages directly.
                    DialogUtil.userDialog(PLMediaPlayerActivity.this, msgBeanList.get(position), 0, position,
                            chatAdapter, msgBeanList).show();
                }
            }
        });

        videoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        ImageLoader.getInstance().displayImage(UserConfig.getUserInfo().getUser().getAvatar(), commentAvatar);
        // The gift dialog exists only after this request succeeds; until then giftDialog stays
        // null when the gift button is tapped.
        Requester.getGiftList(new HttpCallBack<GiftListBean>() {
            @Override
            public void onSucceed(final GiftListBean data) {
                giftDialog = DialogUtil.giftDialog(PLMediaPlayerActivity.this, data.getData(), new DialogUtil.AwardCallBack() {
                    @Override
                    public void onCallBack(int position, boolean isMoney) {
                        // A negative position is the dialog's way of saying no gift was selected.
                        if (position < 0) {
                            ToastUtil.showLongToast("请选择一个礼物");
                        } else {
                            final GiftBean giftBean = data.getData().get(position);
                            // msgType and rmb are set before the request, so the later payment
                            // callback can tell which flow it belongs to.
                            msgType = "gift";
                            rmb = giftBean.getMoney();
                            Requester.sendGift(CurLiveInfo.getLiveInfoBean().getId(), "wx", giftBean.getId(),
                                    giftBean.getName(), giftBean.getMoney(), 1, isMoney ? "wxpay" : "surplus", new HttpCallBack<InteractBean>() {
                                        @Override
                                        protected void onServerError(InteractBean data) {
                                            if (data.getApi_msg().equals("old api http://pay.example/cli/shang failed：code -1 大米余额不足")) {
                                                ToastUtil.showShortToast("大米余额不足");
                                            } else {
                                                ToastUtil.showShortToast(data.getApi_msg());
                                            }
                                        }

                                        @Override
                                        public void onSucceed(InteractBean data) {
                                            // A successful order returns the payment parameters,
                                            // which are passed unchanged to payWechat.
                                            payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(),
                                                    data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                                        }
                                    });
                        }
                    }
                });
            }
        });
        Requester.getAwardList(new HttpCallBack<AwardListBean>() {
            @Override
            public void onSucceed(final AwardListBean data) {
                awardDialog = DialogUtil.awardDialog(PLMediaPlayerActivity.this, data.getData(), new DialogUtil.AwardCallBack() {
                    @Override
                    public void onCallBack(int position, boolean isMoney) {
                        // Rewards always send the selected award's price and record rmb as "0.01".
                        msgType = "dashang";
                        rmb = "0.01";
                        Requester.reward(CurLiveInfo.getLiveInfoBean().getId(), "wx", data.getData().get(position).getPrice(), isMoney ? "wxpay" : "surplus", new HttpCallBack<InteractBean>() {
                            @Override
                            protected void onServerError(InteractBean data) {
                                if (data.getApi_msg().equals("old api http://pay.example/cli/shang failed：code -1 大米余额不足")) {
                                    ToastUtil.showShortToast("大米余额不足");
                                } else {
                                    ToastUtil.showShortToast(data.getApi_msg());
                                }
                            }

                            @Override
                            public void onSucceed(InteractBean data) {
                                payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(),
                                        data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                            }
                        });
                    }
                });
            }
        });
        // Loads the first room with an empty vodId, so history and info are looked up by the room
        // id itself.
        resetRoom(getIntent().getStringExtra("live_id"), "");

        luckDialog = DialogUtil.luckyMoneyDialog(this, new DialogUtil.LuckCallBack() {
            @Override
            public void onCallBack(EditText num, EditText money, boolean isMoney) {
                // The packet count and amount are read straight from the dialog's two EditTexts,
                // and the amount is kept in rmb.
                msgType = "hongbaoget";
                rmb = money.getText().toString();
                Requester.sendRedPack(CurLiveInfo.getLiveInfoBean().getId(), "wx", num.getText().toString(),
                        rmb, isMoney ? "wxpay" : "surplus", new HttpCallBack<InteractBean>() {
                            @Override
                            protected void onServerError(InteractBean data) {
                                if (data.getApi_msg().equals("old api http://pay.example/cli/shang failed：code -1 大米余额不足")) {
                                    ToastUtil.showShortToast("大米余额不足");
                                } else {
                                    ToastUtil.showShortToast(data.getApi_msg());
                                }
                            }

                            @Override
                            public void onSucceed(InteractBean data) {
                                payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(),
                                        data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                            }
                        });
            }
        });
        closeDialog = DialogUtil.getConfirmDialog(this, "提示", "确定不再多留一会吗？", new DialogUtil.CallBack() {
            @Override
            public void onCallBack() {
                finish();
            }
        });
        // "重试" retries through sendReconnectMessage; "退出" finishes the activity. MyHandler shows
        // this dialog when the network is down.
        tryDialog = DialogUtil.getLiveDialog(this, "温馨提示", "网络开小差，主播正在赶来~~", "重试", "退出", new DialogUtil.LiveCallBack() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                sendReconnectMessage();
            }
        });
    }

    /**
     * The WebView shows "iframe" rooms; onPageStarted and onPageFinished toggle the same spinner
     * that the player uses for buffering.
     */
    private void initWeb() {
        // Colour 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSaveFormData(false);
        // LOAD_NO_CACHE below makes page loads ignore cached copies, even though app cache is on.
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setLoadWithOverviewMode(false);
        ws.setUseWideViewPort(true);
        // This second call overrides the setLoadWithOverviewMode(false) a few lines above, so
        // overview mode ends up on.
        ws.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets the page load some insecure content while it is served over
            // HTTPS.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * Switches the screen to room id; a non-empty vodId is used instead of id for the info and
     * history lookups. Old room state is cleared first, then the room info, invite rank, audience
     * and first history page are requested in parallel, and each callback fills its own part of
     * the screen.
     */
    public void resetRoom(String id, String vodId) {
        // Drops the previous room's chat topic; an empty dmsTopic means nothing was subscribed and
        // no call is made.
        unSubscribeTopic(dmsTopic);
        // Removes pending reconnects and seek bar ticks that belong to the previous room.
        mHandler.removeCallbacksAndMessages(null);
        timeLl.setVisibility(View.GONE);
        // Rank and subscribe stay disabled until their requests finish, so they cannot act on the
        // previous room's dialog or id.
        liveRank.setEnabled(false);
        isSubText.setEnabled(false);
        // The lists are cleared in place, so the adapters keep the same list objects they were
        // given.
        if (viewerBeanList != null) {
            viewerBeanList.clear();
            recycleviewAdapter.onDateChange(viewerBeanList);
        }
        if (msgBeanList != null) {
            msgBeanList.clear();
            chatAdapter.onDateChange(msgBeanList);
        }
        pageCount = 0;
        canLoadMore = false;
        isLoadFinish = true;
        final String roomId = id;
        // Paging works like this: once the list settles at its first row and canLoadMore is set,
        // the page at pageCount is fetched and prepended.
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (canLoadMore && view.getFirstVisiblePosition() == 0) {
                        canLoadMore = false;
                        isLoadFinish = false;
                        Requester.getMsgHistory(vodId.equals("") ? roomId : vodId, CurLiveInfo.list2Position == -1 ? "video" : "course",
                                pageCount, new HttpCallBack<MsgListBean>() {
                                    @Override
                                    protected void onServerError(MsgListBean data) {

                                    }

                                    @Override
                                    protected void onComplete(boolean success) {
                                        // canLoadMore follows the request result, so after a
                                        // failed page a later scroll to the top can try again.
                                        canLoadMore = success;
                                        isLoadFinish = true;
                                    }

                                    @Override
                                    public void onSucceed(MsgListBean data) {
                                        pageCount++;
                                        // Each emoji key from CurLiveInfo.map found in a text is
                                        // replaced everywhere in it by the emoji string built from
                                        // that key's value.
                                        for (MsgBean msgBean : data.getData()) {
                                            for (String key : CurLiveInfo.map.keySet()) {
                                                if (msgBean.getMsg().getText().contains(key)) {
                                                    msgBean.getMsg().setText(msgBean.getMsg().getText().replace(key,
                                                            CurLiveInfo.getEmojiStringByUnicode(CurLiveInfo.map.get(key))));
                                                }
                                            }
                                        }
                                        // Older messages go in front. Selecting index size keeps
                                        // the row that was on top in view; with 20 new rows, row
                                        // 20 is the old first message.
                                        msgBeanList.addAll(0, data.getData());
                                        chatAdapter.onDateChange(msgBeanList);
                                        msgListView.setSelection(data.getData().size());
                                    }
                                });
                    } else {
                        isLoadFinish = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        Requester.getLiveInfo(id, vodId, new HttpCallBack<LiveInfoBean>() {
            @Override
            public void onSucceed(LiveInfoBean data) {
                // CurLiveInfo.roomId is set only the first time info arrives; later room switches
                // leave it as it is.
                if (CurLiveInfo.roomId.isEmpty()) {
                    CurLiveInfo.roomId = data.getId();
                }
                CurLiveInfo.setLiveInfoBean(data);
                // The previous room's player is released before this room decides between video
                // and web.
                release();
                // The share dialog is built once; its handlers read CurLiveInfo when tapped, so
                // they always share whichever room is current.
                if (shareDialog == null) {
                    shareDialog = ShareDialogUtil.liveShareDialog(PLMediaPlayerActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.share_wechat:
                                    shareUrlToWeixin(CurLiveInfo.getLiveInfoBean().getTitle(), CurLiveInfo.getLiveInfoBean().getDescription(),
                                            CurLiveInfo.getLiveInfoBean().getPoster(), CurLiveInfo.getLiveInfoBean().getPlay_url() + "&ts="
                                                    + UserConfig.getUserInfo().getUser().getO_id(), false);
                                    break;
                                case R.id.share_weixin_friends:
                                    shareUrlToWeixin(CurLiveInfo.getLiveInfoBean().getDescription(), CurLiveInfo.getLiveInfoBean().getDescription(),
                                            CurLiveInfo.getLiveInfoBean().getPoster(), CurLiveInfo.getLiveInfoBean().getPlay_url() + "&ts="
                                                    + UserConfig.getUserInfo().getUser().getO_id(), true);
                                    break;
                            }
                            shareDialog.dismiss();
                        }
                    });
                }
                // The anchor's room list is fetched once. position marks the current room in that
                // list, or stays -1 when the room is not in it.
                if (vodDialog == null) {
                    Requester.getAnchorRooms(CurLiveInfo.getLiveInfoBean().getUid(), new HttpCallBack<LiveListBean>() {
                        @Override
                        public void onSucceed(LiveListBean data) {
                            roomList = data.getData();
                            int position = -1;
                            for (int i = 0; i < roomList.size(); i++) {
                                if (CurLiveInfo.getLiveInfoBean() != null && CurLiveInfo.getLiveInfoBean().getId().
                                        equals(roomList.get(i).getId())) {
                                    position = i;
                                    break;
                                }
                            }
                            vodDialog = DialogUtil.videosDialog(PLMediaPlayerActivity.this, roomList, position);
                        }
                    });
                }
                // Subscribes only if DMS is already connected; otherwise the connect callback
                // subscribes later.
                subscribeTopic();
                if (CurLiveInfo.getLiveInfoBean() != null) {
                    if (CurLiveInfo.getLiveInfoBean().getIcon() != null) {
                        ImageLoader.getInstance().displayImage(CurLiveInfo.getLiveInfoBean().getIcon(), anchorAvatar);
                    }
                    if (CurLiveInfo.getLiveInfoBean().getNickname() != null) {
                        anchorNickname.setText(CurLiveInfo.getLiveInfoBean().getNickname());
                    }
                    if (CurLiveInfo.getLiveInfoBean().getUid() != null) {
                        anchorId.setText("主播号：" + CurLiveInfo.getLiveInfoBean().getUid());
                    }
                    if (CurLiveInfo.getLiveInfoBean().getPlay_num() != null) {
                        people.setText(CurLiveInfo.getLiveInfoBean().getPlay_num());
                    }
                    // An "iframe" room hides the video area and loads video_url in the WebView.
                    // Calling onResume runs its non-mp4 branch, which resumes the WebView timers.
                    if (CurLiveInfo.getLiveInfoBean().getType().equals("iframe")) {
                        release();
                        wevRl.setVisibility(View.VISIBLE);
                        liveRl.setVisibility(View.GONE);
                        webView.loadUrl(CurLiveInfo.getLiveInfoBean().getVideo_url());
                        onResume();
                    } else {
                        // Every other type goes through initData and then prepare, and the video
                        // area is shown instead of the WebView.
                        initData(CurLiveInfo.getLiveInfoBean().getVideo_url());
                        prepare();
                        wevRl.setVisibility(View.GONE);
                        liveRl.setVisibility(View.VISIBLE);
                    }
                    // A null or "0" is_sub shows the subscribe label; any other value shows the
                    // subscribed label.
                    if (data.getIs_sub() != null) {
                        if (data.getIs_sub().equals("0")) {
                            isSubText.setText("订阅");
                        } else {
                            isSubText.setText("已订阅");
                        }
                    } else {
                        isSubText.setText("订阅");
                    }
                    detailsDialog = DialogUtil.detailsDialog(PLMediaPlayerActivity.this, data);
                }
                // Enabled even when the info has no bean, so subscribe is usable once the request
                // succeeds.
                isSubText.setEnabled(true);
            }
        });
        Requester.getInviteRank(id, new HttpCallBack<RankBean>() {
            @Override
            public void onSucceed(RankBean data) {
                rankDialog = DialogUtil.rankDialog(PLMediaPlayerActivity.this, data.getData());
            }

            @Override
            protected void onComplete(boolean success) {
                // Enabled in onComplete even if the request failed, in which case rankDialog keeps
                // its previous value.
                liveRank.setEnabled(true);
            }
        });
        Requester.getLiveMember(id, new HttpCallBack<ViewerListBean>() {
            @Override
            public void onSucceed(final ViewerListBean data) {
                //recycler view
                viewerBeanList = data.getList();
                // The adapter and its click listener are created once; later rooms only hand it
                // the new list.
                if (recycleviewAdapter == null) {
                    recycleviewAdapter = new LiveAudienceRecycleviewAdapter(PLMediaPlayerActivity.this, viewerBeanList);
                    recyclerview.setAdapter(recycleviewAdapter);
                    recycleviewAdapter.setOnItemClickListener(new LiveAudienceRecycleviewAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, UserBean data) {
                            startActivity(new Intent(PLMediaPlayerActivity.this, UserDetailsActivity.class).putExtra("anchor", data));
                        }
                    });
                } else {
                    recycleviewAdapter.onDateChange(viewerBeanList);
                }
                if (viewerBeanList.size() > 0) {
                    recyclerview.scrollToPosition(0);
                }
            }
        });
        Requester.getMsgHistory(vodId.equals("") ? id : vodId, CurLiveInfo.list2Position == -1 ? "video" : "course",
                pageCount, new HttpCallBack<MsgListBean>() {
                    @Override
                    protected void onServerError(MsgListBean data) {

                    }

                    @Override
                    public void onSucceed(final MsgListBean data) {
                        // The first page sets canLoadMore, which turns on scroll paging, and moves
                        // pageCount to 1.
                        pageCount++;
                        canLoadMore = true;
                        // msgBeanList becomes the response's list itself, and from here on live
                        // messages and older pages are added to it.
                        msgBeanList = data.getData();
                        for (MsgBean msgBean : msgBeanList) {
                            for (String key : CurLiveInfo.map.keySet()) {
                                if (msgBean.getMsg().getText().contains(key)) {
                                    msgBean.getMsg().setText(msgBean.getMsg().getText().replace(key,
                                            CurLiveInfo.getEmojiStringByUnicode(CurLiveInfo.map.get(key))));
                                }
                            }
                        }
                        // Chat messages arriving before this point are dropped, because
                        // messageArrived needs both chatAdapter and msgBeanList.
                        if (chatAdapter == null) {
                            chatAdapter = new ChatAdapter(PLMediaPlayerActivity.this, msgBeanList, msgListView);
                            msgListView.setAdapter(chatAdapter);
                        } else {
                            chatAdapter.onDateChange(msgBeanList);
                        }
                    }
                });
    }

    /**
     * Connects to the DMS chat service; messages for the subscribed topic come in through
     * messageArrived.
     */
    private void initDms() {
        DMS.init(this, Constants.PUB_KEY, Constants.SUB_KEY, new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {

            }

            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                Log.i("messageArrived", mqttMessage.toString());
                // Each payload is parsed as a DMSBean from JSON, gets the same emoji replacement
                // as history messages and is wrapped in a MsgBean.
                DMSBean dmsBean = JSONObject.parseObject(mqttMessage.toString(), DMSBean.class);
                for (String key : CurLiveInfo.map.keySet()) {
                    if (dmsBean.getText().contains(key)) {
                        dmsBean.setText(dmsBean.getText().replace(key, CurLiveInfo.getEmojiStringByUnicode(CurLiveInfo.map.get(key))));
                    }
                }
                MsgBean msgBean = new MsgBean();
                msgBean.setMsg(dmsBean);
                if (chatAdapter != null && msgBeanList != null) {
                    msgBeanList.add(msgBean);
                    chatAdapter.onDateChange(msgBeanList);
                    // Follows the newest message only when no history page is loading, so
                    // prepending does not fight the scroll.
                    if (isLoadFinish) {
                        msgListView.smoothScrollToPosition(msgListView.getCount() - 1);
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

            }
        });
        try {
            DMS.connect(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.i("connect dms success", " ");
                    // dmsConneted is set before subscribeTopic, because subscribeTopic checks it.
                    dmsConneted = true;
                    subscribeTopic();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.i("failed", throwable.toString());
                }
            });
        } catch (MqttException e) {
            // A connect that throws leaves dmsConneted false, so sending and subscribing stay
            // disabled.
            e.printStackTrace();
        }
    }

    /**
     * An empty topic means nothing is subscribed, so nothing is sent.
     */
    private void unSubscribeTopic(final String topic) {
        if (!topic.isEmpty()) {
            try {
                DMS.unsubscribe(topic, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Log.i("unsubscribeTopic", "onSuccess:" + topic);
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Log.i("unsubscribeTopic", "onSuccess:" + topic);
                    }
                });//取消订阅
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes to the current room's dms_topic and remembers it in dmsTopic. It does nothing
     * unless room info exists, is_dms is "1" and DMS is connected. A room with no topic resets
     * dmsTopic to empty, so the next resetRoom has nothing to unsubscribe.
     */
    protected void subscribeTopic() {
        if (CurLiveInfo.getLiveInfoBean() != null && "1".equals(CurLiveInfo.getLiveInfoBean().getIs_dms()) && dmsConneted) {
            if (CurLiveInfo.getLiveInfoBean().getDms_topic() != null && !CurLiveInfo.getLiveInfoBean().getDms_topic().isEmpty()) {
                dmsTopic = CurLiveInfo.getLiveInfoBean().getDms_topic();
                if (dmsTopic != null) {
                    try {
                        DMS.subscribe(dmsTopic, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Log.i("subscribeTopic", "onSuccess:" + dmsTopic);
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                Log.i("subscribeTopic", "onFailure:" + dmsTopic);
                            }
                        });//订阅消息
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                dmsTopic = "";
            }
        }
    }

    /**
     * Sets up the layout for the current room's type and, for "mp4" only, the video path and
     * player options that prepare will use. Registering mCallback here lets a surface that is
     * created later start playback through prepare.
     */
    private void initData(String rtmp) {
        mSurfaceView.getHolder().addCallback(mCallback);

        if (CurLiveInfo.getLiveInfoBean().getType().equals("mp4")) {
            // is_vertical "1" gives a full-screen video with the chat list 200 dp high at the
            // bottom. Otherwise the video sits under a 100 dp top margin and the chat list fills
            // the space below it.
            if (CurLiveInfo.getLiveInfoBean().getIs_vertical().equals("1")) {
                videoRl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                liveRl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(200));
                listParam.setMargins(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(83), DisplayUtil.dip2px(76));
                listParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                msgListView.setSelector(R.color.transparent);
                msgListView.setStackFromBottom(true);
                msgListView.setLayoutParams(listParam);
            } else {
                videoRl.setLayoutParams(videoRlTopMarginParams);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Both rules tie the video area's top and bottom to the view with id fix.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fix);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fix);
                liveRl.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                listParam.setMargins(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(83), DisplayUtil.dip2px(76));
                listParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                msgListView.setSelector(R.color.transparent);
                msgListView.setStackFromBottom(true);
                listParam.addRule(RelativeLayout.BELOW, R.id.live_rl);
                msgListView.setLayoutParams(listParam);
            }
            mVideoPath = rtmp;
            int isLiveStreaming = 0;

            mAVOptions = new AVOptions();
            // Prepare and frame reads each time out after 10 000 ms, which leads to
            // ERROR_CODE_PREPARE_TIMEOUT or ERROR_CODE_READ_FRAME_TIMEOUT and then a reconnect.
            mAVOptions.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
            mAVOptions.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
            mAVOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
            if (isLiveStreaming == 1) {
                mAVOptions.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
            }
            // The decoder comes from the "mediaCodec" intent extra and defaults to software
            // decoding; onError can switch it to software later.
            int codec = getIntent().getIntExtra("mediaCodec", AVOptions.MEDIA_CODEC_SW_DECODE);
            mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, codec);

            // With start-on-prepared at 0 the player waits after preparing; onPrepared then calls
            // start itself.
            mAVOptions.setInteger("start-on-prepared", 0);

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Asks for lasting audio focus on the music stream without a focus listener; onDestroy
            // gives it back.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // Types other than "mp4" get the top-margin layout only; no path or options are set
            // here.
            videoRl.setLayoutParams(videoRlTopMarginParams);
            RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            listParam.setMargins(DisplayUtil.dip2px(15), DisplayUtil.dip2px(15), DisplayUtil.dip2px(83), DisplayUtil.dip2px(76));
            listParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            msgListView.setSelector(R.color.transparent);
            msgListView.setStackFromBottom(true);
            listParam.addRule(RelativeLayout.BELOW, R.id.live_rl);
            msgListView.setLayoutParams(listParam);
        }
    }

    @Override
    protected void onWechatPaySuccess() {
        if (msgType.equals("")) {
            vodDialog = DialogUtil.videosDialog(this, roomList, CurLiveInfo.list1Position);
            resetRoom(CurLiveInfo.getLiveInfoBean().getId(), DialogUtil.list2.get(CurLiveInfo.list2Position).getId());
        }
        ToastUtil.showShortToast("支付成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes using the bean's topic; this runs before resetCurLiveInfo below clears the
        // bean.
        if (CurLiveInfo.getLiveInfoBean() != null && CurLiveInfo.getLiveInfoBean().getDms_topic() != null
                && !CurLiveInfo.getLiveInfoBean().getDms_topic().isEmpty()) {
            unSubscribeTopic(CurLiveInfo.getLiveInfoBean().getDms_topic());
        }
        vodDialog = null;
        detailsDialog = null;
        rankDialog = null;
        luckDialog = null;
        giftDialog = null;
        awardDialog = null;
        shareDialog = null;
        tryDialog = null;
        closeDialog = null;
        // The WebView is cleared and destroyed here and must not be used after this point.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearFocus();
        webView.destroy();
        // The surface callback is removed before release, so surface events cannot call prepare
        // again while the activity is torn down.
        mSurfaceView.getHolder().removeCallback(mCallback);
        release();
        // CurLiveInfo is static, so it is cleared here to keep this room's data from reaching the
        // next screen.
        CurLiveInfo.resetCurLiveInfo();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsActivityPaused = false;

        if (CurLiveInfo.getLiveInfoBean() != null) {
            if (CurLiveInfo.getLiveInfoBean().getType().equals("mp4")) {
                if (liveRl.getVisibility() == View.VISIBLE) {
                    onClickPlay();
                } else {
                    onClickStop();
                }
            } else {
                webView.resumeTimers();
                try {
                    // WebView.onResume is called through reflection, and each lookup or call
                    // failure is only printed.
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mIsActivityPaused = true;
        // An mp4 room's video pauses while the screen is away; onResume plays it on.
        if (CurLiveInfo.getLiveInfoBean() != null && CurLiveInfo.getLiveInfoBean().getType().equals("mp4")) {
            onClickPause();
        }
    }

    /**
     * Does nothing when no player exists. Otherwise it pauses, shows the restart icon and the time
     * bar, and the SEEKBAR_STATUS chain stops because isPlaying is false.
     */
    public void onClickPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPlaying = false;
            playButton.setImageResource(R.drawable.live_restart);
            timeLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A stopped player is rebuilt through prepare and starts in onPrepared; a paused one is
     * resumed in place.
     */
    public void onClickPlay() {
        timeLl.setVisibility(View.GONE);
        if (mIsStopped) {
            prepare();
        } else if (mMediaPlayer != null) {
            mIsStopped = false;
            // play() also sets the state, the button and the progress ticks.
            if (!isPlaying) play();
        }
    }

    /**
     * Sets mIsStopped and releases the player, so the next onClickPlay rebuilds the player
     * through prepare().
     */
    public void onClickStop() {
        // The icon is set even when no player exists, so the button shows restart after any stop.
        playButton.setImageResource(R.drawable.live_restart);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        isPlaying = false;
        mIsStopped = true;
        mMediaPlayer = null;
    }

    /**
     * Detaches the surface but keeps the player and its position; when the surface comes back,
     * surfaceCreated calls prepare, which only reattaches it.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Unlike onClickStop, this does not set mIsStopped, so callers that follow it with prepare get
     * a fresh player.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The video area's visibility tells video rooms from web rooms, so a surface appearing
            // during web playback does not start the player.
            if (liveRl.getVisibility() == View.VISIBLE)
                prepare();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @TargetApi(16)
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseWithoutStop();
        }
    };

    /**
     * With an existing player, only the display is reattached. Otherwise a new player gets the
     * listeners, a partial wake lock, the data source and the display, and then prepares
     * asynchronously, which ends in onPrepared or onError.
     */
    private void prepare() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        } else {
            try {
                mMediaPlayer = new PLMediaPlayer(this, mAVOptions);

                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);

                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

                // When no video path is set, the new player is built but gets no data source and
                // never prepares.
                if (mVideoPath != null) {
                    mMediaPlayer.setDataSource(mVideoPath);
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                    mMediaPlayer.prepareAsync();
                }
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // The half-built player is released and cleared, so the next prepare starts over
                // from a new one.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Progress is measured in milliseconds, because onPrepared sets the maximum to the duration
     * and the ticks set the play position.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for programmatic updates alike, so the current-time label
            // always follows the thumb.
            videoCurTime.setText(getVideoTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touchSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            touchSeek = false;
            if (mMediaPlayer != null) {
                // Seeks once, when the drag ends, not while it moves, and then starts the 500 ms
                // ticks again.
                mMediaPlayer.seekTo(seekBar.getProgress());
                mHandler.removeMessages(SEEKBAR_STATUS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
            }
        }
    };

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            // Starts the player by hand, because start-on-prepared is 0; mIsStopped is cleared so
            // onClickPlay no longer rebuilds.
            mMediaPlayer.start();
            mIsStopped = false;

            // Only "mp4" rooms set up the seek bar. For example, a 90 000 ms video gets max 90 000
            // and a total label of "01:30".
            if (CurLiveInfo.getLiveInfoBean().getType().equals("mp4")) {
                isPlaying = true;
                touchSeek = false;
                totalTime = mp.getDuration();
                videoSeekBar.setProgress(0);
                videoSeekBar.setMax((int) mp.getDuration());
                videoTime.setText(getVideoTime(totalTime));
                mHandler.removeMessages(SEEKBAR_STATUS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
            }
        }
    };

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            // Buffering shows the spinner; buffering ending or the first rendered frame hides it
            // again.
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    mLoadingView.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            ToastUtil.showLongToast("播放完毕");
            isPlaying = false;
            playButton.setImageResource(R.drawable.live_restart);
            timeLl.setVisibility(View.VISIBLE);
            // Moves the thumb to the end, because the last 500 ms tick may have stopped short of
            // the full duration.
            if (mMediaPlayer != null) {
                videoSeekBar.setProgress((int) mMediaPlayer.getDuration());
            }
        }
    };

    /**
     * Timeouts, disconnects, IO errors and hardware decode failures lead to a reconnect. The other
     * known codes show a toast and leave the player released until the user acts again.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    ToastUtil.showLongToast("无效的地址");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    // On a missing resource the seek listener is removed, so dragging no longer
                    // seeks or updates the time label.
                    videoSeekBar.setOnSeekBarChangeListener(null);
                    ToastUtil.showLongToast("很抱歉，资源未找到");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    ToastUtil.showLongToast("连接被拒绝");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    ToastUtil.showLongToast("抱歉，此为空的播放集");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    ToastUtil.showLongToast("未授权的地址");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_HW_DECODE_FAILURE:
                    // Switches to software decoding before the reconnect, because the player that
                    // prepare builds next reads mAVOptions.
                    mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_SW_DECODE);
                    isNeedReconnect = true;
                    break;
                default:
                    ToastUtil.showLongToast("发生未知错误，请重试");
            }
            // The failed player is always released; sendReconnectMessage below would release it
            // again, which does nothing once it is null.
            release();
            if (isNeedReconnect) {
                sendReconnectMessage();
            }
            return true;
        }
    };

    /**
     * Formats a time in milliseconds. Hours appear only when totalTime is at least one hour: 3 725
     * 000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05" for such a video and "02:05" for a shorter
     * one.
     */
    private String getVideoTime(long time) {
        int hour, minute, second;
        second = (int) (time / 1000);
        second %= 60;
        minute = (int) (time / 1000 / 60);
        minute %= 60;
        hour = (int) (time / 1000 / 60 / 60);
        return totalTime / 1000 / 60 / 60 > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second) :
                String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes the chat input bar; the next one finishes the activity.
        if (chatBottom.getVisibility() == View.VISIBLE) {
            liveBottonRl.setVisibility(View.VISIBLE);
            chatBottom.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Toggles between playing and paused. It does nothing until a path and a player exist, so it
     * cannot start a stopped or released player.
     */
    private void play() {
        if (mVideoPath != null && mMediaPlayer != null) {
            isPlaying = !isPlaying;
            if (isPlaying) {
                mMediaPlayer.start();
                playButton.setImageResource(R.drawable.live_stop);
                timeLl.setVisibility(View.GONE);
                mHandler.removeMessages(SEEKBAR_STATUS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
            } else {
                mMediaPlayer.pause();
                playButton.setImageResource(R.drawable.live_restart);
                timeLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before every click, whichever view was tapped.
        hideInputKeyboard();
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.live_start:
            // The big start image and the small control button both toggle through play.
            case R.id.video_stop:
                play();
                break;
            case R.id.live_details_iv:
                isDetails = true;
                startActivity(new Intent(this, LiveDetailsActivity.class));
                break;
            case R.id.live_168_iv:
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.live_service_iv:
                DialogUtil.getPublishDialog(this, "拨打客服电话", "400-0000-000", "打电话",
                        new DialogUtil.CallBack() {
                            @Override
                            public void onCallBack() {
                                // The dial intent uses Constants.SERVICE_PHONE, not the text shown
                                // in the dialog.
                                startActivity(new Intent(Intent.ACTION_DIAL)
                                        .setData(Uri.parse("tel:" + Constants.SERVICE_PHONE)));
                            }
                        }).show();
                break;
            case R.id.live_chat_iv:
                // A missing bean or is_dms gives the toast with a trailing period; any value other
                // than "1" gives the one without.
                if (CurLiveInfo.getLiveInfoBean() == null || CurLiveInfo.getLiveInfoBean().getIs_dms() == null) {
                    ToastUtil.showShortToast("该直播间未开放聊天功能.");
                } else if (!CurLiveInfo.getLiveInfoBean().getIs_dms().equals("1")) {
                    ToastUtil.showShortToast("该直播间未开放聊天功能");
                } else {
                    chatBottom.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_vod_iv:
                showDialog(vodDialog);
                break;
            case R.id.live_gift_iv:
                showDialog(giftDialog);
                break;
            case R.id.live_rank_iv:
                showDialog(rankDialog);
                break;
            case R.id.live_share:
                showDialog(shareDialog);
                break;
            case R.id.chat_blank_view:
                chatBottom.setVisibility(View.GONE);
                liveBottonRl.setVisibility(View.VISIBLE);
                break;
            case R.id.live_sub_tv:
                // Disabled until the request completes, so repeated taps cannot send overlapping
                // subscribe requests; the label then follows is_sub from the reply.
                isSubText.setEnabled(false);
                Requester.subscribeLive(CurLiveInfo.getLiveInfoBean().getId(), new HttpCallBack<LiveInfoBean>() {
                    @Override
                    public void onSucceed(LiveInfoBean data) {
                        if (data.getIs_sub().equals("1")) {
                            isSubText.setText("已订阅");
                        } else {
                            isSubText.setText("订阅");
                        }
                    }

                    @Override
                    protected void onComplete(boolean success) {
                        isSubText.setEnabled(true);
                    }
                });
                break;
        }
    }
}
