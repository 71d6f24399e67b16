/*
 * Drives the settings screen the way a user reaches it, through sign-in, the 我的 tab and its
 * settings entry. The first test fills the cache directory, reads the shown size and clears it.
 * The second signs out, once against the running fake backend and once with it stopped. Each
 * outcome is checked on the screen and in the backend's stored state. loggedOut gathers the checks
 * that every finished sign-out must pass, whether or not the server answered.
 */
package com.uh.zhibo.activity;

import android.app.Dialog;
import android.content.Intent;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.fragment.MineFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /**
     * Going through the 我的 tab rather than opening the activity directly also exercises that tab's
     * settings click handler.
     */
    private SettingActivity openSettings() {
        MineFragmentTest.openMine(signIn()).getView().findViewById(R.id.my_setting).performClick();
        return openNext(SettingActivity.class);
    }

    @Test
    public void clearCacheEmptiesTheCachesAndShowsTheNewSize() throws Exception {
        // Opened without the main screen, whose images would fill the cache meanwhile.
        Files.write(new File(app.getCacheDir(), "img.tmp").toPath(), new byte[3072]);
        // The file is written before the screen opens, so the size read at creation includes its
        // 3072 bytes: 3072 / 1024 = 3, shown as "3.00KB".
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("3.00KB", text(settings.getWindow().getDecorView(), R.id.cache_tv));

        click(settings, R.id.clear_cache_tv);
        assertEquals("0K", text(settings.getWindow().getDecorView(), R.id.cache_tv));
        assertEquals("已清除所有的缓存数据", toast());
        // The directory must still exist and be empty; if it had been deleted, list() would return
        // null and this line would throw.
        assertEquals(0, app.getCacheDir().list().length);

        click(settings, R.id.my_about);
        openNext(AboutActivity.class);
    }

    @Test
    public void logoutAsksThenSignsOutOnAnyAnswer() {
        SettingActivity settings = openSettings();
        click(settings, R.id.logout_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "亲，确认退出当前账号吗？"));
        // Cancel must leave the session intact, so the dialog is opened a second time for the
        // confirm path.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertTrue(UserConfig.isLogined());

        click(settings, R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        loggedOut(settings);
        // A confirmed sign-out must reach the backend, which drops the session token; tk1001 is
        // the token the offline case restores below.
        assertFalse(Backend.state().getJSONObject("tokens").containsKey("tk1001"));

        // Without an answer from the server the local sign-out happens all the same.
        UserConfig.setRequestToken("tk1001");
        SettingActivity offline = open(SettingActivity.class, new Intent());
        // The backend stops after the screen has opened, so only the sign-out request itself
        // fails.
        Backend.stop();
        click(offline, R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        loggedOut(offline);
    }

    private void loggedOut(SettingActivity settings) {
        // Sign-out completes asynchronously, so the test polls until the screen is finishing
        // before it checks the stored state.
        waitUntil("the sign-out", settings::isFinishing);
        assertFalse(UserConfig.isLogined());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags must match exactly: the login screen starts a fresh task, so Back cannot
        // return to screens from the old session.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
