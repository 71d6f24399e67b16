package com.uh.zhibo.util.bitmap;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Makes sure the app's cache folder exists before images and uploads are written to it.
     */
    public static void init(Context c) {
        File cacheDir = c.getApplicationContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
