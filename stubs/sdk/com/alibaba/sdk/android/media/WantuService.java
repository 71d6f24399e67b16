package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.File;
import java.util.UUID;

/**
 * Replacement for Alibaba Wantu's media storage service: an upload is an HTTP PUT of the bytes to
 * the image host ({@code wantu.host}, default http://hlsj.image.alimmdn.com) under dir/name with
 * the token the backend handed out, on a background thread; progress and the result come back on
 * the main thread.
 */
public class WantuService {
    private static final WantuService INSTANCE = new WantuService();
    private static boolean log;
    private Handler main = new Handler(Looper.getMainLooper());

    public static void enableHttpDNS() {
        // Names resolve through the system's resolver here; nothing to switch.
    }

    public static void enableLog() {
        log = true;
    }

    public static WantuService getInstance() {
        return INSTANCE;
    }

    public void asyncInit(Context context) {
        main = new Handler(context.getMainLooper());
    }

    /** Uploads a file; answers the task id. */
    public String upload(File file, UploadOptions options, UploadListener listener, String token) {
        return start(new UploadTask(host(), null, file, file.getName(), options, token, listener, main, log));
    }

    /** Uploads bytes under the given name; answers the task id. */
    public String upload(byte[] data, String name, UploadOptions options, UploadListener listener, String token) {
        return start(new UploadTask(host(), data, null, name, options, token, listener, main, log));
    }

    private static String host() {
        return System.getProperty("wantu.host", "http://hlsj.image.alimmdn.com");
    }

    private static String start(UploadTask task) {
        new Thread(task, "wantu-upload").start();
        return UUID.randomUUID().toString();
    }
}
