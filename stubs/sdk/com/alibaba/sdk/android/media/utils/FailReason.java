package com.alibaba.sdk.android.media.utils;

/**
 * Replacement for Alibaba Wantu's failure reason: the image host's HTTP status (-1 when the
 * transfer itself failed) and its message.
 */
public class FailReason {
    private final int code;
    private final String message;

    public FailReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FailReason{code=" + code + ", message=" + message + "}";
    }
}
