/*
 * Lets the user enter a live title, pick vertical or horizontal, and optionally pick a share
 * target, then asks the server to publish a live session through Requester.publishLive. Each
 * successful response is stored in the static CurLiveInfo holder, which onShareSucess later reads.
 * With a share target selected, the play URL is shared through the inherited shareUrlToWeixin, and
 * onShareSucess opens the streaming screen after that share. With no target, the streaming screen
 * opens straight from the response. On Android M and later, onResume sends the user to
 * PermissionsActivity while any required permission is missing, and a denial closes this screen.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.StreamBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.live.HWCodecCameraStreamingActivity;
import com.uh.zhibo.live.HWCodecCameraStreamingVerticalActivity;
import com.uh.zhibo.live.SWCodecCameraStreamingActivity;
import com.uh.zhibo.live.SWCodecCameraStreamingVerticalActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.PermissionsUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomButton;
import com.uh.zhibo.view.CustomEditText;

public class PublishActivity extends ShareActivity {
    @BaseActivity.id(R.id.pre_share_wechat)
    private ImageView preWechat;
    @BaseActivity.id(R.id.pre_share_friends)
    private ImageView preFriends;
    @BaseActivity.id(R.id.back_iv)
    private ImageView back;
    @BaseActivity.id(R.id.start_live_btn)
    private CustomButton startLiveBtn;
    @BaseActivity.id(R.id.pre_title)
    private CustomEditText title;
    @BaseActivity.id(R.id.vertical)
    private RadioButton vertical;


    /**
     * Only created on Android M and later, and only read behind the same SDK check in onResume, so
     * it is never dereferenced while null.
     */
    private PermissionsUtil mPermissionsUtil;
    /**
     * Play URL from the most recent publish response that went through a share branch; it is sent
     * as the link in the share.
     */
    String srcUrl = "";
    String imgUrl = "";

    /**
     * Checked on every resume, so a permission revoked while the screen is paused is asked for
     * again.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        StatusBarDarkMode(this, 3);
        loadView();
        back.setOnClickListener(this);
        preWechat.setOnClickListener(this);
        preFriends.setOnClickListener(this);
        startLiveBtn.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsUtil = new PermissionsUtil(this);
        }
    }

    /**
     * Serialises the stream description with fastjson and prefixes "JSON:". The result goes to the
     * streaming screen as its "pub_url" extra instead of a plain RTMP address. An empty JSON
     * string leaves rtmpUrl null, which shows a toast and starts nothing.
     */
    private void startStreamingActivity(Intent intent, StreamBean streamBean) {
        String rtmpUrl = null;
        String jsonString = JSONObject.toJSONString(streamBean);
        if (!"".equalsIgnoreCase(jsonString)) {
            rtmpUrl = "JSON:" + jsonString;
        }
        if (rtmpUrl == null) {
            ToastUtil.showLongToast("Publish Url Got Fail!");
        } else {
            intent.putExtra("pub_url", rtmpUrl);
            startActivity(intent);
        }
    }

    /**
     * Runs after the share started in onClick succeeds. It reads the LiveBean that the publish
     * callback already stored in CurLiveInfo, so it depends on that callback having run first.
     */
    @Override
    protected void onShareSucess() {
        // Keeps the start button off so a second tap cannot publish again while the screen closes.
        startLiveBtn.setEnabled(false);
        if (CurLiveInfo.getLiveBean().getStream() == null) {
            ToastUtil.showLongToast("发生未知错误，请重试");
        } else {
            // finish() only marks this screen for closing, so startActivity below still runs and
            // the streaming screen replaces this one.
            finish();
            // Picks one of four streaming classes. The orientation comes from the radio button,
            // and the codec class from the SDK level: HWCodec variants on KITKAT and later,
            // SWCodec variants below it.
            if (vertical.isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startStreamingActivity(new Intent(PublishActivity.this, HWCodecCameraStreamingVerticalActivity.class), CurLiveInfo.getLiveBean().getStream());
                } else {
                    startStreamingActivity(new Intent(PublishActivity.this, SWCodecCameraStreamingVerticalActivity.class), CurLiveInfo.getLiveBean().getStream());
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startStreamingActivity(new Intent(PublishActivity.this, HWCodecCameraStreamingActivity.class), CurLiveInfo.getLiveBean().getStream());
                } else {
                    startStreamingActivity(new Intent(PublishActivity.this, SWCodecCameraStreamingActivity.class), CurLiveInfo.getLiveBean().getStream());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK test comes first so that the && short-circuits before mPermissionsUtil is
        // touched on devices where it was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsUtil.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a PERMISSIONS_DENIED result from any launched
        // activity closes this screen.
        if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.start_live_btn:
                hideInputKeyboard();
                // An empty title returns before the button is disabled, so the user can correct it
                // and tap again.
                if (title.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast("取个标题吧~");
                    return;
                }
                // Disabled for the length of the request, and re-enabled in each callback's
                // onComplete. This blocks double submissions.
                startLiveBtn.setEnabled(false);
                if (preWechat.isSelected()) {
                    //请求直播源链接
                    Requester.publishLive(title.getText().toString(), vertical.isChecked() ? 1 : 0, new HttpCallBack<LiveBean>() {
                        @Override
                        public void onSucceed(LiveBean data) {
                            CurLiveInfo.setLiveBean(data);
                            srcUrl = CurLiveInfo.getLiveBean().getO_play_url();
                            // A blank play URL means there is nothing to share, so the flow stops
                            // here and onShareSucess never runs.
                            if (srcUrl.isEmpty()) {
                                ToastUtil.showLongToast("分享链接为空，请重试");
                            } else {
                                // Shares with the response's title and description. The last
                                // argument is false here and true in the friends branch, and that
                                // is the only difference the two calls pass for the target.
                                shareUrlToWeixin(CurLiveInfo.getLiveBean().getO_title(), CurLiveInfo.getLiveBean().getO_description(), imgUrl, srcUrl, false);
                            }
                        }

                        @Override
                        protected void onComplete(boolean success) {
                            startLiveBtn.setEnabled(true);
                        }
                    });
                } else if (preFriends.isSelected()) {
                    Requester.publishLive(title.getText().toString(), vertical.isChecked() ? 1 : 0, new HttpCallBack<LiveBean>() {
                        @Override
                        public void onSucceed(LiveBean data) {
                            CurLiveInfo.setLiveBean(data);
                            srcUrl = CurLiveInfo.getLiveBean().getO_play_url();
                            if (srcUrl.isEmpty()) {
                                ToastUtil.showLongToast("分享链接为空，请重试");
                            } else {
                                // Unlike the WeChat branch, this passes the description as both
                                // the title and the text of the share.
                                shareUrlToWeixin(CurLiveInfo.getLiveBean().getO_description(), CurLiveInfo.getLiveBean().getO_description(), imgUrl, srcUrl, true);
                            }
                        }

                        @Override
                        protected void onComplete(boolean success) {
                            startLiveBtn.setEnabled(true);
                        }
                    });
                } else {
                    // With no share target selected, the publish response leads straight to the
                    // streaming screen, without waiting for onShareSucess.
                    Requester.publishLive(title.getText().toString(), vertical.isChecked() ? 1 : 0, new HttpCallBack<LiveBean>() {
                        @Override
                        public void onSucceed(LiveBean data) {
                            CurLiveInfo.setLiveBean(data);
                            if (CurLiveInfo.getLiveBean().getStream() == null) {
                                ToastUtil.showLongToast("发生未知错误，请重试");
                            } else {
                                if (vertical.isChecked()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        startStreamingActivity(new Intent(PublishActivity.this, HWCodecCameraStreamingVerticalActivity.class), CurLiveInfo.getLiveBean().getStream());
                                    } else {
                                        startStreamingActivity(new Intent(PublishActivity.this, SWCodecCameraStreamingVerticalActivity.class), CurLiveInfo.getLiveBean().getStream());
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        startStreamingActivity(new Intent(PublishActivity.this, HWCodecCameraStreamingActivity.class), CurLiveInfo.getLiveBean().getStream());
                                    } else {
                                        startStreamingActivity(new Intent(PublishActivity.this, SWCodecCameraStreamingActivity.class), CurLiveInfo.getLiveBean().getStream());
                                    }
                                }
                                // Closed only once a stream exists. On a missing stream the user
                                // stays here to retry.
                                finish();
                            }
                        }

                        @Override
                        protected void onComplete(boolean success) {
                            startLiveBtn.setEnabled(true);
                        }
                    });
                }
                break;
            // Toggles this target and always clears the other one, so at most one share target is
            // selected. Tapping a selected target again leaves neither selected, which sends the
            // start button down the no-share branch.
            case R.id.pre_share_wechat:
                if (preWechat.isSelected()) {
                    preWechat.setSelected(false);
                } else {
                    preWechat.setSelected(true);
                }
                preFriends.setSelected(false);
                break;
            case R.id.pre_share_friends:
                if (preFriends.isSelected()) {
                    preFriends.setSelected(false);
                } else {
                    preFriends.setSelected(true);
                }
                preWechat.setSelected(false);
                break;
        }
    }
}
