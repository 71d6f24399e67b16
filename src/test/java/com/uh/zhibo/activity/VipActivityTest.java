/*
 * Tests the membership purchase screen. It is reached from the main screen's publish button
 * through the upgrade dialog, and it loads the levels into a grid. The buyer enters a name and a
 * mobile number, and the order is paid through the fake WeChat pay. The second test shows that the
 * form checks still run in order when the levels failed to load, and that no order is placed
 * without a level.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;

import backend.Backend;
import wechat.WechatPay;

import static com.uh.zhibo.fragment.VipFragmentTest.assertSelected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipActivityTest extends AppTestBase {

    @Test
    public void upgradeDialogOpensTheLevelsAndAPaidOrderRefreshesTheUser() {
        MainActivity main = signIn();
        click(main, R.id.publish);
        dialogShowing("会员充值").findViewById(R.id.bt_confirm).performClick();
        VipActivity vip = openNext(VipActivity.class);
        GridView grid = vip.findViewById(R.id.vip_grid);
        // The levels load asynchronously; four are listed, and V1 is not among them.
        waitUntil("the levels", () -> grid.getChildCount() == 4);
        assertTrue(shows(grid, "V2") && shows(grid, "白银会员"));
        assertFalse(shows(grid, "V1"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Runs the posted work of the item click before the selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSelected(grid, 0);

        ((EditText) vip.findViewById(R.id.name_et)).setText("张三");
        ((EditText) vip.findViewById(R.id.mobile_et)).setText("13900000001");
        // The fake payment answers paid, and the backend nickname changes, so the test can tell
        // when the app has fetched the user again.
        WechatPay.answerPaid(true);
        Backend.state().getJSONArray("users").getJSONObject(0).put("nickname", "张三");
        vip.findViewById(R.id.buy_vip_btn).performClick();
        // The buy button is disabled while the purchase runs and enabled again once it ends.
        assertFalse(vip.findViewById(R.id.buy_vip_btn).isEnabled());
        waitUntil("the stored user", () -> "张三".equals(UserConfig.getUserInfo().getUser().getNickname()));
        assertEquals("购买成功", toast());
        assertTrue(vip.findViewById(R.id.buy_vip_btn).isEnabled());
        JSONArray orders = Backend.state().getJSONArray("orders");
        // The first grid item is level 2, so that is the level ordered.
        assertEquals("2", orders.getJSONObject(0).getString("level"));
        // The refetched user keeps level 1, because only the nickname was changed in the backend.
        assertEquals(1, UserConfig.getUserInfo().getUser().getVip_level_id());
    }

    @Test
    public void withoutTheLevelsBuyingChecksTheFormAndOrdersNothing() {
        Backend.stop();
        VipActivity vip = open(VipActivity.class, new Intent());
        // Waits for the toast that reports the failed level request before using the form.
        waitUntil("the network error", () -> toast() != null);
        click(vip, R.id.buy_vip_btn);
        assertEquals("请输入您的名字", toast());
        ((EditText) vip.findViewById(R.id.name_et)).setText("张三");
        click(vip, R.id.buy_vip_btn);
        assertEquals("请输入手机号码", toast());
        ((EditText) vip.findViewById(R.id.mobile_et)).setText("1390000000");
        click(vip, R.id.buy_vip_btn);
        assertEquals("手机号码不正确", toast());
        ((EditText) vip.findViewById(R.id.mobile_et)).setText("13900000001");
        click(vip, R.id.buy_vip_btn);
        // With a valid form but no level loaded, nothing is ordered and the button stays enabled.
        assertTrue(vip.findViewById(R.id.buy_vip_btn).isEnabled());
    }
}
