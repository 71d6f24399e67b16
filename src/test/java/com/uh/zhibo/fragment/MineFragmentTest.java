/*
 * Tests the 我的 tab of the main screen against the in-process backend. It checks the labels filled
 * in from the signed-in user, the screen each entry starts, the VIP offer behind verification, and
 * the contact action that dials the referee. The openMine helper is public and static so that
 * other tests can reach this tab. It waits for the stored VIP levels before clicking the tab, then
 * waits for the nickname to be filled in.
 */
package com.uh.zhibo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.AboutActivity;
import com.uh.zhibo.activity.HierarchyActivity;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.MyInvitationActivity;
import com.uh.zhibo.activity.MyPublishActivity;
import com.uh.zhibo.activity.MyWithdrawlsActivity;
import com.uh.zhibo.activity.PosterActivity;
import com.uh.zhibo.activity.SettingActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestBase {

    /** Taps the 我的 tab once the main screen has loaded (VIP levels stored) and waits for the user. */
    public static MineFragment openMine(MainActivity main) {
        // The tab is clicked only after the VIP levels are stored in UserConfig, because the level
        // labels on this tab are checked against them.
        waitUntil("the home tab", () -> main.homeFragment != null && UserConfig.getVipInfo().getData() != null);
        click(main, R.id.mine_rb);
        waitUntil("the user", () -> main.mineFragment != null && main.mineFragment.getView() != null
                && !text(main.mineFragment.getView(), R.id.my_nickname_tv).isEmpty());
        return main.mineFragment;
    }

    @Test
    public void tabShowsAndStoresTheSignedInUser() {
        // The balance is changed before sign-in, so the 99.5 reaches both the 总收入 label and the
        // stored UserConfig user.
        Backend.state().getJSONArray("users").getJSONObject(0).put("balance", 99.5);
        View mine = openMine(signIn()).getView();
        assertEquals("微信用户", text(mine, R.id.my_nickname_tv));
        assertEquals("视界号：1001", text(mine, R.id.my_id_tv));
        assertEquals("普通会员", text(mine, R.id.my_level_tv));
        assertEquals("普通会员", text(mine, R.id.my_level_ll_tv));
        assertEquals("邀请人：李老师", text(mine, R.id.my_invite_tv));
        assertEquals("总收入：99.5", text(mine, R.id.my_earn_tv));
        assertEquals(99.5, UserConfig.getUserInfo().getUser().getBalance(), 0);
    }

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity main = signIn();
        View mine = openMine(main).getView();
        Object[][] entries = {{R.id.my_setting, SettingActivity.class}, {R.id.my_publish_ll, MyPublishActivity.class},
                {R.id.my_invitation_ll, MyInvitationActivity.class}, {R.id.my_poster, PosterActivity.class},
                {R.id.my_vip, VipActivity.class}, {R.id.my_earn, MyWithdrawlsActivity.class}};
        // Each click is checked straight away with getNextStartedActivity, which removes that
        // intent, so every entry is paired with its own screen and not with one left over from an
        // earlier click.
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        mine.findViewById(R.id.my_about).performClick();
        AboutActivity about = openNext(AboutActivity.class);
        assertTrue(text(about.getWindow().getDecorView(), R.id.about_version_tv).startsWith("版本 "));
        click(about, R.id.back_iv);
        assertTrue(about.isFinishing());

        mine.findViewById(R.id.my_level).performClick();
        HierarchyActivity level = openNext(HierarchyActivity.class);
        // The level list loads after the screen opens, so the test waits for its last line, V5,
        // before checking that V1 is marked as current.
        waitUntil("the levels", () -> text(level.getWindow().getDecorView(), R.id.hierarchy_tv).contains("V5：钻石会员"));
        assertTrue(text(level.getWindow().getDecorView(), R.id.hierarchy_tv).contains("V1：普通会员（当前）"));
    }

    @Test
    public void verificationBelowLevel3AndAgentRank4OffersVip() {
        View mine = openMine(signIn()).getView();
        mine.findViewById(R.id.my_authentication).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "会员充值"));
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactDialsTheRefereesPhoneOrSaysThereIsNone() throws Exception {
        MineFragment fragment = openMine(signIn());
        // tel is private and filled in only when the referee's details arrive, so reflection is
        // used and the test polls until the field is non-empty.
        Field tel = MineFragment.class.getDeclaredField("tel");
        tel.setAccessible(true);
        waitUntil("the referee's phone", () -> {
            try {
                return !((String) tel.get(fragment)).isEmpty();
            } catch (IllegalAccessException e) {
                // The predicate cannot throw a checked exception, so the reflective failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        fragment.getView().findViewById(R.id.my_contact).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        // With referee_id gone, a freshly opened MainActivity loads a user without a referee, so
        // the label shows 无 and the contact action shows a toast instead of dialling.
        Backend.state().getJSONArray("users").getJSONObject(0).remove("referee_id");
        View mine = openMine(open(MainActivity.class, new Intent())).getView();
        assertEquals("邀请人：无", text(mine, R.id.my_invite_tv));
        mine.findViewById(R.id.my_contact).performClick();
        assertEquals("助教暂未登记手机号", toast());
    }
}
