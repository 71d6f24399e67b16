/*
 * Walks from the 我的 tab's earnings entry to one of two balances and withdraws from it. The chosen
 * entry fixes the flag passed on to the money and withdraw screens: 0 for shishang, 1 for shijie.
 * Each test checks the validation toasts in their order, then the record written to the backend.
 * That record holds the type, the amount with two decimals and the note, and comes with result
 * code 13. Handing that code back to the money screen must show the lowered balance.
 */
package com.uh.zhibo.activity;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.fragment.MineFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawalsActivityTest extends AppTestBase {

    /** From the 我的 tab's earnings entry to the balance behind the given entry (shishang or shijie). */
    private MyMoneyActivity openBalance(int entry) {
        // The route runs through the real screens, so each entry's click handler and flag are
        // exercised as well.
        MineFragmentTest.openMine(signIn()).getView().findViewById(R.id.my_earn).performClick();
        click(openNext(MyWithdrawlsActivity.class), entry);
        return openNext(MyMoneyActivity.class);
    }

    @Test
    public void withdrawingFromTheShishangBalanceChecksAppliesAndShowsTheLoweredBalance() {
        MyMoneyActivity money = openBalance(R.id.shishang);
        assertEquals(0, money.getIntent().getIntExtra("flag", -1));
        assertEquals("视商余额：300.0", text(money.getWindow().getDecorView(), R.id.my_money_num));
        click(money, R.id.my_money_get_btn);
        WithdrawalsActivity withdraw = openNext(WithdrawalsActivity.class);

        // Checks run in order: empty input, then the balance (301 exceeds 300), then the allowed
        // range.
        assertEquals("请输入提现数额", submit(withdraw, ""));
        assertEquals("余额不足", submit(withdraw, "301"));
        // 0 is within the balance but outside the range.
        assertEquals("体现金额介于0—20000之间", submit(withdraw, "0"));
        ((EditText) withdraw.findViewById(R.id.get_money_extra)).setText("房租");
        submit(withdraw, "100");
        waitUntil("the application", withdraw::isFinishing);
        assertEquals("申请成功，请耐心等待审核", toast());
        assertEquals(13, shadowOf(withdraw).getResultCode());
        JSONArray records = Backend.state().getJSONArray("withdrawals");
        JSONObject record = records.getJSONObject(records.size() - 1);
        assertEquals("1", record.getString("type"));
        // The amount 100 is stored with two decimals as "100.00".
        assertEquals("100.00", record.getString("money"));
        assertEquals("房租", record.getString("note"));

        // Passing the code back makes the money screen reload: 300 − 100 = 200.
        shadowOf(money).receiveResult(withdraw.getIntent(), shadowOf(withdraw).getResultCode(), null);
        waitUntil("the lowered balance", () -> "视商余额：200.0".equals(text(money.getWindow().getDecorView(), R.id.my_money_num)));
    }

    @Test
    public void theShijieBalanceIsCheckedAndWithdrawnAsType0UpTo19999() {
        // The balance is raised to 100000, so large amounts are rejected by the range check rather
        // than the balance check.
        Backend.state().getJSONArray("users").getJSONObject(0).put("money", 100000);
        MyMoneyActivity money = openBalance(R.id.shijie);
        assertEquals(1, money.getIntent().getIntExtra("flag", -1));
        assertEquals("视界余额：100000.0", text(money.getWindow().getDecorView(), R.id.my_money_num));
        click(money, R.id.my_money_get_btn);
        WithdrawalsActivity withdraw = openNext(WithdrawalsActivity.class);
        assertEquals(1, withdraw.getIntent().getIntExtra("flag", -1));
        assertEquals("体现金额介于0—20000之间", submit(withdraw, "99999999999"));
        // The field keeps only the first five characters of 99999999999.
        assertEquals("99999", text(withdraw.getWindow().getDecorView(), R.id.get_money_num));
        // 20000 itself is rejected, so the accepted range stops below it.
        assertEquals("体现金额介于0—20000之间", submit(withdraw, "20000"));
        submit(withdraw, "19999");
        waitUntil("the application", withdraw::isFinishing);
        JSONArray records = Backend.state().getJSONArray("withdrawals");
        assertEquals("0", records.getJSONObject(records.size() - 1).getString("type"));

        shadowOf(money).receiveResult(withdraw.getIntent(), shadowOf(withdraw).getResultCode(), null);
        // 100000 − 19999 = 80001.
        waitUntil("the lowered balance", () -> "视界余额：80001.0".equals(text(money.getWindow().getDecorView(), R.id.my_money_num)));
    }

    /** Enters the amount and taps withdraw; answers the toast shown right away, if any. */
    private static String submit(WithdrawalsActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.get_money_num)).setText(amount);
        // Clearing earlier toasts means toast() returns null when a submit shows none, instead of
        // an earlier message.
        ShadowToast.reset();
        click(withdraw, R.id.get_money_btn);
        return toast();
    }
}
