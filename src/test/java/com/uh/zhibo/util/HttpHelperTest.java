/*
 * Tests the shared request layer, Requester with HttpCallBack, against the local Backend. A
 * signed-in call delivers its data to onSucceed. A call with a token the server no longer knows
 * signs the user out, clears the token and opens the login screen, with no handling in the
 * callback itself. With the server stopped, the callback gets onNetError first, then
 * onComplete(false).
 */
package com.uh.zhibo.util;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.activity.LoginActivity;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.bean.ViewerListBean;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HttpHelperTest extends AppTestBase {

    @Test
    public void signedInCallSucceedsAndAnExpiredTokenSignsOut() {
        signIn();
        // A one-element array serves as a writable holder, because the anonymous callback can only
        // capture effectively final locals.
        final ViewerListBean[] answer = new ViewerListBean[1];
        Requester.getMySubUser(0, 20, new HttpCallBack<ViewerListBean>() {
            @Override
            public void onSucceed(ViewerListBean data) {
                answer[0] = data;
            }
        });
        waitUntil("the sub-users", () -> answer[0] != null);
        assertEquals(2, answer[0].getTotal());

        // The server no longer knows the session's token.
        Backend.state().getJSONObject("tokens").clear();
        // The empty callback shows that the expiry toast, the sign-out and the login screen all
        // come from the shared layer, not from the caller.
        Requester.getMySubUser(0, 20, new HttpCallBack<ViewerListBean>() {
        });
        waitUntil("the expiry", () -> "账号信息已过期，请重新登陆".equals(toast()));
        assertFalse(UserConfig.isLogined());
        assertEquals(null, UserConfig.getUserInfo().getToken());
        openNext(LoginActivity.class);
    }

    @Test
    public void serverDownGivesANetErrorThenAFailedCompletion() {
        Backend.stop();
        final StringBuilder calls = new StringBuilder();
        Requester.getVip(new HttpCallBack<VipListBean>() {
            @Override
            protected void onNetError() {
                calls.append("net ");
            }

            @Override
            protected void onComplete(boolean isLoadSucceed) {
                calls.append("complete ").append(isLoadSucceed);
            }
        });
        // Waiting for "false" alone would not check the order; the exact string proves onNetError
        // ran once and before onComplete(false).
        waitUntil("the failure", () -> calls.toString().endsWith("false"));
        assertEquals("net complete false", calls.toString());
    }
}
