/*
 * Plays one video, described by a LiveBean passed in the intent, on a SurfaceView with
 * PLMediaPlayer, and adds a play/pause button, a seek bar with time labels, a share dialog and a
 * reconnect dialog. onCreate reads the bean and sets up layout and player options in initData. The
 * surface callback then runs prepare, which builds the player and prepares it asynchronously.
 * onPrepared starts playback and begins a 500 ms SEEKBAR_STATUS tick loop through MyHandler.
 * Errors release the player, and timeout, I/O, disconnect or hardware-decode errors go through
 * sendReconnectMessage, whose delayed message runs prepare again. The handler, the listeners and
 * the buttons share mMediaPlayer and the flags isPlaying, touchSeek, mIsStopped and
 * mIsActivityPaused.
 */
package com.uh.zhibo.live;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ShareDialogUtil;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 视频播放页面
 */
public class VideoActivity extends ShareActivity {
    /**
     * Set in initData from liveBean.getName(). prepare only sets a data source when this is
     * non-null, and play() does nothing while it is null.
     */
    private String mVideoPath = null;
    /**
     * Set to true only by onClickStop and cleared in onPrepared. While it is true, onClickPlay
     * rebuilds the player through prepare instead of resuming.
     */
    private boolean mIsStopped = false;

    /**
     * 音视频播发器
     */
    private PLMediaPlayer mMediaPlayer;
    /**
     * Built once in initData and passed to every player that prepare creates. onError can switch
     * its codec to software decoding, so all later players keep that setting.
     */
    private AVOptions mAVOptions;

    /**
     * 页面是否处于暂停状态
     */
    private boolean mIsActivityPaused = true;
    /**
     * Set to true by onPrepared and flipped by play(). Set to false by pause, completion and stop.
     * The seek bar tick loop runs only while it is true.
     */
    private boolean isPlaying = false;
    /**
     * True while the user drags the seek bar, so that the tick does not move the thumb under the
     * finger.
     */
    private boolean touchSeek = false;
    /**
     * These stay 0 until surfaceChanged reports the surface size. onVideoSizeChanged divides by
     * them to scale the video.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private Dialog shareDialog;//分享弹窗
    private Dialog tryDialog;//重连提示窗
    private LiveBean liveBean;
    /**
     * Full width, wrap-content height, 100 dp top margin. It is applied to videoRl for
     * non-vertical videos, and for vertical videos whose scaled height is below half the screen.
     */
    private RelativeLayout.LayoutParams videoRlTopMarginParams;//动态设置控制块
    /**
     * The image used for sharing, chosen in onCreate: the bean's poster, else the user's poster,
     * else the user's avatar.
     */
    private String pic = "";

    /**
     * Duration in milliseconds, taken from the player in onPrepared. getVideoTime uses it to
     * choose between hh:mm:ss and mm:ss.
     */
    private long totalTime;

    // 播放进度显示UI
    @BaseActivity.id(R.id.progress_bar)
    private ProgressBar mLoadingView;
    @BaseActivity.id(R.id.live_rl)
    private RelativeLayout videoRl;
    @BaseActivity.id(R.id.SurfaceView)
    private SurfaceView mSurfaceView;
    @BaseActivity.id(R.id.back_iv)
    private ImageView back;
    @BaseActivity.id(R.id.share_video)
    private ImageView share;

    @BaseActivity.id(R.id.video_stop)
    private ImageView playButton;//video播放 暂停
    @BaseActivity.id(R.id.video_cur_time)
    private TextView videoCurTime;
    @BaseActivity.id(R.id.video_total_time)
    private TextView videoTime;
    @BaseActivity.id(R.id.video_sb)
    private SeekBar videoSeekBar;

    private final MyHandler mHandler = new MyHandler(this);
    private static final int MESSAGE_ID_RECONNECTING = 1;
    /**
     * The "what" code of the repeating progress tick. It differs from MESSAGE_ID_RECONNECTING, so
     * removeMessages can target either one.
     */
    private static final int SEEKBAR_STATUS = 10086;

    /**
     * Holds the activity only through a WeakReference, so delayed messages in the queue do not
     * keep it reachable. A message that arrives after the activity has been collected is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoActivity> mActivity;

        MyHandler(VideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_ID_RECONNECTING:
                        // Reconnects only while the activity is in the foreground and
                        // Utils.isLiveStreamingAvailable() holds; otherwise the activity finishes
                        // with result 1. With no network it shows tryDialog instead, and that
                        // dialog's retry button calls sendReconnectMessage again.
                        if (!activity.mIsActivityPaused && Utils.isLiveStreamingAvailable()) {
                            if (!Utils.isNetworkAvailable(activity)) {
                                activity.showDialog(activity.tryDialog);
                                break;
                            }
                            activity.prepare();
                        } else {
                            activity.setResult(1);
                            activity.finish();
                        }
                        break;
                    case SEEKBAR_STATUS:
                        // The tick reschedules itself every 500 ms only while playing, not
                        // dragging and holding a player. If any of these fails, the loop ends
                        // until play(), onPrepared or onStopTrackingTouch starts it again.
                        // removeMessages keeps at most one tick pending.
                        if (activity.isPlaying && !activity.touchSeek && activity.mMediaPlayer != null) {
                            // The position is in milliseconds, the same unit as the maximum set
                            // from getDuration in onPrepared.
                            activity.videoSeekBar.setProgress((int) activity.mMediaPlayer.getCurrentPosition());
                            activity.mHandler.removeMessages(SEEKBAR_STATUS);
                            activity.mHandler.sendMessageDelayed(activity.mHandler.obtainMessage(SEEKBAR_STATUS), 500);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Drops the current player, shows the spinner and clears every pending message, ticks
     * included, before posting one reconnect attempt 500 ms later.
     */
    private void sendReconnectMessage() {
        release();

        mLoadingView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /*seekBar 滚动监听*/
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for tick updates alike, so the label follows both. For
            // example, progress 65000 with a total under one hour shows "01:05".
            videoCurTime.setText(getVideoTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touchSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens only when the finger lifts, not while dragging. Afterwards the tick
            // loop restarts.
            touchSeek = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(seekBar.getProgress());
                mHandler.removeMessages(SEEKBAR_STATUS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        StatusBarDarkMode(this, 3);
        loadView();
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        playButton.setOnClickListener(this);
        videoRlTopMarginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is 100 dp converted to pixels for the screen.
        videoRlTopMarginParams.setMargins(0, DisplayUtil.dip2px(100), 0, 0);

        // "重试" (retry) rebuilds the player through sendReconnectMessage. "退出" (exit) closes the
        // activity.
        tryDialog = DialogUtil.getLiveDialog(this, "温馨提示", "网络开小差，请重新连接~", "重试", "退出", new DialogUtil.LiveCallBack() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                sendReconnectMessage();
            }
        });
        liveBean = (LiveBean) getIntent().getSerializableExtra("videoBean");
        // Without a bean the activity shows a toast and returns before the share dialog, the seek
        // listener and initData are set up.
        if (liveBean == null) {
            ToastUtil.showShortToast("视频数据为空");
            this.finish();
            return;
        }
        // Both null and "" count as having no poster at each level of the fallback.
        if (liveBean.getPoster() != null && !liveBean.getPoster().equals("")) {
            pic = liveBean.getPoster();
        } else if (UserConfig.getUserInfo().getUser().getPoster() != null && !UserConfig.getUserInfo().getUser().getPoster().equals("")) {
            pic = UserConfig.getUserInfo().getUser().getPoster();
        } else {
            pic = UserConfig.getUserInfo().getUser().getAvatar();
        }
        Requester.getVideoDetails(liveBean.getId(), new HttpCallBack<LiveBean>() {
            @Override
            public void onSucceed(LiveBean data) {
            }
        });
        // Both share targets append "&ts=" plus the user's o_id to the share URL. The moments
        // target passes the description as both title and text, with the last flag set to true.
        // Any click dismisses the dialog afterwards.
        shareDialog = ShareDialogUtil.liveShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_wechat:
                        shareUrlToWeixin(
                                liveBean.getTitle(),
                                liveBean.getDesc(),
                                pic,
                                liveBean.getShare_url() + "&ts=" + UserConfig.getUserInfo().getUser().getO_id(),
                                false);
                        break;
                    //微信朋友圈
                    case R.id.share_weixin_friends:
                        shareUrlToWeixin(
                                liveBean.getDesc(),
                                liveBean.getDesc(),
                                pic,
                                liveBean.getShare_url() + "&ts=" + UserConfig.getUserInfo().getUser().getO_id(),
                                true);
                        break;
                }
                shareDialog.dismiss();
            }
        });
        videoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The bean's name is used as the stream path for the player.
        initData(liveBean.getName());
    }

    /**
     * 初始化
     *
     * @param rtmp
     */
    private void initData(String rtmp) {
        // Registering this callback means prepare runs from surfaceCreated, once a surface exists,
        // and not directly from onCreate.
        mSurfaceView.getHolder().addCallback(mCallback);
        // "1" means vertical: the container is full width and the surface fills it. Otherwise the
        // container gets the 100 dp top margin, and the surface is aligned to the top and bottom
        // of the view R.id.fix.
        if (liveBean.getIs_vertical().equals("1")) {
            videoRl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            videoRl.setLayoutParams(videoRlTopMarginParams);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fix);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fix);
            mSurfaceView.setLayoutParams(layoutParams);
        }
        mVideoPath = rtmp;
        // Set some optional parameters to make a better user experience
        mAVOptions = new AVOptions();
        // 超时时间
        mAVOptions.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        mAVOptions.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // 播发器类型
        int isLiveStreaming = 0;
        // With the value 0 the player runs as non-live playback, and the delay-optimization option
        // below is not set.
        mAVOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        if (isLiveStreaming == 1) {
            mAVOptions.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }
        // 编码模式
        int codec = getIntent().getIntExtra("mediaCodec", AVOptions.MEDIA_CODEC_SW_DECODE);
        mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        // A value of 0 keeps the player from starting by itself; onPrepared calls start()
        // explicitly.
        mAVOptions.setInteger("start-on-prepared", 0);
        // 获取音频播发器管理
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 获取音频播放焦点
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareDialog = null;
        tryDialog = null;
        // The surface callback is removed before the player is released, so surface events no
        // longer reach prepare or releaseWithoutStop.
        mSurfaceView.getHolder().removeCallback(mCallback);//清除屏幕监听
        release();//释放 Video
        CurLiveInfo.resetCurLiveInfo();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 释放音频播放焦点
        audioManager.abandonAudioFocus(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reconnect handler reads this flag. Playback resumes only when CurLiveInfo holds a
        // bean.
        mIsActivityPaused = false;
        if (CurLiveInfo.getLiveInfoBean() != null) {//不能在指定页面进行 开启 视频流
            onClickPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once this is set, a pending reconnect message finishes the activity instead of
        // rebuilding the player.
        mIsActivityPaused = true;
        if (CurLiveInfo.getLiveInfoBean() != null) {//不能在指定页面进行 开启 视频流
            onClickPause();
        }
    }

    public void onClickPause() {
        // Without a player nothing changes, including the button icon.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPlaying = false;
            playButton.setImageResource(R.drawable.live_restart);//现实 video 开始按钮
        }
    }

    public void onClickPlay() {
        // After a stop there is no player. prepare builds one, and onPrepared starts it.
        if (mIsStopped) {//尝试 重新连接 流 开始播发
            prepare();
            return;
        }
        if (mMediaPlayer != null) {
            mIsStopped = false;
            // play() also sets the state, the button and the progress ticks.
            if (!isPlaying) play();
        }
    }

    public void onClickStop() {
        // The icon and flags change even when there is no player.
        playButton.setImageResource(R.drawable.live_restart);//现实 video 开始按钮
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();//停止当前流 只有介入流 尝试 重新 播发
            // The player is reset and released before the reference is dropped.
            mMediaPlayer.reset();//完善 非 stop 状态 之后的 播发
            mMediaPlayer.release();
        }
        isPlaying = false;
        mIsStopped = true;
        mMediaPlayer = null;
    }

    /**
     * Called from surfaceDestroyed. It keeps the player and only detaches the display. The next
     * surfaceCreated runs prepare, which takes the non-null branch and attaches the new holder.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /*释放直播流*/
    public void release() {
        // Leaves isPlaying and the button icon as they are. onError calls it before deciding
        // whether to reconnect.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            prepare();//初始化 个 ui设置视频流
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseWithoutStop();
        }
    };
    /*播发视频准备*/
    private void prepare() {
        // An existing player only gets the current surface. Otherwise a new player is built, given
        // its listeners, a wake mode and the source, and then prepared asynchronously.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        } else {
            try {
                mMediaPlayer = new PLMediaPlayer(this, mAVOptions);
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                //保持cpu一直运行
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                // With a null path the player is created with its listeners but is never prepared,
                // so onPrepared does not fire.
                if (mVideoPath != null) {
                    mMediaPlayer.setDataSource(mVideoPath);
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                    mMediaPlayer.prepareAsync();
                }
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                // On failure the player is released and dropped, so a later prepare() builds a
                // new one.
                e.printStackTrace();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            // Uses the field mMediaPlayer for start() and the callback argument mp for the
            // duration.
            mMediaPlayer.start();
            mIsStopped = false;
            isPlaying = true;
            touchSeek = false;
            totalTime = mp.getDuration();
            videoSeekBar.setProgress(0);
            // The maximum is the duration in milliseconds, cast to int, so seek bar progress
            // values are positions in milliseconds.
            videoSeekBar.setMax((int) mp.getDuration());
            videoTime.setText(getVideoTime(totalTime));
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
        }
    };
    //监听播放状态是否开始
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            switch (what) {
                // The spinner shows when buffering starts and hides when buffering ends or the
                // first video frame is rendered.
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mLoadingView.setVisibility(View.VISIBLE);//动画暂停，开始缓存视频
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    mLoadingView.setVisibility(View.GONE);//缓存完成，隐藏动画
                    break;
            }
            // Returns true for every info code, handled or not.
            return true;
        }
    };
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Scales the video to fit the surface and keep its aspect ratio. For example, a
            // 1280x720 video on a 1080x1920 surface gives ratios 1.185 and 0.375. The larger one,
            // 1.185, yields 1080x608 (ceil of 607.5).
            if (width != 0 && height != 0) {
                float widthRatio = (float) width / mSurfaceWidth;
                float heightRatio = (float) height / mSurfaceHeight;

                float ratio = Math.max(widthRatio, heightRatio);
                width = (int) Math.ceil((float) width / ratio);//播发源宽度
                height = (int) Math.ceil((float) height / ratio);//播发源高度
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
                if (liveBean.getIs_vertical().equals("1")) {
                    // A vertical video that scales to under half the screen height takes the
                    // margin layout and is aligned to the fix view like a non-vertical one.
                    if (height < DisplayUtil.getMobileHeight(VideoActivity.this)/2) {
                        videoRl.setLayoutParams(videoRlTopMarginParams);
                        layout.addRule(RelativeLayout.ALIGN_TOP, R.id.fix);
                        layout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fix);
                    }
                } else {
                    layout.addRule(RelativeLayout.ALIGN_TOP, R.id.fix);
                    layout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fix);
                }
                // The surface is centered in its parent in every case.
                layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                mSurfaceView.setLayoutParams(layout);

            }
        }
    };
    //监听播放是否结束
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            ToastUtil.showLongToast("播放完毕");

            // Clearing isPlaying lets the tick loop end. The bar is then pushed to the full
            // duration, so it shows the end.
            isPlaying = false;
            playButton.setImageResource(R.drawable.live_restart);//现实 video 开始按钮
            if (mMediaPlayer != null) {
                videoSeekBar.setProgress((int) mMediaPlayer.getDuration());
            }
        }
    };
    //错误反馈监听处理
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Each error code is either only reported with a toast or flagged for reconnect. The
            // player is released for every code, and true is returned for all of them.
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    // For 404 the seek listener is detached, so the time label no longer follows
                    // the bar.
                    videoSeekBar.setOnSeekBarChangeListener(null);
                    ToastUtil.showLongToast("很抱歉，资源未找到");
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    ToastUtil.showLongToast("未授权的地址");
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    ToastUtil.showLongToast("抱歉，此为空的播放集");
                    break;
                case PLMediaPlayer.ERROR_CODE_HW_DECODE_FAILURE:
                    // 关闭硬解后重连
                    mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_SW_DECODE);
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    ToastUtil.showLongToast("连接被拒绝");
                    break;
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    ToastUtil.showLongToast("无效的地址");
                    break;
                default:
                    ToastUtil.showLongToast("发生未知错误，请重试");
                    break;
            }
            release();
            if (isNeedReconnect) {
                sendReconnectMessage();
            }
            return true;
        }
    };

    /*抓取当前时间*/
    private String getVideoTime(long milliseconds) {
        // For example, 3725000 ms with a total of at least one hour gives hour 1, minute 62 % 60 =
        // 2, second 5, which formats as "01:02:05". Totals under 3600000 ms use the mm:ss form.
        int seconds = (int) (milliseconds / 1000);
        // 秒
        int second = seconds % 60;
        // 分
        int minute = (seconds / 60) % 60;
        // 时
        int hour = seconds / 3600;
        if (totalTime / 3600000 > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    private void play() {
        if (mVideoPath != null && mMediaPlayer != null) {
            // Flips the state first and then acts on the new value. So each call alternates
            // between start (with a restarted tick) and pause.
            isPlaying = !isPlaying;//切换暂停播放 按钮
            if (isPlaying) {
                mMediaPlayer.start();
                playButton.setImageResource(R.drawable.live_stop);//现实 video 播放按钮
                mHandler.removeMessages(SEEKBAR_STATUS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEEKBAR_STATUS), 500);
            } else {
                mMediaPlayer.pause();
                playButton.setImageResource(R.drawable.live_restart);//显示 video 暂停按钮
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the activity and share opens the share dialog. Both the video_stop and
        // live_start buttons toggle playback through play().
        switch (view.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.share_video:
                showDialog(shareDialog);
                break;
            case R.id.video_stop:
            case R.id.live_start:
                play();
                break;
        }
    }
}
