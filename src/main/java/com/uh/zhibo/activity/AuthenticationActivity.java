/*
 * Lets a user submit a real-name verification made of a name, an ID number and one photo. On open
 * it shows the verification state, taken from the cached user when it already reads "1" and from a
 * server query otherwise. Submitting checks the upload token and the three inputs, shows a
 * progress dialog, asks the server for a file name and directory, then uploads the photo. The
 * listener built in initUpload sends the verification request once the upload completes, so
 * initUpload must run before any upload starts; pd and picDir are set at submit and read by those
 * later callbacks.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.DefaultStringBean;
import com.uh.zhibo.bean.VertifyBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.PermissionsUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.WanTuUtils;
import com.uh.zhibo.view.CustomButton;
import com.uh.zhibo.view.CustomEditText;
import com.uh.zhibo.view.CustomTextView;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 认证页面
 */
public class AuthenticationActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.add_image)
    private ImageView add;
    @id(R.id.personal_pic)
    private ImageView personalPic;
    @id(R.id.submit)
    private CustomButton submit;
    @id(R.id.add_rl)
    private RelativeLayout addRl;
    @id(R.id.auth_name)
    private CustomEditText name;
    @id(R.id.auth_id_num)
    private CustomEditText idNum;
    /**
     * Stays empty until a photo is picked, and submit refuses to start while it is empty; it is
     * also passed back to the picker as the default selection.
     */
    private String idCardPath = "";  //身份证路径
    private UploadOptions options;
    /**
     * Created once in initUpload and handed to every upload, so its callbacks drive the rest of
     * the submit flow.
     */
    public UploadListener mListener;
    /**
     * Holds the id the upload service returns for the latest upload; on the compressed path it is
     * set from a worker thread.
     */
    public String mTaskId;
    private String token;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Shown at submit and closed by whichever callback ends the flow: a failed file-name request,
     * a failed upload, or the end of the verification request.
     */
    private static ProgressDialog pd;
    private PermissionsUtil mPermissionsUtil;
    /**
     * Holds the directory from the file-name reply wrapped in slashes, joined with the uploaded
     * name to form the photo path; dir "a" and name "b.jpg" give "/a/b.jpg".
     */
    private String picDir;
    @id(R.id.vertify_ll)
    private LinearLayout vertifyLl;
    @id(R.id.no_vertify_ll)
    private LinearLayout noVertifyLl;
    @id(R.id.vertify_pass_iv)
    private ImageView vertifyIv;
    @id(R.id.vertify_pass_text)
    private CustomTextView vertifyTv;
    @id(R.id.vertify_pass_line)
    private View vertifyLine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        loadView();
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        submit.setOnClickListener(this);
        personalPic.setOnClickListener(this);
        // The permission helper is only created on API 23 and up, and onResume checks the same
        // version before using it.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionsUtil = new PermissionsUtil(this);
        }
        // Must run before any click can start an upload, since uploads pass mListener in.
        initUpload();
        // Read when the page opens and again at submit, which refuses to start while it is empty.
        token = UserConfig.getSpWantuToken();
        // Skips the server query when the cached user is already verified; equals is called on
        // getVerified, so that value must not be null.
        if (!UserConfig.getUserInfo().getUser().getVerified().equals("1")) {
            Requester.getVerify(new HttpCallBack<VertifyBean>() {
                @Override
                public void onSucceed(VertifyBean data) {
                    // A null status shows the form instead of the status panel.
                    if (data.getStatus() == null) {
                        vertifyLl.setVisibility(View.GONE);
                        noVertifyLl.setVisibility(View.VISIBLE);
                    } else if (data.getStatus().equals("0")) {
                        vertifyLl.setVisibility(View.VISIBLE);
                        noVertifyLl.setVisibility(View.GONE);
                    } else if (data.getStatus().equals("1")) {
                        UserConfig.getUserInfo().getUser().setVerified("1");
                        UserConfig.updateUserInfo(UserConfig.getUserInfo());
                        vertifyLl.setVisibility(View.VISIBLE);
                        noVertifyLl.setVisibility(View.GONE);
                        vertifyIv.setImageResource(R.drawable.vertify_red);
                        vertifyTv.setTextColor(Color.parseColor("#DF4548"));
                        vertifyLine.setBackgroundColor(Color.parseColor("#DF4548"));
                    } else {
                        vertifyLl.setVisibility(View.GONE);
                        noVertifyLl.setVisibility(View.VISIBLE);
                        DialogUtil.getDialog(AuthenticationActivity.this, "温馨提示", "您提交的审核已被拒接, 请重新提交审核！", "知道了", new DialogUtil.CallBack() {
                            @Override
                            public void onCallBack() {
                            }
                        }).show();
                    }
                }
            });
        } else {
            vertifyLl.setVisibility(View.VISIBLE);
            noVertifyLl.setVisibility(View.GONE);
            vertifyIv.setImageResource(R.drawable.vertify_red);
            vertifyTv.setTextColor(Color.parseColor("#DF4548"));
            vertifyLine.setBackgroundColor(Color.parseColor("#DF4548"));
        }
    }

    /**
     * Builds options from an elapsed-time tag, directory "/" + dir and the given alias. It then
     * uploads either the raw file on the calling thread or, when ifCompress is true, a reduced
     * copy made on WanTuUtils.SERVICE; results arrive through mListener. Submit passes false.
     */
    public void uploadFile(final String fileName, String dir, final String path, boolean ifCompress) {
        final File file = new File(path);
        options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).dir("/" + dir).aliases(fileName).build();
        if (!ifCompress) {
            mTaskId = MyApp.wantuService.upload(new File(path), options, mListener, token);
        } else {
            WanTuUtils.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // On a null result only a log line is written and no upload starts, so no
                    // listener callback fires.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(path, 200, 200, 80);
                    if (data != null) {
                        Log.e("pic", "compress  olderSize:" + file.length() / 1024 + " kb " +
                                "   newSize:" + data.length / 1024 + "  kb");
                        mTaskId = MyApp.wantuService.upload(data, fileName, options, mListener, token);
                    } else {
                        Log.e("pic", "getSmallBitmapBytes  fail");
                    }
                }
            });
        }
    }

    /**
     * 初始化文件上传
     */
    private void initUpload() {
        mListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask task) {
                // Progress goes to WanTuUtils, not to this page's dialog.
                WanTuUtils.updateProgress(task.getCurrent(), task.getTotal());
            }

            @Override
            public void onUploadFailed(UploadTask task, FailReason error) {
                Log.e("pic", error.toString());
                ToastUtil.showShortToast("文件上传失败");
                pd.dismiss();
            }

            @Override
            public void onUploadComplete(UploadTask task) {
                UploadTask.Result res = task.getResult();
                Log.e("pic", res.url);
                // Reads the name and ID fields when the upload completes, not at submit, and sends
                // picDir plus the uploaded name as the photo path.
                Requester.updateVertify(name.getText().toString(), idNum.getText().toString(), picDir + res.name, new HttpCallBack<DefaultStringBean>() {
                    @Override
                    public void onSucceed(DefaultStringBean data) {
                        ToastUtil.showLongToast("提交审核成功");
                        finish();
                    }

                    @Override
                    protected void onComplete(boolean success) {
                        // Closes the dialog whether or not the request succeeded; on success the
                        // page has already been finished.
                        pd.cancel();
                    }
                });

            }

            @Override
            public void onUploadCancelled(UploadTask task) {
                // A cancelled upload only writes a log line.
                Log.e("pic", "upload_stop");
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            // Runs on every resume, so a missing storage permission reopens the permission page
            // each time the user returns.
            if (mPermissionsUtil.lacksPermissions(PERMISSIONS)) {
                PermissionsActivity.startActivityForResult(this, 0,
                        PERMISSIONS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Asks the decoder for a reduced preview to keep memory low; the decoder may round 5 down
        // to a power of two.
        option.inSampleSize = 5;
        // resultCode 1 closes the page for any request.
        if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the image picker; only the first selected path is kept, though
                // up to 9 may be chosen.
                case 0:
                    addRl.setVisibility(View.GONE);
                    personalPic.setVisibility(View.VISIBLE);
                    // An empty result list would throw here.
                    idCardPath = data.getStringArrayListExtra("select_result").get(0);
                    personalPic.setImageBitmap(BitmapFactory.decodeFile(idCardPath, option));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取图片路径
     **/
    private void selectImg(String path, int requestCode) {
        // Opens the picker with the camera shown, up to 9 picks, mode 0 and the current path as
        // the default; the result returns to onActivityResult under requestCode.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("default_list", path);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_image:
            case R.id.personal_pic:
                // Both the add button and the preview reopen the picker with request code 0.
                selectImg(idCardPath, 0);
                break;
            case R.id.submit:
                token = UserConfig.getSpWantuToken();
                if (token.isEmpty()) {
                    ToastUtil.showLongToast("图片服务正在初始化...");
                    return;
                }
                // The checks run in order and stop at the first failure: token, name, ID number,
                // photo.
                if (name.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast("姓名不能为空");
                    return;
                }
                if (idNum.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast("请输入证件号码");
                    return;
                }
                if (idCardPath.isEmpty()) {
                    ToastUtil.showLongToast("请选择一张照片");
                    return;
                }
                pd = ProgressDialog.show(AuthenticationActivity.this, "上传文件", "正在上传文件，请稍后...");
                // The reply supplies the name and directory for the photo, and the upload only
                // starts on success.
                Requester.getWantuFileName(3, new HttpCallBack<WantuBean>() {
                    @Override
                    public void onSucceed(WantuBean data) {
                        picDir = "/" + data.getDir() + "/";
                        uploadFile(data.getName(), data.getDir(), idCardPath, false);
                    }

                    @Override
                    protected void onComplete(boolean success) {
                        // On success the dialog stays up for the upload, whose listener closes it.
                        if (!success) {
                            pd.cancel();
                        }
                    }
                });
                break;
        }
    }
}
