package com.qiniu.pili.droid.streaming;

import android.content.Context;

/**
 * Stand-in for the Qiniu streaming SDK's environment set-up (a camera device and a streaming server).
 */
public class StreamingEnv {
    private static Context context;

    /**
     * Only keeps the application context; the SDK does its own set-up here.
     */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
