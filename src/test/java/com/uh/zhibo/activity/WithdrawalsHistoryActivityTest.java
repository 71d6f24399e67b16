/*
 * Tests the withdrawal history list, reached through the withdraw screen's history link. Extra
 * records are added to the backend's withdrawals array before the list opens. The tests check the
 * label for each status, paging of 20 rows, the reload from a pull, and the empty view that also
 * serves as a retry button.
 */
package com.uh.zhibo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.fragment.MineFragmentTest;
import com.uh.zhibo.util.DateUtil;

import org.junit.Test;

import backend.Backend;

import static com.uh.zhibo.activity.MyInvitationActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WithdrawalsHistoryActivityTest extends AppTestBase {

    /** 我的 → earnings → 视商余额 → withdraw → 提现记录. */
    private WithdrawalsHistoryActivity openHistory() {
        MineFragmentTest.openMine(signIn()).getView().findViewById(R.id.my_earn).performClick();
        click(openNext(MyWithdrawlsActivity.class), R.id.shishang);
        click(openNext(MyMoneyActivity.class), R.id.my_money_get_btn);
        click(openNext(WithdrawalsActivity.class), R.id.get_money_history);
        return openNext(WithdrawalsHistoryActivity.class);
    }

    /**
     * A minimal record with fixed amounts and times and no paid time; only the id and status
     * differ between calls.
     */
    private static JSONObject record(String id, String status) {
        return new JSONObject().fluentPut("id", id).fluentPut("uid", "1001").fluentPut("money", "1.00").fluentPut("fee", "0.00")
                .fluentPut("time", 1714000000).fluentPut("paid_time", 0).fluentPut("pay_status", status).fluentPut("admin_note", "");
    }

    @Test
    public void historyShowsEachRequestWithItsStatus() {
        JSONArray records = Backend.state().getJSONArray("withdrawals");
        // Status "2" must show as 已拒绝 and "9" as 未知状态.
        records.add(record("6003", "2"));
        records.add(record("6004", "9"));
        WithdrawalsHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.money_listview);
        // Four rows are the backend's own two records plus the two added here.
        waitUntil("the records", () -> rows(list) == 4);
        View root = history.getWindow().getDecorView();
        assertTrue(shows(root, "未知状态") && shows(root, "已拒绝"));
        // The oldest record is drawn at the bottom, so the list is scrolled there before its texts
        // are checked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the oldest", () -> shows(root, "处理说明：已打款"));
        // These texts come from the backend's own records, with the dates formatted the same way
        // the screen formats them.
        for (String shown : new String[]{"未处理", "已处理", "提现数额：100.00", "手续费：2.00",
                "申请时间：" + DateUtil.autoFormatStandard(1712000000), "处理时间：" + DateUtil.autoFormatStandard(1712086400)}) {
            assertTrue(shown, shows(root, shown));
        }
        assertEquals(View.GONE, history.findViewById(R.id.progress_bar_fl).getVisibility());
    }

    @Test
    public void moreRecordsLoadPageByPageAndAPullReloads() {
        JSONArray records = Backend.state().getJSONArray("withdrawals");
        for (int i = 0; i < 25; i++) {
            records.add(record("61" + i, "0"));
        }
        WithdrawalsHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.money_listview);
        // With 2 + 25 = 27 records, the first page holds 20 and scrolling to the end loads the
        // other 7.
        waitUntil("the first page", () -> rows(list) == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> rows(list) == 27);

        // A record added after loading appears only once the list reloads from the top, which also
        // brings it back to 20 rows.
        records.add(record("6200", "1").fluentPut("money", "7.00"));
        list.scrollToPosition(0);
        // The pull is sent only once row 0 is on screen, where a pull reloads instead of
        // scrolling.
        waitUntil("the top", () -> list.getLayoutManager().findViewByPosition(0) != null);
        MyInvitationActivityTest.pull(list);
        waitUntil("the reload", () -> rows(list) == 20 && shows(list, "提现数额：7.00"));
    }

    @Test
    public void noRecordsOrAFailureShowTheRetryView() throws Exception {
        // With no records, the empty view shows in place of the list.
        Backend.state().getJSONArray("withdrawals").clear();
        WithdrawalsHistoryActivity history = openHistory();
        View none = history.findViewById(R.id.none_rl);
        waitUntil("the empty view", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.money_listview).getVisibility());

        Backend.stop();
        // Tapping the empty view retries; with the backend stopped, the failure must leave that
        // view shown and the progress bar hidden.
        click(history, R.id.none_rl);
        waitUntil("the failure", () -> none.getVisibility() == View.VISIBLE
                && history.findViewById(R.id.progress_bar_fl).getVisibility() == View.GONE);

        Backend.start();
        click(history, R.id.none_rl);
        RecyclerView list = history.findViewById(R.id.money_listview);
        // Once restarted, the backend serves its two records and the list replaces the empty view.
        waitUntil("the records", () -> rows(list) == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
    }
}
