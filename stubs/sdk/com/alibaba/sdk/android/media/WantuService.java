package com.alibaba.sdk.android.media;

import android.content.Context;

/**
 * Replacement for Alibaba Wantu's media storage service.
 */
public class WantuService {
    private static final WantuService INSTANCE = new WantuService();

    public static void enableHttpDNS() {
    }

    public static void enableLog() {
    }

    public static WantuService getInstance() {
        return INSTANCE;
    }

    public void asyncInit(Context context) {
    }
}
