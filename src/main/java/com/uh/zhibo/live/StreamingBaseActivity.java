/*
 * Runs the broadcaster's landscape live-streaming screen: it builds a streaming profile and camera
 * and microphone settings from the "pub_url" intent extra, then starts or restarts the stream from
 * the library's state callbacks and draws each camera frame through an FBO. Chat arrives over MQTT
 * through DMS; each message has its emoji keys replaced and is appended to the list behind
 * chatAdapter, while Requester loads the audience strip, share data and red-packet results. Stream
 * start and stop, zoom, mirroring and camera switches all go through mHandler with short delays,
 * so clearing its queue in onPause, onBackPressed, onDestroy and startStreaming cancels whatever
 * is pending. onResume, onPause, onDestroy and the streaming callbacks use mMediaStreamingManager
 * without a null check, so it must be set before onResume runs.
 */
package com.uh.zhibo.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aodianyun.dms.android.DMS;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.UserDetailsActivity;
import com.uh.zhibo.adapter.ChatAdapter;
import com.uh.zhibo.adapter.LiveAudienceRecycleviewAdapter;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.DMSBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.MsgBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.gles.FBO;
import com.uh.zhibo.live.ui.RotateLayout;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ShareDialogUtil;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.Utils;
import com.uh.zhibo.view.CustomTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Acts as the GL texture callback, the preview's tap and zoom listener, and the session and state
 * listener for the streaming library, so every camera, GL and network event of the broadcast lands
 * in this one activity.
 */
public class StreamingBaseActivity extends ShareActivity implements SurfaceTextureCallback,
        CameraPreviewFrameView.Listener, StreamingSessionListener, StreamingStateChangedListener {

    /**
     * Horizontal strip of audience avatars, filled by the getLiveMember request in initView.
     */
    @BaseActivity.id(R.id.audience_rv)
    private RecyclerView recyclerview;

    @BaseActivity.id(R.id.back_iv)
    private ImageView back;

    /**
     * Chat list; its rows mirror msgBeanList by position, which the item click handler relies on.
     */
    @BaseActivity.id(R.id.im_msg_listview)
    private ListView mListViewMsgItems;

    @BaseActivity.id(R.id.live_share_top)
    private ImageView share;

    @BaseActivity.id(R.id.live_all_back)
    private CustomTextView backTitle;

    @BaseActivity.id(R.id.live_camera)
    private ImageView liveCamera;

    @BaseActivity.id(R.id.live_beauty)
    private ImageView beauty;

    @BaseActivity.id(R.id.live_notice)
    private ImageView notice;

    @BaseActivity.id(R.id.live_nochat)
    private ImageView noChat;

    @BaseActivity.id(R.id.live_bottom)
    private RelativeLayout liveBottom;

    @BaseActivity.id(R.id.live_top)
    private FrameLayout liveTop;

    /**
     * Besides laying out the audience strip, a null value marks that the one-time network setup in
     * initView has not run yet.
     */
    private StaggeredGridLayoutManager layoutManager;

    private ChatAdapter chatAdapter;
    /**
     * Backing list shared with chatAdapter: DMS messages are appended here, and list clicks index
     * it with the clicked row position.
     */
    private List<MsgBean> msgBeanList;

    private Dialog closeDialog;
    private String dms_topic = "iSailor_SuperK";

    /**
     * Built only when the live-info request succeeds, so it stays null until then.
     */
    private Dialog shareDialog;
    /**
     * Shown when the stream fails and the device has no network; "retry" calls startStreaming and
     * "exit" finishes the activity.
     */
    private Dialog tryDialog;

    /**
     * Starts true to match the beauty filter enabled in initStreamingUrl; each tap on the beauty
     * button flips it.
     */
    private boolean beautyStatus = true;
    private LiveAudienceRecycleviewAdapter recycleviewAdapter;
    private List<ViewerBean> viewerBeanList;
    /**
     * Flipped by every single tap on the preview through fullScreen().
     */
    private boolean fullScreen = false;

    /**
     * Message codes understood by MyHandler; start and stop are protected so that subclasses can
     * post them as well.
     */
    protected final static int MSG_START_STREAMING = 0;
    protected final static int MSG_STOP_STREAMING = 1;

    private static final int MSG_SET_ZOOM = 2;
    private static final int MSG_PREVIEW_MIRROR = 5;
    private static final int MSG_ENCODING_MIRROR = 6;

    /**
     * Minimum gap between zoom updates; with at most one MSG_SET_ZOOM pending, zoom is applied at
     * most about 30 times a second (1000 / 33).
     */
    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33;

    /**
     * Set only when the publish string uses the "JSON:" form.
     */
    protected JSONObject mJSONObject;

    protected StreamingProfile mProfile;
    protected MediaStreamingManager mMediaStreamingManager;

    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;


    /**
     * When true, a SHUTDOWN state starts streaming again and the flag is cleared.
     */
    private boolean mOrientationChanged = false;
    /**
     * True from the READY state until onPause; tap-to-focus and zoom are ignored while it is
     * false.
     */
    protected boolean mIsReady = false;

    /**
     * Target zoom, kept between 0 and mMaxZoom; MyHandler reads it when MSG_SET_ZOOM fires, so
     * only the latest value is applied.
     */
    private int mCurrentZoom = 0;
    private static final String TAG = "StreamingBaseActivity";
    /**
     * Read from the manager on READY; it stays 0 before that, which makes every computed zoom 0.
     */
    private int mMaxZoom = 0;

    /**
     * Ordinal of the active camera-facing ID; frontBackSwitcher advances it modulo the number of
     * cameras.
     */
    private int mCurrentCamFacingIndex;
    /**
     * Owns the GL resources used to draw each preview frame; its lifetime follows the surface
     * callbacks below.
     */
    private FBO mFBO = new FBO();
    /**
     * Looked up on the first tap after READY and then reused.
     */
    private RotateLayout mRotateLayout;
    protected String mStatusMsgContent;
    /**
     * One shared instance, so onClick can remove a pending switch before posting a new one.
     */
    private frontBackSwitcher mFrontBackSwitcher = new frontBackSwitcher();

    /**
     * Slides the top bar up by its own height (Y from 0 to -1 of its size); the duration of this
     * and the three animations below is set to 300 ms in initView.
     */
    TranslateAnimation topHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f);// 顶部向上

    TranslateAnimation topShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f);//顶部向下

    TranslateAnimation bottomHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f);//底部向下

    TranslateAnimation bottomShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f);//底部向上

    /**
     * Toggled by both mirror messages in MyHandler.
     */
    private boolean mIsEncodingMirror = false;
    /**
     * MyHandler holds the activity only weakly, so queued messages do not keep a finished activity
     * reachable.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake for the whole broadcast and keeps the status bar until
        // fullScreen() first swaps the flags; both are set on the window before the content is
        // created.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Locks the activity to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_camera_streaming);
        StatusBarDarkMode(StreamingBaseActivity.this,3);

        // initView uses the view fields straight away, so they must already be assigned when it
        // runs, hence this order.
        loadView();

        initView();
        // Runs after initView, so chatAdapter and msgBeanList exist by the time the first message
        // can arrive.
        initDMS();
    }

    /**
     * Registers the message callback first, then connects; the room topic is subscribed only from
     * the connect success callback.
     */
    private void initDMS() {

        DMS.init(this, Constants.PUB_KEY, Constants.SUB_KEY, new MqttCallback() {

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.i("dms", "connectionLost");
            }

            @Override
            public void messageArrived(String topic, MqttMessage msg) throws Exception {
                Log.i("messageArrived", msg.toString());
                // Parses the raw MQTT payload as JSON into a DMSBean.
                DMSBean bean = com.alibaba.fastjson.JSONObject.parseObject(msg.toString(), DMSBean.class);

                // Every occurrence of each map key in the text is replaced by the emoji string
                // built from that key's value, so one message can have several different keys
                // replaced.
                for (String key : CurLiveInfo.map.keySet()) {
                    if (bean.getText().contains(key)) {
                        bean.setText(bean.getText().replace(key, CurLiveInfo.getEmojiStringByUnicode(CurLiveInfo.map.get(key))));
                    }
                }

                MsgBean msgBean = new MsgBean();
                msgBean.setMsg(bean);
                // Messages that arrive before the chat list exists are dropped.
                if (chatAdapter != null && msgBeanList != null) {
                    msgBeanList.add(msgBean);
                    chatAdapter.onDateChange(msgBeanList);
                    // Scrolls to the newest row, the last index of the list.
                    mListViewMsgItems.smoothScrollToPosition(mListViewMsgItems.getCount() - 1);

                }

            }
        });
        try {
            DMS.connect(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i("connect dms success", " ");
                    // Subscribing needs an open MQTT connection, so it happens only after connect
                    // succeeds.
                    SubscribeTopic();

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i("failed", exception.toString());
                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes to the current live room's topic; nothing is subscribed when the live bean is
     * missing or its topic is null or empty, and onDestroy applies the same check before it
     * unsubscribes.
     */
    protected void SubscribeTopic() {
        try {
            if (CurLiveInfo.getLiveBean() != null && CurLiveInfo.getLiveBean().getO_topic() != null && !CurLiveInfo.getLiveBean().getO_topic().equals("")) {
                DMS.subscribe(CurLiveInfo.getLiveBean().getO_topic(), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.i("subscribeTopic", "onSuccess");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.i("subscribeTopic", "onFailure");
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    private void initView() {

        // Because the manager is created only here, the layout setup and both network requests run
        // once per activity instance even if initView is called again.
        if (layoutManager == null) {
            // One row laid out horizontally; reverse layout places the first item at the end side.
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            layoutManager.setReverseLayout(true);
            recyclerview.setLayoutManager(layoutManager);


            // The share dialog depends on this response; if the request fails, shareDialog stays
            // null.
            Requester.getLiveInfo(CurLiveInfo.getLiveBean().getO_id(), "", new HttpCallBack<LiveInfoBean>() {

                @Override
                public void onSucceed(final LiveInfoBean data) {

                    shareDialog = ShareDialogUtil.liveShareDialog(StreamingBaseActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.share_wechat:
                                    // The share link is the play URL with "&ts=" and the current
                                    // user's id appended, for example a play URL ending in "?a=1"
                                    // with user id 42 gives "?a=1&ts=42"; the second option sends
                                    // the description as both title and text and passes true.
                                    shareUrlToWeixin(data.getTitle(), data.getDescription(), data.getPoster(), data.getPlay_url() + "&ts=" + UserConfig.getUserInfo().getUser().getO_id(), false);
                                    break;
                                case R.id.share_weixin_friends:
                                    shareUrlToWeixin(data.getDescription(), data.getDescription(), data.getPoster(), data.getPlay_url() + "&ts=" + UserConfig.getUserInfo().getUser().getO_id(), true);
                                    break;
                                default:
                                    break;
                            }
                            shareDialog.dismiss();
                        }
                    });
                }
            });

            // The first response creates the adapter and its click handler, which opens the
            // viewer's profile under the "anchor" extra; later responses only refresh the existing
            // adapter with the new list.
            Requester.getLiveMember(CurLiveInfo.getLiveBean().getO_id(), new HttpCallBack<ViewerListBean>() {
                @Override
                public void onSucceed(ViewerListBean data) {
                    viewerBeanList = data.getList();
                    if (recycleviewAdapter == null) {
                        recycleviewAdapter = new LiveAudienceRecycleviewAdapter(StreamingBaseActivity.this, viewerBeanList, 1);
                        recyclerview.setAdapter(recycleviewAdapter);
                        recycleviewAdapter.setOnItemClickListener(new LiveAudienceRecycleviewAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, UserBean data) {
                                startActivity(new Intent(StreamingBaseActivity.this, UserDetailsActivity.class).putExtra("anchor", data));
                            }
                        });
                    } else {
                        recycleviewAdapter.onDateChange(viewerBeanList);
                    }

                }
            });

        }

        // All seven buttons are dispatched through onClick below by view id.
        back.setOnClickListener(this);
        backTitle.setOnClickListener(this);
        liveCamera.setOnClickListener(this);
        beauty.setOnClickListener(this);
        share.setOnClickListener(this);
        noChat.setOnClickListener(this);
        notice.setOnClickListener(this);

        topHiddenAction.setDuration(300);
        topShowAction.setDuration(300);
        bottomHiddenAction.setDuration(300);
        bottomShowAction.setDuration(300);


        // The list and adapter are created fresh on each call, so earlier chat rows are not kept.
        msgBeanList = new ArrayList<>();
        chatAdapter = new ChatAdapter(this, msgBeanList, mListViewMsgItems);
        mListViewMsgItems.setAdapter(chatAdapter);


        mListViewMsgItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A "custom" message whose custom type is "hongbaoset" opens the red-packet
                // dialog; any other message opens the user dialog for that row.
                if (msgBeanList.get(position).getMsg().getType().equals("custom") && msgBeanList.get(position).getMsg().getCustom().getType().equals("hongbaoset")) {
                    DialogUtil.openLuckyMoney(StreamingBaseActivity.this, msgBeanList.get(position).getMsg().getFromAvatar(), msgBeanList.get(position).getMsg().getFromNick(), new DialogUtil.RedPockCallBack() {
                        @Override
                        public void open() {
                            // Opening first claims the packet with its key, and only when that
                            // succeeds loads and shows the packet's log.
                            final ProgressDialog pd = new ProgressDialog(StreamingBaseActivity.this);
                            pd.setMessage("请稍等...");
                            pd.show();
                            Requester.getRedPack(CurLiveInfo.getLiveBean().getO_id(), msgBeanList.get(position).getMsg().getCustom().getK(), new HttpCallBack<InteractBean>() {
                                @Override
                                protected void onComplete(boolean success) {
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
                                            DialogUtil.RedPackLog(StreamingBaseActivity.this, data).show();
                                        }
                                    });

                                }
                            });

                        }

                        @Override
                        public void details() {
                            final ProgressDialog pd = new ProgressDialog(StreamingBaseActivity.this);
                            pd.setMessage("请稍等...");
                            pd.show();
                            Requester.getRedPackLog(msgBeanList.get(position).getMsg().getCustom().getK(), new HttpCallBack<ViewerListBean>() {
                                @Override
                                protected void onComplete(boolean success) {
                                    pd.dismiss();
                                }

                                @Override
                                public void onSucceed(ViewerListBean data) {
                                    DialogUtil.RedPackLog(StreamingBaseActivity.this, data).show();
                                }
                            });
                        }
                    }).show();

                } else {
                    DialogUtil.userDialog(StreamingBaseActivity.this, msgBeanList.get(position), 0, position, chatAdapter, msgBeanList).show();
                }
            }
        });

        // Stores the room id in shared static state, which onDestroy clears through
        // resetCurLiveInfo.
        CurLiveInfo.roomId = CurLiveInfo.getLiveBean().getO_id();
        backTitle.setText(CurLiveInfo.getLiveBean().getTitle());

        tryDialog = DialogUtil.getLiveDialog(this, "提示", "当前网络不稳定，请重试", "重试", "退出", new DialogUtil.LiveCallBack() {

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                startStreaming();
            }

        });
        closeDialog = DialogUtil.getConfirmDialog(this, "关闭直播", "确认关闭吗？", new DialogUtil.CallBack() {

            @Override
            public void onCallBack() {
                finish();
            }
        });
        // Streaming settings are built last, after the dialogs the state callbacks may show exist.
        initStreamingUrl();
    }

    /**
     * Reads the publish target from the "pub_url" extra, which must be present: a "URL:" prefix
     * means the rest is the publish URL (for example "URL:abc" gives "abc"), and a "JSON:" prefix
     * means the rest is a stream JSON object. Any other value only shows a toast and leaves the
     * profile without a target.
     */
    private void initStreamingUrl() {
        String publishUrlFromServer = getIntent().getStringExtra("pub_url");
        Log.i(TAG, "publishUrlFromServer:" + publishUrlFromServer);

        // Audio at a 44100 Hz sample rate and 48 * 1024 = 49152 bps; video at 30 fps and 800 *
        // 1024 = 819200 bps.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 800 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

        mProfile = new StreamingProfile();
        if (publishUrlFromServer.startsWith("URL:")) {
            try {
                mProfile.setPublishUrl(publishUrlFromServer.substring("URL:".length()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (publishUrlFromServer.startsWith("JSON:")) {
            try {
                mJSONObject = new JSONObject(publishUrlFromServer.substring("JSON:".length()));
                StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);
                mProfile.setStream(stream);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Invalid Publish Url", Toast.LENGTH_LONG).show();
        }

        // Enables adaptive bitrate and the frame-rate controller, and resolves hosts through the
        // DnsManager built by getMyDnsManager.
        mProfile.setVideoQuality(11).setAudioQuality(11)
                .setEncodingSizeLevel(1).setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setDnsManager(getMyDnsManager())
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setVideoAdaptiveBitrateRange(10, 12)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // Streaming starts on the back camera; storing its ordinal lets frontBackSwitcher cycle
        // from it.
        CameraStreamingSetting.CAMERA_FACING_ID facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        mCurrentCamFacingIndex = facingId.ordinal();

        mCameraStreamingSetting = new CameraStreamingSetting();

        // Mirrors the front camera's preview, enables the built-in beauty filter to match
        // beautyStatus, and asks for a medium 16:9 preview.
        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK).setContinuousFocusModeEnabled(true)
                .setFrontCameraMirror(true).setRecordingHint(false)
                .setCameraFacingId(facingId).setBuiltInFaceBeautyEnabled(true).setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.6f, 0.6f, 0.2f)).setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        // Bluetooth SCO is off, so audio is not routed through a Bluetooth headset.
        mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops readiness and clears pending start, zoom and switch messages so none of them fire
        // while paused; readiness returns only with the next READY state.
        mIsReady = false;
        mHandler.removeCallbacksAndMessages(null);
        mMediaStreamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unsubscribes before resetCurLiveInfo below, because the topic is read from that
            // shared state.
            if (CurLiveInfo.getLiveBean() != null && CurLiveInfo.getLiveBean().getO_topic() != null && !CurLiveInfo.getLiveBean().getO_topic().equals("")) {
                DMS.unsubscribe(CurLiveInfo.getLiveBean().getO_topic(), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.i("subscribe", "success!");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.i("unsubscribe", "faild");
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }

        mMediaStreamingManager.destroy();
        shareDialog = null;
        tryDialog = null;
        closeDialog = null;
        // Clears anything still queued so no message reaches a destroyed manager.
        mHandler.removeCallbacksAndMessages(null);

        CurLiveInfo.resetCurLiveInfo();
    }


    /**
     * Builds a DnsManager that is given three resolvers in this order: the DnspodFree resolver,
     * the system default and a resolver at a fixed address; the literal address is parsed without
     * a network lookup.
     */
    private static DnsManager getMyDnsManager() {
        IResolver dnsPod = new DnspodFree();
        IResolver defaultResolver = AndroidDnsServer.defaultResolver();
        IResolver dns = null;
        try {
            dns = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{dnsPod, defaultResolver, dns});
    }

    /**
     * Clearing the whole queue first means calls within 50 ms collapse into one start, and any
     * pending zoom or mirror message is dropped as well.
     */
    protected void startStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    /**
     * Same coalescing as startStreaming: the queue is cleared and one stop is posted 50 ms later.
     */
    protected void stopStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        Log.i(TAG, "onRestartStreamingHandled");
        return mMediaStreamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        Camera.Size size = null;
        if (list != null) {
            for (Camera.Size s : list) {
                if (s.height >= 480) {
                    size = s;
                    break;
                }
            }
        }
        return size;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        fullScreen();
        if (mIsReady) {
            setFocusAreaIndicator();
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        mFBO.release();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        return mFBO.drawFrame(texId, texWidth, texHeight);
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);

        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case READY:
                // Readiness and mMaxZoom are set before startStreaming so that taps and zoom work
                // as soon as the stream starts.
                mIsReady = true;
                mMaxZoom = mMediaStreamingManager.getMaxZoom();

                mStatusMsgContent = getString(R.string.string_state_ready);
                startStreaming();
                break;
            case CONNECTING:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                break;
            case SHUTDOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    startStreaming();
                }
                break;
            case IOERROR:
            case DISCONNECTED:
            case UNKNOWN:
                mStatusMsgContent = getString(R.string.string_state_unknow);
                // The dialog must be shown on the UI thread; with no network the user chooses
                // between retry and exit, otherwise streaming is restarted after the usual 50 ms.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isNetworkAvailable(StreamingBaseActivity.this)) {
                            showDialog(tryDialog);
                        } else {
                            startStreaming();
                        }
                    }
                });
                break;
            case OPEN_CAMERA_FAIL:
                Log.e(TAG, "Open Camera Fail. id:" + extra);
                break;
            case INVALID_STREAMING_URL:
                Log.e(TAG, "Invalid streaming url:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Log.e(TAG, "Unauthorized streaming url:" + extra);
                break;
            case TORCH_INFO:
                if (extra != null) {
                    // For this state the extra carries a Boolean saying whether the torch is
                    // supported.
                    boolean isSupportedTorch = (boolean) extra;
                    Log.i(TAG, "isSupportedTorch=" + isSupportedTorch);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the indicator views once and hands them to the manager; later calls do nothing.
     */
    protected void setFocusAreaIndicator() {
        if (mRotateLayout == null) {
            mRotateLayout = findViewById(R.id.focus_indicator_rotate_layout);
            mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    private class frontBackSwitcher implements Runnable {
        @Override
        public void run() {
            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            // Advances the index modulo the camera count, so with two cameras it alternates
            // between 0 and 1, and the new value is matched against the facing ordinals.
            mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();

            if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
                // Switching to the front camera also queues an encoding-mirror change one second
                // later.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ENCODING_MIRROR), 1000);
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }
            Log.i(TAG, "switchCamera:" + facingId);
            mMediaStreamingManager.switchCamera(facingId);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<StreamingBaseActivity> mActivity;

        MyHandler(StreamingBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StreamingBaseActivity activity = mActivity.get();

            if (activity != null) {
                switch (msg.what) {
                    case MSG_START_STREAMING:
                        // startStreaming runs on a new thread so the handler's thread is not
                        // blocked; its result is only logged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean res = activity.mMediaStreamingManager.startStreaming();
                                Log.i(TAG, "res:" + res);
                            }
                        }).start();
                        break;
                    case MSG_STOP_STREAMING:
                        activity.mMediaStreamingManager.stopStreaming();
                        break;
                    case MSG_SET_ZOOM:
                        // Applies whatever mCurrentZoom holds when the message fires, not the
                        // value at the time it was posted.
                        activity.mMediaStreamingManager.setZoomValue(activity.mCurrentZoom);
                        break;
                    case MSG_PREVIEW_MIRROR:
                        activity.mIsEncodingMirror = !activity.mIsEncodingMirror;
                        activity.mMediaStreamingManager.setPreviewMirror(activity.mIsEncodingMirror);
                        break;
                    case MSG_ENCODING_MIRROR:
                        activity.mIsEncodingMirror = !activity.mIsEncodingMirror;
                        activity.mMediaStreamingManager.setEncodingMirror(true);
                        break;
                    default:
                        Log.e(TAG, "Invalid message");
                        break;
                }
            }
        }
    }

    /**
     * Toggles full screen: entering it swaps the window flags and slides the top and bottom bars
     * out before hiding them, and leaving it restores the flag and slides both bars back in.
     */
    private void fullScreen(){
        fullScreen = !fullScreen;
        if(fullScreen){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            liveTop.startAnimation(topHiddenAction);
            liveBottom.startAnimation(bottomHiddenAction);

            liveTop.setVisibility(View.GONE);
            liveBottom.setVisibility(View.GONE);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            liveTop.startAnimation(topShowAction);
            liveBottom.startAnimation(bottomShowAction);

            liveTop.setVisibility(View.VISIBLE);
            liveBottom.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onBackPressed() {
        // Back does not finish directly; it clears pending messages and asks for confirmation
        // through closeDialog.
        mHandler.removeCallbacksAndMessages(null);
        showDialog(closeDialog);
    }

    @Override
    public void onClick(View v) {
        // Both back controls open the same close confirmation.
        switch (v.getId()) {
            case R.id.back_iv:
                showDialog(closeDialog);
                break;
            case R.id.live_all_back:
                showDialog(closeDialog);
                break;
            case R.id.live_share_top:
                showDialog(shareDialog);
                break;
            case R.id.live_notice:
                // Sends a reminder for the current room and shows a toast only when the request
                // succeeds.
                Requester.remind(CurLiveInfo.getLiveBean().getO_id(), new HttpCallBack<LiveBean>() {
                    @Override
                    public void onSucceed(LiveBean data) {
                        ToastUtil.showShortToast("发送广播成功");
                    }
                });
                break;
            case R.id.live_nochat:
                // Hides or shows the chat list and switches the icon to match its new state.
                if (mListViewMsgItems.getVisibility() == View.VISIBLE) {
                    mListViewMsgItems.setVisibility(View.GONE);
                    noChat.setImageResource(R.drawable.live_nochat_gray);
                } else {
                    mListViewMsgItems.setVisibility(View.VISIBLE);
                    noChat.setImageResource(R.drawable.live_nochat);
                }
                break;
            case R.id.live_beauty:
                // Switches the live video filter between beauty and none and updates the icon to
                // match.
                beautyStatus = !beautyStatus;
                if (beautyStatus) {
                    mMediaStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
                    beauty.setImageResource(R.drawable.beauty_open);
                } else {
                    mMediaStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    beauty.setImageResource(R.drawable.beauty_close);
                }
                break;

            case R.id.live_camera:
                // Removing the pending switch first means rapid taps within 100 ms produce a
                // single camera switch.
                mHandler.removeCallbacks(mFrontBackSwitcher);
                mHandler.postDelayed(mFrontBackSwitcher, 100);
                break;
            default:
                break;
        }
    }
}
