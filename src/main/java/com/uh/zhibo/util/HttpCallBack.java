/*
 * Base callback for API requests, typed on a BaseBean response. Callers override onSucceed and
 * onComplete, which do nothing here. onNetError shows a generic network toast. onServerError
 * decides between forcing a fresh login and just showing the server's message.
 */
package com.uh.zhibo.util;

import android.content.Intent;

import com.uh.zhibo.activity.LoginActivity;
import com.uh.zhibo.bean.BaseBean;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.UserConfig;

/**
 * 接口回调
 */

public abstract class HttpCallBack <T extends BaseBean>{

    public void onSucceed(T t) {

    }

    protected void onNetError() {
        ToastUtil.showShortToast(Constants.MSG_NET_ERROR);
    }

    protected void onServerError(T t) {
        if (t != null){
            // Codes 598 and 599 or the two exact messages mean the session is no longer valid. The
            // stored token and user info are cleared before the login screen opens, so a later
            // request does not reuse them.
            if (t.getApi_code().equals("598") || t.getApi_code().equals("599") || t.getApi_msg().equals("Token invalid.") || t.getApi_msg().equals("非法的access_token")){
                UserConfig.setRequestToken("");
                UserConfig.updateUserInfo(new UserInfoBean());
                // 登录信息过时重新登录
                ToastUtil.showLongToast("账号信息已过期，请重新登陆");
                Intent it = new Intent(MyApp.getContext(), LoginActivity.class);
                // The app context is not an Activity, so starting an activity requires NEW_TASK.
                // CLEAR_TASK removes the existing back stack so the user cannot return to
                // signed-in screens.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MyApp.getContext().startActivity(it);
            } else {
                // Any other server error just shows the server's own message.
                ToastUtil.showLongToast(t.getApi_msg());
            }
        }
    }

    protected void onComplete(boolean isLoadSucceed) {

    }
}
