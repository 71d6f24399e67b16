package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK's entry point (a share service). The Weibo app's answer
 * arrives as the Intent extra BaseResponse.EXTRA_ERR_CODE (int).
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = true;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!registered || !intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) return false;
                BaseResponse response = new BaseResponse();
                // Only errCode is filled in; the SDK's response also carries further fields, such
                // as a message.
                response.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERR_CODE, -1);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
