/*
 * Checks what the main screen does after a sign-in, running MainActivity under Robolectric against
 * the in-process Backend, whose JSON state the tests read and edit. Each test signs in through the
 * AppTestBase helpers and then uses waitUntil for work that finishes in the background: the
 * category and VIP-level loads, the upload token, and the creation of each tab. The tests cover
 * the tab fragments, the double back-press exit and the publish gate. The second test holds
 * Backend's private LOCK while the screen opens, so it can see the screen before the categories
 * arrive. confirm reads the latest dialog, so it must run right after the click that shows that
 * dialog.
 */
package com.uh.zhibo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void signInLoadsTheCategoriesAndEachTabShowsItsScreen() {
        MainActivity main = signIn();
        waitUntil("the home tab", () -> main.homeFragment != null && main.homeFragment.isVisible());
        // The progress bar is hidden only once the categories have loaded, so it must be gone by
        // the time the home tab shows.
        assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
        List<String> names = new ArrayList<>();
        for (LiveBean bean : main.liveClassifyList) names.add(bean.getName());
        // The category names must appear in the order the backend sends them, not just as the same
        // set.
        assertEquals(Arrays.asList("推荐", "热点", "课堂", "正在直播", "娱乐", "财经"), names);
        // The sign-in stores the backend's five VIP levels in UserConfig.
        assertEquals(5, UserConfig.getVipInfo().getData().size());
        // The token arrives asynchronously, so the test waits for it; the stored token must be one
        // of those the backend has issued.
        waitUntil("the upload token", () -> Backend.state().getJSONArray("wantuTokens").contains(UserConfig.getSpWantuToken()));

        click(main, R.id.sky_rb);
        assertTrue(main.classFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
        click(main, R.id.vip_rb);
        assertTrue(main.vipFragment.isVisible());
        click(main, R.id.mine_rb);
        assertTrue(main.mineFragment.isVisible());
        assertTrue(main.classFragment.isHidden() && main.vipFragment.isHidden());
        // The current fragments are kept so the tab switches below can show that they are reused
        // and not recreated.
        Object home = main.homeFragment, classes = main.classFragment;
        click(main, R.id.home_rb);
        click(main, R.id.sky_rb);
        click(main, R.id.home_rb);
        assertSame(home, main.homeFragment);
        assertSame(classes, main.classFragment);
        assertTrue(main.homeFragment.isVisible() && main.mineFragment.isHidden());
    }

    @Test
    public void tabsWaitForTheCategoriesAndStoredVipLevelsAreKept() throws Exception {
        signIn();
        waitUntil("the stored levels", () -> UserConfig.getVipInfo().getData() != null);
        // Removing a level on the backend means the count of 5 checked later can only come from
        // the levels stored earlier.
        Backend.state().getJSONArray("vipLevels").remove(4);
        // Reflection reaches Backend's private LOCK. Holding it keeps the category answer from
        // arriving while the checks inside the block run.
        Field lock = Backend.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        MainActivity main;
        synchronized (lock.get(null)) {
            main = open(MainActivity.class, new Intent());
            assertEquals(View.VISIBLE, main.findViewById(R.id.pb).getVisibility());
            // A tab tapped before the categories arrive creates no fragment.
            click(main, R.id.sky_rb);
            assertNull(main.classFragment);
            assertNull(main.homeFragment);
        }
        // This waits outside the synchronized block, once the backend can answer again.
        waitUntil("the home tab", () -> main.homeFragment != null);
        click(main, R.id.sky_rb);
        assertTrue(main.classFragment.isVisible());
        assertEquals(5, UserConfig.getVipInfo().getData().size());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = signIn();
        main.onBackPressed();
        assertEquals("再次点击退出应用", toast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and the screen stays open.
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void publishAsksAMemberBelowLevelThreeToBuyVip() {
        MainActivity main = signIn();
        // The signed-in member is below level three, so publishing shows the VIP purchase dialog,
        // and confirming it starts VipActivity.
        click(main, R.id.publish);
        confirm("会员充值");
        started(VipActivity.class);
    }

    /**
     * Requires the dialog to be showing and its tv_title to equal title, then taps bt_confirm.
     */
    private static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.bt_confirm).performClick();
    }

}
