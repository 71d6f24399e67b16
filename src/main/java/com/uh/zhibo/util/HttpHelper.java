package com.uh.zhibo.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.uh.zhibo.bean.BaseBean;
import com.uh.zhibo.common.UserConfig;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Runs Requester's calls with loopj: adds the login token, parses the JSON answer into the bean
 * class and hands it to the callback on the main thread.
 */
public class HttpHelper {

    private static final String SUCCESS_CODE = "200";

    /**
     * One client for every call, but each call gets its own HttpContext: the client's shared one
     * holds the connection in use, so calls running at the same time would take each other's.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
        }
    };

    public static <T extends BaseBean> AsyncHttpClient executeGet(Class<T> c, String url, HttpCallBack<T> callBack) {
        return executeGet(c, url, null, callBack);
    }

    public static <T extends BaseBean> AsyncHttpClient executeGet(Class<T> c, String url, RequestParams rp,
                                                                  HttpCallBack<T> callBack) {
        client.get(url, withToken(rp), new Handler<>(c, callBack));
        return client;
    }

    public static <T extends BaseBean> AsyncHttpClient executePost(Class<T> c, String url, HttpCallBack<T> callBack) {
        return executePost(c, url, null, callBack);
    }

    public static <T extends BaseBean> AsyncHttpClient executePost(Class<T> c, String url, RequestParams rp,
                                                                   HttpCallBack<T> callBack) {
        client.post(url, withToken(rp), new Handler<>(c, callBack));
        return client;
    }

    private static RequestParams withToken(RequestParams rp) {
        if (rp == null) {
            rp = new RequestParams();
        }
        String token = UserConfig.getRequestToken();
        if (!TextUtils.isEmpty(token)) {
            rp.put("access_token", token);
        }
        return rp;
    }

    /** Turns one answer into exactly one of onSucceed/onServerError/onNetError, then onComplete. */
    private static class Handler<T extends BaseBean> extends AsyncHttpResponseHandler {

        private final Class<T> c;
        private final HttpCallBack<T> callBack;

        Handler(Class<T> c, HttpCallBack<T> callBack) {
            super(Looper.getMainLooper());
            this.c = c;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            deliver(body);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            deliver(body);
        }

        private void deliver(byte[] body) {
            T bean = null;
            try {
                bean = JSONObject.parseObject(TextHttpResponseHandler.getResponseString(body, "UTF-8"), c);
            } catch (Exception e) {
                // an unreadable body counts as no answer
            }
            boolean success = bean != null && SUCCESS_CODE.equals(bean.getApi_code());
            if (bean == null || bean.getApi_code() == null) {
                callBack.onNetError();
            } else if (success) {
                callBack.onSucceed(bean);
            } else {
                callBack.onServerError(bean);
            }
            callBack.onComplete(success);
        }
    }
}
