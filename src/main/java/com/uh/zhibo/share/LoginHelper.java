/*
 * Sends a login for one account provider to the server through Requester and reports the outcome
 * to a single optional listener. The caller builds the helper, may set the listener, then calls
 * login. The asynchronous callback reports success with the returned user data; on a network or
 * server error it reports failure and shows a toast.
 */
package com.uh.zhibo.share;

import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;

/**
 * 登陆服务器的辅助类
 */
public class LoginHelper {
    private ShareActivity shareActivity;
    private LoginResultListener loginResultListener;

    public LoginHelper(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    public void login(LoginType loginType, ShareUserInfo userInfo) {
        // Apart from the push client id taken from UserConfig and the null sixth argument, every
        // value comes straight from userInfo.
        Requester.login(loginType, UserConfig.getGetuiId(), userInfo.externalUid,
                userInfo.externalName, userInfo.token, null, userInfo.other,
                userInfo.avatar, userInfo.gender, new HttpCallBack<UserInfoBean>() {
                    @Override
                    public void onSucceed(UserInfoBean data) {
                        // Without a listener, results are silently dropped, though error toasts
                        // still appear.
                        if (loginResultListener != null)
                            loginResultListener.onLoginSucceed(data);
                    }

                    @Override
                    protected void onNetError() {
                        if (loginResultListener != null)
                            loginResultListener.onLoginFail();
                        ToastUtil.showShortToast("网络不通，请检查网络设置");
                    }

                    @Override
                    protected void onServerError(UserInfoBean data) {
                        if (loginResultListener != null)
                            loginResultListener.onLoginFail();
                        // Shows the server's own error message from the response.
                        ToastUtil.showLongToast(data.getApi_msg());
                    }
                });
    }

    public void setLoginResultListener(LoginResultListener loginResultListener) {
        this.loginResultListener = loginResultListener;
    }

    public void dismissDialog() {
    }

    public interface LoginResultListener {
        void onLoginSucceed(UserInfoBean userInfoBean);

        void onLoginFail();
    }
}
