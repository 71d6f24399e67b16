package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK's response: the Weibo app's answer to a share
 * (errCode 0 = done; other codes = cancelled or failed).
 */
public class BaseResponse {
    /** Intent extra in which the Weibo app carries its answer. */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public int errCode;
}
