/*
 * Tests the invitation list reached from the 我的 tab: the invitees of the signed-in user, loaded
 * page by page, reloaded by a pull, and replaced by a retry view when there are none or the
 * request fails. The tests edit Backend's users array before or while the screen is open, so later
 * loads see the changes. pull and rows are public static so other screens' tests can reuse the
 * same gestures and counts. open needs a fresh sign-in, because it starts from the main screen
 * that signIn returns.
 */
package com.uh.zhibo.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.fragment.MineFragmentTest;
import com.uh.zhibo.util.DateUtil;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyInvitationActivityTest extends AppTestBase {

    /** Drags the list down from its top and lets go, as a pull-to-refresh. */
    public static void pull(View list) {
        // Every event reuses one timestamp. The drag starts 10 px from the top and moves to 640 in
        // 21 steps of 30 px (40, 70, … 640), which is enough for the list to refresh on release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 640; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 640, 0));
    }

    /** Rows of a pull-refresh list, without its header and footer. */
    public static int rows(RecyclerView list) {
        // Subtracts the header and the footer, which the adapter always counts; a list with no
        // adapter yet has 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    private MyInvitationActivity open() {
        // Opens the 我的 tab through MineFragmentTest and taps its invitation entry; openNext then
        // opens the activity that the tap started.
        MineFragmentTest.openMine(signIn()).getView().findViewById(R.id.my_invitation_ll).performClick();
        return openNext(MyInvitationActivity.class);
    }

    @Test
    public void invitationsListTheInvitees() {
        MyInvitationActivity invitations = open();
        RecyclerView list = invitations.findViewById(R.id.invitation_listview);
        // The seeded state holds two users whose referee_id points at the signed-in user (users 3
        // and 4, as the empty-view test shows).
        waitUntil("the invitees", () -> rows(list) == 2);
        View root = invitations.getWindow().getDecorView();
        assertTrue(shows(root, "昵称：小张"));
        // The join time goes through DateUtil.autoFormatTime, which takes the stored time in
        // seconds.
        assertTrue(shows(root, "加入时间：" + DateUtil.autoFormatTime(1706745600)));
        assertTrue(shows(root, "12"));
        assertTrue(shows(root, "昵称：小美"));
        assertEquals(View.GONE, invitations.findViewById(R.id.progress_bar_fl).getVisibility());
    }

    @Test
    public void moreInviteesLoadPageByPageAndAPullReloads() {
        JSONArray users = Backend.state().getJSONArray("users");
        // 25 new invitees plus the 2 seeded ones make 27: a first page of 20, then a second page
        // of 7.
        for (int i = 0; i < 25; i++) {
            users.add(new JSONObject().fluentPut("id", "50" + i).fluentPut("nickname", "新人" + i).fluentPut("referee_id", "1001"));
        }
        MyInvitationActivity invitations = open();
        RecyclerView list = invitations.findViewById(R.id.invitation_listview);
        waitUntil("the first page", () -> rows(list) == 20);
        // Scrolling to the last adapter position, the footer, asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> rows(list) == 27);

        // A rename on the backend after the load can only appear through a reload, and the reload
        // resets the list to a first page of 20.
        users.getJSONObject(3).put("nickname", "小张改名");
        list.scrollToPosition(0);
        // The pull only refreshes when the top of the list is on screen, so it waits until
        // position 0 is laid out.
        waitUntil("the top", () -> list.getLayoutManager().findViewByPosition(0) != null);
        pull(list);
        waitUntil("the reload", () -> rows(list) == 20 && shows(list, "昵称：小张改名"));
    }

    @Test
    public void noInviteesOrAFailureShowTheRetryView() throws Exception {
        JSONArray users = Backend.state().getJSONArray("users");
        // With referee_id removed from both seeded invitees, the answer is empty and the empty
        // view replaces the list.
        users.getJSONObject(3).remove("referee_id");
        users.getJSONObject(4).remove("referee_id");
        MyInvitationActivity invitations = open();
        View none = invitations.findViewById(R.id.none_ll);
        waitUntil("the empty view", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invitations.findViewById(R.id.invitation_listview).getVisibility());

        // With the backend stopped, a tap on the empty view retries and fails: the view stays and
        // the progress overlay is hidden again.
        Backend.stop();
        click(invitations, R.id.none_ll);
        waitUntil("the failure", () -> none.getVisibility() == View.VISIBLE
                && invitations.findViewById(R.id.progress_bar_fl).getVisibility() == View.GONE);

        // Once the backend is back, the same tap loads the two invitees and swaps the list in for
        // the empty view.
        Backend.start();
        click(invitations, R.id.none_ll);
        RecyclerView list = invitations.findViewById(R.id.invitation_listview);
        waitUntil("the invitees", () -> rows(list) == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
    }
}
