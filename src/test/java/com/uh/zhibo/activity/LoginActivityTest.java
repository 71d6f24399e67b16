/*
 * Checks the sign-in screen. A WeChat sign-in stores the user, and later starts skip both the
 * intro and sign-in. A refused or unreachable sign-in keeps the screen open. The terms link opens
 * the level page. A refused phone permission closes sign-in. A newer server version brings up the
 * update prompt, whose confirm closes the screen that asked.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void wechatSignInStoresTheUserAndOpensTheMainScreen() {
        signIn();
        assertTrue(UserConfig.isLogined());
        assertEquals("微信用户", UserConfig.getUserInfo().getUser().getNickname());
        // The backend's tlsCalls list must contain the oauth path.
        assertTrue(Backend.state().getJSONArray("tlsCalls").contains("/v1/users/oauth"));

        // A later start goes straight on to the main screen.
        assertTrue(open(WelcomeActivity.class, new Intent()).isFinishing());
        // The intro and the sign-in screen both finish at once and forward to the main screen.
        LoginActivity login = openNext(LoginActivity.class);
        assertTrue(login.isFinishing());
        openNext(MainActivity.class);
    }

    @Test
    public void failedSignInKeepsTheScreen() {
        // An empty openid property makes the sign-in fail. It is cleared in finally, so later
        // tests sign in normally.
        System.setProperty("wechat.openid", "");
        try {
            LoginActivity login = open(LoginActivity.class, new Intent());
            click(login, R.id.login_iv_wechat);
            waitUntil("the refusal", () -> toast() != null);
            assertFalse(login.isFinishing());
            assertFalse(UserConfig.isLogined());

            // With the server stopped, the second attempt ends in the network-error toast.
            Backend.stop();
            click(login, R.id.login_iv_wechat);
            waitUntil("the network error", () -> "网络不通，请检查网络设置".equals(toast()));
            assertFalse(login.isFinishing());
        } finally {
            System.clearProperty("wechat.openid");
        }
    }

    @Test
    public void termsLinkOpensTheLevelPage() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_tv_clause);
        openNext(HierarchyActivity.class);
    }

    @Test
    public void refusedPhonePermissionClosesSignIn() {
        // Undoes startApp's grant, so the screen has to ask for the phone permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = open(LoginActivity.class, new Intent());
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        PermissionsActivity permissions = open(PermissionsActivity.class, asked.intent);
        // Calls the result handler directly, as the answer to the permission request would.
        permissions.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal sets result code 1.
        assertEquals(1, shadowOf(permissions).getResultCode());
        // Result 0 leaves the screen open; only code 1 from the permissions screen closes it.
        shadowOf(login).receiveResult(asked.intent, 0, null);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdateAndClosesTheScreen() {
        MainActivity main = signIn();
        // At the starting version, no update dialog appears.
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // Setting the server's version to 6 makes the next screen show the update prompt.
        Backend.state().put("version", 6);
        MainActivity newer = open(MainActivity.class, new Intent());
        Dialog update = dialogShowing("已有新版本, 请前往更新");
        update.findViewById(R.id.bt_confirm).performClick();
        // Confirming closes only the screen that asked; the earlier main screen stays open.
        assertTrue(newer.isFinishing());
        assertFalse(main.isFinishing());

        // With the request token cleared, the sign-in screen also shows the prompt and closes on
        // confirm.
        UserConfig.setRequestToken("");
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Waits for a new dialog, because the earlier one still counts as the latest.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != update);
        dialogShowing("已有新版本, 请前往更新").findViewById(R.id.bt_confirm).performClick();
        assertTrue(login.isFinishing());
    }
}
