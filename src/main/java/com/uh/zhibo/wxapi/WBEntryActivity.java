/*
 * Receives the result that the Weibo client sends back after a share and hands it to
 * ShareActivity. The API is created and registered in onCreate, and onNewIntent uses that same
 * instance without rebuilding it. Each response is stored through setWeiboResult, and the activity
 * then closes itself.
 */
package com.uh.zhibo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.uh.zhibo.share.ShareActivity;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI weiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
        // 调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据
        weiboShareAPI.registerApp();
        weiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A running instance gets later results here, so they are parsed with the API built in
        // onCreate.
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 接收微博客户端请求的返回结果
        ShareActivity.setWeiboResult(baseResponse);
        finish();
    }
}
