/*
 * Routes WeChat and Weibo answers to whichever ShareActivity is current. onResume records the
 * screen, onDestroy clears it, and the static pay and share entry points post their outcome to the
 * main thread, where current is read. bindWechat builds a ShareUserInfo from the WeChat account
 * and hands it to a LoginHelper, whose result comes back to the two listener methods.
 */
package com.uh.zhibo.share;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.util.ToastUtil;

import wechat.WechatPay;
import wechat.WechatShare;
import wechat.WechatSignIn;

/**
 * Base of the screens that sign in, pay or share through WeChat (and receive Weibo's share
 * result). The answers come back on the main thread to the ShareActivity shown last, as WeChat's
 * answers come back to the app and not to the screen that asked.
 */
public class ShareActivity extends BaseActivity implements LoginHelper.LoginResultListener {
    /**
     * The ShareActivity resumed last; kept while another screen (a plain BaseActivity or the
     * Weibo entry) is on top of it, dropped when it is destroyed.
     */
    private static ShareActivity current;

    /**
     * A new helper is made by each bindWechat call; the listener methods use the latest one, so
     * they need bindWechat to have run first.
     */
    private LoginHelper loginHelper;

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own entry is cleared, since a newer screen may already have replaced
        // it in onResume.
        if (current == this) {
            current = null;
        }
    }

    /**
     * Signs in with the WeChat account and logs it in to the server; the result reaches
     * onLoginSucceed or onLoginFail.
     */
    public void bindWechat() {
        WechatSignIn.Account account = WechatSignIn.signIn();
        ShareUserInfo info = new ShareUserInfo();
        info.externalUid = account.openid;
        info.externalName = account.nickname;
        info.avatar = account.avatar;
        info.token = account.token;
        info.gender = account.sex;
        loginHelper = new LoginHelper(this);
        loginHelper.setLoginResultListener(this);
        loginHelper.login(LoginType.WECHAT, info);
    }

    @Override
    public void onLoginSucceed(UserInfoBean userInfoBean) {
        // Here only the helper's dialog is closed, on success and on failure alike.
        loginHelper.dismissDialog();
    }

    @Override
    public void onLoginFail() {
        loginHelper.dismissDialog();
    }

    /**
     * Hands a server-signed order to WeChat Pay; a paid answer reaches the current ShareActivity's
     * onWechatPaySuccess.
     */
    public static void payWechat(String appId, String partnerId, String prepayId, String nonceStr,
                                 String timeStamp, String packageValue, String sign) {
        final int answer = WechatPay.pay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
        // The answer is taken on the calling thread; the check then runs on the main thread, where
        // onResume and onDestroy change current.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // current is read when the posted task runs, not when pay was called. The screen
                // told may therefore differ from the one that started the payment, and none is
                // told if no screen is left.
                if (answer == WechatPay.PAID && current != null) {
                    current.onWechatPaySuccess();
                }
            }
        });
    }

    protected void onWechatPaySuccess() {
        // Screens that sold something override this to refresh what was bought.
    }

    /**
     * Shares a web page to a WeChat chat, or to Moments when toTimeline; a done answer reaches
     * the current ShareActivity's onShareSucess.
     */
    public void shareUrlToWeixin(String title, String description, String imgUrl, String url, boolean toTimeline) {
        // A null or empty image falls back to Constants.DEFAULT_SHARE_IMG; any other value goes
        // through StringUtils.getAvatarUrl first.
        imgUrl = imgUrl == null || imgUrl.isEmpty() ? Constants.DEFAULT_SHARE_IMG : StringUtils.getAvatarUrl(imgUrl);
        final int answer = WechatShare.shareWebPage(title, description, imgUrl, url, toTimeline);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == WechatShare.DONE && current != null) {
                    current.onShareSucess();
                }
            }
        });
    }

    protected void onShareSucess() {
        ToastUtil.showShortToast("分享成功");
    }

    /**
     * Weibo's share answer, relayed by WBEntryActivity; errCode 0 is a done share.
     */
    public static void setWeiboResult(final BaseResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only errCode 0 leads to a callback; any other code is dropped.
                if (response.errCode == 0 && current != null) {
                    current.onShareSucess();
                }
            }
        });
    }
}
