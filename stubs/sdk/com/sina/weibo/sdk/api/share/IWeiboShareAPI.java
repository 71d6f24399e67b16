package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK's API object.
 */
public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands the answer the Intent carries to the handler; false when the Intent carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
