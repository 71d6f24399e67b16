/*
 * Edits a video's details and submits them, either as a new recorded-video upload or as changes to
 * an existing video. The intent's "flag" extra picks the mode: 0, also the default when the extra
 * is missing, means upload, and any other value means editing liveBean. The poster is picked
 * through MultiImageSelectorActivity and previewed at reduced size. On save, a picked poster is
 * sent first to a server-assigned name and folder through MyApp.wantuService. The listener's
 * completion callback then hands the poster URL to requester(), which sends uploadVideo or
 * modifyVideo. The progress dialog opened in save() stays up across that chain until a failure
 * callback or the final request's onComplete closes it.
 */
package com.uh.zhibo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.WanTuUtils;
import com.uh.zhibo.view.CustomButton;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UpLoadActivity extends BaseActivity {

    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.edit_video_title)
    private TextView barTitle;

    @id(R.id.poster_iv)
    private ImageView poster;
    @id(R.id.video_title)
    private EditText title;
    @id(R.id.video_desc)
    private EditText desc;

    @id(R.id.is_vertical_rg)
    private RadioGroup rg;
    @id(R.id.is_default)
    private CheckBox isDefault;

    @id(R.id.save_video_btn)
    private CustomButton save;

    /**
     * Read from the "liveBean" intent extra. The edit path uses it to pre-fill the fields, as the
     * first poster choice, and for the id and fallback poster in modifyVideo.
     */
    private LiveBean liveBean;

    /**
     * Created in save() and closed by the request callbacks further down the chain, not by save()
     * itself.
     */
    private ProgressDialog pd;
    /**
     * Local path of the picked poster, null until a picture is chosen. save() uploads first only
     * when it is non-empty, and selectImg passes it back to the picker as the default selection.
     */
    private String mSelectPath;
    /**
     * Rebuilt on each uploadFile call, so each upload gets its own tag and folder.
     */
    private UploadOptions options;


    /**
     * Holds the task id returned by the most recent upload call.
     */
    public String mTaskId;
    /**
     * Built by initUpload(). It must exist before uploadFile runs, because the service is given
     * this reference at call time.
     */
    public UploadListener mListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load);
        loadView();
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        poster.setOnClickListener(this);

        liveBean = (LiveBean) getIntent().getSerializableExtra("liveBean");

        if (getIntent().getIntExtra("flag", 0) == 0) {
            barTitle.setText("上传录播视频");

            // Upload mode shows the user's own poster if one is set, otherwise their avatar.
            if (UserConfig.getUserInfo().getUser().getPoster() != null &&
                    !UserConfig.getUserInfo().getUser().getPoster().equals("")) {
                ImageLoader.getInstance().displayImage(StringUtils
                                .getAvatarUrl(UserConfig.getUserInfo().getUser().getPoster()),
                        poster,circleImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(StringUtils
                                .getAvatarUrl(UserConfig.getUserInfo().getUser().getAvatar()),
                        poster,circleImageOptions);
            }

        } else {
            barTitle.setText("修改视屏信息");

            // Edit mode tries the video's poster first, then the user's poster, then the avatar.
            if (liveBean.getPoster() != null && !liveBean.getPoster().equals("")) {
                ImageLoader.getInstance().displayImage(StringUtils.
                        getAvatarUrl(liveBean.getPoster()),poster,circleImageOptions);
            } else if (UserConfig.getUserInfo().getUser().getPoster() != null &&
                    !UserConfig.getUserInfo().getUser().getPoster().equals("")){
                ImageLoader.getInstance().displayImage(StringUtils.
                                getAvatarUrl(UserConfig.getUserInfo().getUser().getPoster()),
                        poster,circleImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(StringUtils.
                                getAvatarUrl(UserConfig.getUserInfo().getUser().getAvatar()),
                        poster,circleImageOptions);
            }



            title.setText(liveBean.getTitle());
            // Puts the cursor after the pre-filled title text.
            title.setSelection(liveBean.getTitle().length());
            desc.setText(liveBean.getDesc());
        }



        // Runs last in onCreate, so mListener is ready before the save button can start an upload.
        initUpload();
    }

    /**
     * Opens the image picker with the camera option, up to 9 picks and the current path
     * preselected. The result comes back to onActivityResult under requestCode, and only code 2 is
     * handled there.
     */
    private void selectImg(String path, int requestCode) {
        Intent intent = new Intent(UpLoadActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式
        intent.putExtra("select_count_mode", 0);
        // 默认选择
        intent.putExtra("default_list", path);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // 1 decodes at full resolution; a picked poster's preview is sampled down below to about
        // the screen's width.
        option.inSampleSize = 1;//1,原图
        // A result code of 1 from the started activity closes this screen too. Only RESULT_OK
        // results are read.
        if (resultCode == 1) {
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    // Only the first picked path is kept, even though up to 9 may be selected.
                    mSelectPath = data.getStringArrayListExtra("select_result").get(0);
                    // First pass reads only the image size into outWidth, without allocating
                    // pixels.
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mSelectPath, option);
                    // Sample size is image width divided by screen width, at least 1. Example:
                    // 4000 px on a 1080 px screen gives 3, and a 720 px image gives 0, raised to
                    // 1.
                    option.inSampleSize = Math.max(1, option.outWidth / getResources().getDisplayMetrics().widthPixels);
                    option.inJustDecodeBounds = false;
                    poster.setImageBitmap(BitmapFactory.decodeFile(mSelectPath, option));
                }

            }
        }
    }
    /**
     * Shared display options for every poster load in this screen. about_logo is shown while
     * loading, on an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    DisplayImageOptions circleImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.about_logo)
            .showImageOnFail(R.drawable.about_logo) // 设置图片加载或解码过程中发生错误显示的图片
            .showImageOnLoading(R.drawable.about_logo)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private void save() {
        // An empty title stops here, before any dialog is shown or request is made.
        if (title.getText().toString().isEmpty()) {
            ToastUtil.showShortToast("请输入视频标题");
            return;
        }

        pd = ProgressDialog.show(UpLoadActivity.this, "上传文件", "正在上传文件，请稍后...");


        // With a picked poster, a file name and folder are fetched from the server (argument 4)
        // and the raw file is uploaded. The video request is sent later from
        // mListener.onUploadComplete.
        if (mSelectPath != null && !mSelectPath.isEmpty()) {
            Requester.getWantuFileName(4, new HttpCallBack<WantuBean>() {
                @Override
                public void onSucceed(WantuBean data) {
                    uploadFile(data.getName(), data.getDir(), mSelectPath,false);
                }

                @Override
                protected void onComplete(boolean success) {
                    // Only a failure closes the dialog here; on success the upload is still to
                    // come.
                    if (!success)
                        pd.cancel();
                }

            });
        } else {
            // Without a new poster the request goes out directly with an empty URL. In edit mode
            // that keeps the existing poster.
            requester("");
        }
    }

    /**
     * With compress false the file is uploaded as is. With true, a reduced copy is made on the
     * WanTuUtils.SERVICE executor (arguments 200, 200, 80) and its bytes are uploaded instead.
     */
    public void uploadFile(final String fileName, String dir, final String path,final boolean compress) {
        final File file = new File(path);

        // The folder is prefixed with "/", fileName becomes the stored alias, and the tag is the
        // elapsed-time clock as a string.
        options = new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/" + dir)
                .aliases(fileName)
                .build();

        if (!compress) {
            mTaskId = MyApp.wantuService.upload(new File(path), options, mListener, UserConfig.getSpWantuToken());

        } else {
            WanTuUtils.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] data = BitmapUtils.getSmallBitmapBytes(path, 200, 200, 80);

                    // If the reduced bytes come back null, only a log line is written and no
                    // upload starts.
                    if (data != null) {
                        Log.e("pic", "compress  olderSize:" + file.length() / 1024 + " kb    newSize:" + data.length / 1024 + "  kb");
                        mTaskId = MyApp.wantuService.upload(data, fileName, options, mListener, UserConfig.getSpWantuToken());
                    } else {
                        Log.e("pic", "getSmallBitmapBytes  fail");
                    }
                }
            });
        }
    }

    private void initUpload() {

        // Progress goes to WanTuUtils.updateProgress. Failure shows a toast and dismisses the
        // dialog. Completion passes the result URL on to requester(). Cancellation only logs.
        mListener = new UploadListener() {
            @Override
            public void onUploading(final UploadTask uploadTask) {
                WanTuUtils.updateProgress(uploadTask.getCurrent(), uploadTask.getTotal());
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                Log.e("pic", failReason.toString());
                ToastUtil.showShortToast("文件上传失败");
                pd.dismiss();
            }

            @Override
            public void onUploadComplete(final UploadTask uploadTask) {
                UploadTask.Result res = uploadTask.getResult();
                Log.e("pic", res.url);
                requester(res.url);
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                Log.e("pic", "upload_stop");
            }
        };


    }

    /**
     * Sends the final request for the current mode. An empty description is replaced with a fixed
     * promotional text. Orientation is "0" when R.id.heng is checked, else "1", and the default
     * flag is "1" or "0". The two calls take these last two arguments in opposite order.
     */
    private void requester(String picUrl) {
        if (getIntent().getIntExtra("flag", 0) == 0) {
            // New uploads send the video URL from the "url" intent extra, the format "MP4" and
            // three "0" values.
            Requester.uploadVideo(title.getText().toString(),
                    desc.getText().toString().isEmpty() ? "视商168，让世界对你刮目相看！吃饭直播～睡觉直播～明星直播～名人直播～教育直播！这个世界谁不直播谁落后！" : desc.getText().toString(), "MP4",
                    getIntent().getStringExtra("url"), "0", "0", "0", picUrl,
                    rg.getCheckedRadioButtonId() == R.id.heng ? "0" : "1",
                    isDefault.isChecked() ? "1" : "0", new HttpCallBack<LiveBean>() {
                        @Override
                        public void onSucceed(LiveBean data) {
                            ToastUtil.showLongToast("上传成功");
                            // Result code 11 tells the caller the video was saved.
                            setResult(11);
                            finish();
                        }

                        @Override
                        protected void onComplete(boolean success) {
                            // The dialog closes on both outcomes; failure also shows a retry
                            // toast.
                            pd.cancel();
                            if (!success)
                                ToastUtil.showLongToast("上传失败，请重试");
                        }
                    });
        } else {

            Requester.modifyVideo(liveBean.getId(), title.getText().toString(),
                    desc.getText().toString().isEmpty() ? "视商168，让世界对你刮目相看！吃饭直播～睡觉直播～明星直播～名人直播～教育直播！这个世界谁不直播谁落后！" : desc.getText().toString(),
                    picUrl.isEmpty() ? (liveBean.getPoster() != null &&
                            !liveBean.getPoster().isEmpty() ? liveBean.getPoster() : "") : picUrl,
                    isDefault.isChecked() ? "1" : "0",
                    rg.getCheckedRadioButtonId() == R.id.heng ? "0" : "1",
                    new HttpCallBack<LiveBean>() {
                        @Override
                        protected void onComplete(boolean success) {
                            pd.cancel();
                            if (!success)
                                ToastUtil.showLongToast("保存失败，请重试");
                        }

                        @Override
                        public void onSucceed(LiveBean data) {
                            ToastUtil.showLongToast("保存成功");
                            setResult(11);
                            finish();
                        }

                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Poster taps open the picker under request code 2, which onActivityResult handles.
        switch (view.getId()) {
            case R.id.poster_iv:
                selectImg(mSelectPath, 2);
                break;
            case R.id.save_video_btn:
                save();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
