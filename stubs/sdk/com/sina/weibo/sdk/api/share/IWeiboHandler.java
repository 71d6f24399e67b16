package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK's handler interfaces.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
