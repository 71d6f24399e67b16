/*
 * Media helpers: a shared thread pool, the camera folder path, a progress logger and a video-frame
 * grabber. DIRECTORY is fixed once when the class loads. createVideoThumbnail returns null instead
 * of throwing, so callers must check its result.
 */
package com.uh.zhibo.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WanTuUtils {

    /**
     * The cached pool creates threads as needed and reuses idle ones, and it is shared by every
     * caller.
     */
    public static final ExecutorService SERVICE = Executors.newCachedThreadPool();

    public static final String DIRECTORY;

    static {
        String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        DIRECTORY = DCIM + "/Camera";
    }

    public static void updateProgress(long size, long total){
        int progress = 100;
        // Equal values report 100. Otherwise the long product is computed in double. For example,
        // 512 of 2048 gives 25.
        if (size != total)
            progress = (int)(100.0 * size / total);
        Log.e("pic",progress + " %");
    }

    public static Bitmap createVideoThumbnail(String uri, FileDescriptor fd, long frameTimeMicros) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A non-null uri is used and fd is ignored. fd is used only when uri is null.
            if (uri != null)
                retriever.setDataSource(uri);
            else
                retriever.setDataSource(fd);
            // frameTimeMicros is in microseconds. Any failure here or in setDataSource leaves
            // bitmap null.
            bitmap = retriever.getFrameAtTime(frameTimeMicros);
        } catch (Throwable ex) {
        } finally {
            try {
                // Always releases the retriever, even after a failure, and ignores errors from the
                // release itself.
                retriever.release();
            } catch (Exception ignored) { }
        }
        return bitmap;
    }

    static final String TAG = "Utils";
}
