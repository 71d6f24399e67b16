/*
 * Shows the user's current poster image and lets them pick and save a new one. onCreate loads the
 * existing poster from Constants.IMAGE_HOST plus the stored poster path. Tapping the image or the
 * text opens the image selector, and the first chosen path is previewed and kept in mSelectPath.
 * Saving asks the server for a name and directory, uploads the file, then sends the new path to
 * updateUserInfo and caches the returned user info. On Android M and later, onResume sends the
 * user to PermissionsActivity while storage read permission is missing, and a denial closes this
 * screen.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.PermissionsUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.WanTuUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PosterActivity extends BaseActivity {
    @id(R.id.btn_back)
    private ImageView back;
    @id(R.id.save_poster)
    private Button sava;
    @id(R.id.poster_iv)
    private ImageView posterIv;
    @id(R.id.tv_poster)
    private TextView tvPoster;
    /**
     * Null until an image is chosen, and save does nothing while it is null or empty. It is also
     * passed back to the selector as the default selection.
     */
    private String mSelectPath;
    /**
     * Created only on Android M and later. onResume checks the SDK version before using it.
     */
    private PermissionsUtil mPermissionsUtil;

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private UploadOptions options;

    public String mTaskId;
    public UploadListener mListener;
    private String token;
    private ProgressDialog pd;
    /**
     * Set to "/dir/" in save's success callback and joined with the uploaded file name to form the
     * poster path sent to the server. For example, dir "p" and name "a.jpg" give "/p/a.jpg".
     */
    private String picDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        loadView();
        back.setOnClickListener(this);
        posterIv.setOnClickListener(this);
        sava.setOnClickListener(this);
        tvPoster.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsUtil = new PermissionsUtil(this);
        }

        initUpload();

        token = UserConfig.getSpWantuToken();

        ImageLoader.getInstance().displayImage(Constants.IMAGE_HOST + UserConfig.getUserInfo().getUser().getPoster(),
                posterIv);
    }


    /**
     * 选图片
     *
     * @param path        默认选中的
     * @param requestCode
     */
    private void selectImg(String path, int requestCode) {
        // The selector allows up to 9 images, but onActivityResult keeps only the first one.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);

        // 最大可选择图片数量
        intent.putExtra("max_select_count", 9);

        // 选择模式
        intent.putExtra("select_count_mode", 0);

        // 默认选择
        intent.putExtra("default_list", path);

        // 打开
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back while still lacking permission prompts again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionsUtil.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<String> filePathList;
        Bitmap bitmap = null;
        // 设置图片缩放比
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 1 decodes the preview at full resolution.
        option.inSampleSize = 1;
        // The denial code is checked before RESULT_OK and for any request code, so a denial from
        // PermissionsActivity closes the screen.
        if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 2:
                    // Only a preview changes here. Nothing is uploaded until save runs.
                    filePathList = data.getStringArrayListExtra("select_result");
                    mSelectPath = filePathList.get(0);
                    bitmap = BitmapFactory.decodeFile(mSelectPath, option);
                    posterIv.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_poster:
                //保存
                save();
                break;
            case R.id.poster_iv:
            case R.id.tv_poster:
                selectImg(mSelectPath, 2);
                break;
        }
    }

    private void save() {
        if (mSelectPath == null || mSelectPath.isEmpty()) {
            return;
        }
        pd = ProgressDialog.show(this, "上传文件", "正在上传文件，请稍后...");
        // The dialog is closed here only on failure. Otherwise the upload listener or the profile
        // update closes it.
        Requester.getWantuFileName(4, new HttpCallBack<WantuBean>() {

            @Override
            public void onSucceed(WantuBean data) {
                picDir = "/" + data.getDir() + "/";
                uploadFile(data.getName(), data.getDir(), mSelectPath, false);
            }

            @Override
            protected void onComplete(boolean success) {
                if (!success) {
                    pd.cancel();
                }
            }
        });
    }

    /**
     * Works like the method of the same name in MyPublishActivity. Only the uncompressed branch is
     * used here.
     */
    public void uploadFile(final String name, String dir, final String path, boolean compress) {
        final File file = new File(path);
        this.options = new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/" + dir)
                .aliases(name)
                .build();
        if (!compress) {
            mTaskId = MyApp.wantuService.upload(new File(path), options, mListener, token);
        } else {
            WanTuUtils.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] data = BitmapUtils.getSmallBitmapBytes(path, 200, 200, 80);
                    if (data != null) {
                        Log.e("pic", "compress  olderSize:" + file.length() / 1024 + " kb    " +
                                "newSize:" + data.length / 1024 + "  kb");
                        mTaskId = MyApp.wantuService.upload(data, name, options, mListener, token);
                    } else {
                        Log.e("pic", "getSmallBitmapBytes  fail");
                    }
                }
            });
        }
    }


    private void initUpload() {
        mListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                // Unlike MyPublishActivity, progress is passed only to WanTuUtils and the dialog
                // text is not updated.
                WanTuUtils.updateProgress(uploadTask.getCurrent(), uploadTask.getTotal());
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                Log.e("pic", failReason.toString());
                ToastUtil.showShortToast("文件上传失败");
                pd.dismiss();
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                // Once the upload finishes, the user profile is updated with picDir plus the
                // uploaded name. The cached gender is sent back unchanged.
                UploadTask.Result res = uploadTask.getResult();
                Log.e("pic", res.url);
                //更新用户资料中的海报
                Requester.updateUserInfo("", "", picDir + res.name, "",
                        UserConfig.getUserInfo().getUser().getGender() + "", "", new HttpCallBack<UserInfoBean>() {

                            @Override
                            public void onSucceed(UserInfoBean data) {
                                ToastUtil.showLongToast("保存成功");
                                UserConfig.updateUserInfo(data);
                            }

                            @Override
                            protected void onComplete(boolean success) {
                                // The dialog closes whether the profile update succeeds or fails.
                                // The toast and the cached user info change only on success.
                                pd.cancel();
                            }
                        });
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                Log.e("pic", "upload_stop");
            }
        };
    }

}
