/*
 * Tests the VIP tab: the grid of levels, how a selection is shown, and the buy form from
 * validation through order and payment to the refreshed stored user. The openVipTab helper clicks
 * the tab and waits until the grid has cells. The assertSelected helper checks that exactly one
 * cell has a white title. The last test recreates the screen while the levels are still arriving.
 */
package com.uh.zhibo.fragment;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;

import org.junit.Test;

import backend.Backend;
import wechat.WechatPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipFragmentTest extends AppTestBase {

    @Test
    public void vipTabShowsTheLevelsAfterTheFirstAndATapSelects() {
        GridView grid = (GridView) openVipTab(signIn()).findViewById(R.id.vip_grid);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(shows(grid, "V2") && shows(grid, "白银会员") && shows(grid, "V5") && shows(grid, "钻石会员"));
        // The first level is left out of the grid, so four cells cover V2 to V5.
        assertFalse(shows(grid, "V1"));
        // Cell 1 is the selection before any tap.
        assertSelected(grid, 1);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertSelected(grid, 3);
    }

    @Test
    public void buyChecksTheFormOrdersTheSelectedLevelAndAPaidOrderRefreshesTheUser() {
        MainActivity main = signIn();
        View tab = openVipTab(main);
        GridView grid = (GridView) tab.findViewById(R.id.vip_grid);
        EditText name = (EditText) tab.findViewById(R.id.name_et), mobile = (EditText) tab.findViewById(R.id.mobile_et);
        TextView buy = (TextView) tab.findViewById(R.id.buy_vip_btn);
        // The checks run in order (empty name, empty mobile, invalid mobile), and each refusal
        // shows only its own toast.
        buy.performClick();
        assertEquals("请输入您的名字", toast());
        name.setText("张三");
        buy.performClick();
        assertEquals("请输入手机号码", toast());
        mobile.setText("12900000001");
        buy.performClick();
        assertEquals("手机号码不正确", toast());

        mobile.setText("13900000001");
        // The grid starts at V2, so cell 2 is V4, and the order below carries level 4.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        buy.performClick();
        // The button stays disabled while the order request is in flight, and its re-enabling is
        // what the test waits on.
        assertFalse(buy.isEnabled());
        waitUntil("the order", () -> buy.isEnabled());
        JSONArray orders = Backend.state().getJSONArray("orders");
        assertEquals(1, orders.size());
        assertEquals("vip/buy", orders.getJSONObject(0).getString("kind"));
        assertEquals("4", orders.getJSONObject(0).getString("level"));
        assertEquals("13900000001", orders.getJSONObject(0).getString("mobile"));
        // Unpaid: nothing more happens.
        idleFor(300);
        assertEquals("手机号码不正确", toast());

        // With a paid answer set, the same form and the same selected cell make a second order,
        // and success reloads the user from the backend.
        WechatPay.answerPaid(true);
        Backend.state().getJSONArray("users").getJSONObject(0).put("nickname", "张三");
        buy.performClick();
        waitUntil("the success", () -> "购买成功".equals(toast()));
        waitUntil("the stored user", () -> "张三".equals(UserConfig.getUserInfo().getUser().getNickname()));
        assertTrue(app.getSharedPreferences("UserConfig", 0).getString(UserConfig.SP_USER, "").contains("张三"));
        assertEquals(2, orders.size());
        // The refreshed user still has level 1, because the backend's record of the user was not
        // changed.
        assertEquals(1, UserConfig.getUserInfo().getUser().getVip_level_id());
    }

    @Test
    public void levelsArrivingAfterTheScreenIsRebuiltAreKept() {
        MainActivity main = signIn();
        waitUntil("the home tab", () -> main.homeFragment != null);
        main.findViewById(R.id.vip_rb).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The levels are stored in the static Constants.vipBeanList, which outlives the recreated
        // activity, and the test waits until the list is filled with all four levels.
        main.recreate();
        waitUntil("the levels", () -> Constants.vipBeanList != null);
        assertEquals(4, Constants.vipBeanList.size());
    }

    private static View openVipTab(MainActivity main) {
        waitUntil("the home tab", () -> main.homeFragment != null);
        click(main, R.id.vip_rb);
        waitUntil("the levels", () -> main.vipFragment != null && main.vipFragment.getView() != null
                && ((GridView) main.vipFragment.getView().findViewById(R.id.vip_grid)).getChildCount() > 0);
        return main.vipFragment.getView();
    }

    /** Only the cell at position shows the chosen colours. */
    public static void assertSelected(GridView grid, int position) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            int color = ((TextView) grid.getChildAt(i).findViewById(R.id.vip_title)).getCurrentTextColor();
            // A cell's title is white exactly when its index equals position.
            assertEquals("cell " + i, i == position, color == Color.WHITE);
        }
    }
}
