/*
 * Lists the signed-in user's published videos and lets them add a new one by picking or recording
 * a video, uploading it, then opening UpLoadActivity for its details. onCreate builds the shared
 * upload listener in initUpload and loads the list in initData. A picked or recorded video comes
 * back in onActivityResult, which resolves its file path, asks the server for an upload name and
 * directory, then calls uploadFile. On completion the listener opens UpLoadActivity with request
 * code 0, and its result either reloads the list or replaces one entry. The list, the adapter and
 * the progress dialog are shared between these callbacks.
 */
package com.uh.zhibo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.uh.zhibo.R;
import com.uh.zhibo.adapter.PublishAdapter;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.VideoActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.WanTuUtils;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.io.File;
import java.util.List;

public class MyPublishActivity extends BaseActivity {
    @id(value = R.id.add_video)
    private ImageView addVideo;
    @id(value = R.id.back_iv)
    private ImageView back;
    @id(value = R.id.publish_listview)
    public PullRefreshLoadRecyclerView publishListView;
    @id(value = R.id.progress_bar_fl)
    public FrameLayout pbFl;
    @id(value = R.id.none_rl)
    public RelativeLayout noneRl;

    /**
     * Holds the list from the last successful getUserVod call, so it stays null until one
     * succeeds. Result code 12 edits it in place by id.
     */
    List<LiveBean> liveBeanList;

    private PublishAdapter publishAdapter;


    /**
     * Rebuilt on each uploadFile call with a fresh tag, directory and alias.
     */
    private UploadOptions options;

    /**
     * Holds the task id returned by the latest upload call.
     */
    public String mTaskId;
    public UploadListener mListener;
    private String token;
    /**
     * Created when a picked or recorded video starts uploading, and closed by the name request's
     * failure path or by the upload listener.
     */
    private ProgressDialog pd;
    /**
     * Set in onActivityResult before the name request, so the request's success callback can read
     * it.
     */
    private String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        loadView();
        back.setOnClickListener(this);
        addVideo.setOnClickListener(this);
        noneRl.setOnClickListener(this);
        // Read once at creation and passed to every upload call made from this screen.
        token = UserConfig.getSpWantuToken();

        // Runs before any upload can start, because uploadFile passes mListener to the upload
        // service.
        initUpload();
        initData();
    }

    private void initData() {
        // Shared by the first load, the retry from the empty view and the reload after result code
        // 11.
        Requester.getUserVod("", "", 0, 20, new HttpCallBack<LiveListBean>() {

            @Override
            protected void onComplete(boolean success) {
                // The empty view is clickable, and onClick retries the load from it. The progress
                // frame is hidden whether or not the call succeeds.
                if (!success) {
                    noneRl.setVisibility(View.VISIBLE);
                    publishListView.setVisibility(View.GONE);
                }
                pbFl.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(LiveListBean data) {
                liveBeanList = data.getData();
                if (liveBeanList.size() > 0) {
                    noneRl.setVisibility(View.GONE);
                    publishListView.setVisibility(View.VISIBLE);

                    // The adapter and its click listener are created only once. Later loads hand
                    // the new list to onDateChange, so the same adapter stays attached.
                    if (publishAdapter == null) {
                        publishAdapter = new PublishAdapter(MyPublishActivity.this, liveBeanList, UserConfig
                                .getUserInfo().getUser());
                        publishListView.setAdapter(publishAdapter);
                        publishAdapter.setOnItemClickListener(new PublishAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, LiveBean liveBean) {
                                // The tapped item is passed to VideoActivity under the "videoBean"
                                // extra.
                                startActivity(new Intent(MyPublishActivity.this, VideoActivity.class)
                                        .putExtra("videoBean", liveBean));
                            }
                        });
                    } else {
                        publishAdapter.onDateChange(liveBeanList);
                    }
                } else {
                    // A successful but empty result shows the same empty view as a failure.
                    noneRl.setVisibility(View.VISIBLE);
                    publishListView.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Request code 1 shares its result handling with request code 2 from captureVideo.
     */
    private void chooseVideo() {
        Intent intent = new Intent();
        /* 类型设定为视频 */
        intent.setType("video/*"); //选择视频
        /* 使用Intent.ACTION_PICK这个Action */
        intent.setAction(Intent.ACTION_PICK);
        /* 取得视频后返回本画面 */
        startActivityForResult(intent, 1);
    }

    public void captureVideo() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking (1) and recording (2) go through the same path: resolve the file, show the
        // dialog, fetch a name, then upload.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {// 判断是否有数据返回
                // The returned content URI is turned into a file path by a MediaStore query in
                // uri2filePath.
                Uri uri = data.getData();

                videoPath = uri2filePath(uri);
                pd = ProgressDialog.show(this, "上传文件", "正在上传文件，请稍后...");
                // The server supplies the name and directory for the upload. The upload itself
                // runs uncompressed.
                Requester.getWantuFileName(5, new HttpCallBack<WantuBean>() {

                    @Override
                    public void onSucceed(WantuBean data) {
                        uploadFile(data.getName(), data.getDir(), videoPath, false);
                    }

                    @Override
                    protected void onComplete(boolean success) {
                        // On success the dialog stays open, and the upload listener closes it
                        // later.
                        if (!success) {
                            ToastUtil.showLongToast("出现未知错误，请重试");
                            pd.cancel();
                        }
                    }
                });
            }
        } else if (requestCode == 0) {
            // Request code 0 is the UpLoadActivity started in onUploadComplete. Result code 11
            // reloads the whole list from the server.
            if (resultCode == 11) {
                initData();
            } else if (resultCode == 12) {
                // Result code 12 returns one updated video. The first list entry with the same id
                // is replaced and the adapter refreshed, and if no id matches the result is
                // ignored.
                LiveBean liveBean = (LiveBean) data.getSerializableExtra("");
                int index = -1;
                for (int i = 0; i < liveBeanList.size(); i++) {
                    if (liveBeanList.get(i).getId().equals(liveBean.getId())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    liveBeanList.set(index, liveBean);
                    publishAdapter.notifyDataSetChanged();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUpload() {
        // One listener instance serves every upload started from this screen. Each callback except
        // onUploading closes the dialog.
        mListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                WanTuUtils.updateProgress(uploadTask.getCurrent(), uploadTask.getTotal());
                // For example, current 512 of total 2048 gives (int)(100.0*512/2048) = 25. When
                // current equals total, the value stays at 100 without dividing.
                int progress = 100;
                if (uploadTask.getCurrent() != uploadTask.getTotal()) {
                    progress = (int) (100.0 * uploadTask.getCurrent() / uploadTask.getTotal());
                }

                pd.setMessage("正在上传文件，请稍后..." + "(" + progress + "%)");
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                Log.e("pic", failReason.toString());
                ToastUtil.showShortToast("文件上传失败");
                pd.cancel();
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                // The uploaded file's URL goes to UpLoadActivity with flag 0, started for request
                // code 0, so its result returns to onActivityResult.
                UploadTask.Result res = uploadTask.getResult();
                Log.e("pic", res.url);
                pd.cancel();
                //上传完成，打开上传信息页面
                startActivityForResult(new Intent(MyPublishActivity.this, UpLoadActivity.class).putExtra
                        ("url", res.url).putExtra("flag", 0), 0);

            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                Log.e("pic", "upload_stop");
                pd.cancel();
            }
        };
    }

    /**
     * 上传
     *
     * @param name     名字
     * @param dir      文件夹，自己定义
     * @param path     文件路径
     * @param compress 是否需要压缩
     */
    public void uploadFile(final String name, String dir, final String path, boolean compress) {
        final File file = new File(path);
        // The tag comes from the elapsed realtime clock, the server directory gets a leading "/",
        // and the server-given name becomes the alias.
        this.options = new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/" + dir)
                .aliases(name)
                .build();
        // When compress is false, the file is handed straight to the upload service. When it is
        // true, a worker on WanTuUtils.SERVICE shrinks the image to bytes and uploads those under
        // the name. If shrinking returns null, that is only logged. Callers on this screen pass
        // false.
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

    /**
     * Reads the DATA column from the first row of the content resolver query. Returns an empty
     * string when the query gives no cursor.
     */
    private String uri2filePath(Uri uri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null,
                null);
        if (null != actualimagecursor) {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            // 获取文件的绝对路径
            path = actualimagecursor.getString(actual_image_column_index);
            actualimagecursor.close();
        }
        return path;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.none_rl:
                // Retrying from the empty view shows the progress frame again before reloading.
                pbFl.setVisibility(View.VISIBLE);
                noneRl.setVisibility(View.GONE);
                initData();
                break;
            case R.id.add_video:
                // In this dialog, onCancel picks an existing video and onSure records a new one.
                DialogUtil.addVideoDialog(MyPublishActivity.this, new DialogUtil.LiveCallBack() {

                    @Override
                    public void onCancel() {
                        chooseVideo();
                    }

                    @Override
                    public void onSure() {
                        captureVideo();
                    }
                }).show();

                break;
        }

    }


}
