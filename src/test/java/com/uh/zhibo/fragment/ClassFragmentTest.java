/*
 * Tests the course tab: its banner and category header, the paged list with pull-to-refresh, and
 * what tapping a course does for each access kind. A free course opens the player, a paid one asks
 * to buy, and a member course asks to upgrade. The public static helpers serve other tests as
 * well. addCourses seeds the backend's rooms, and openClassTab switches tabs and waits for the
 * list. find, tap and tapRow locate views by their shown text, and pullDown imitates the refresh
 * gesture.
 */
package com.uh.zhibo.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.view.CarouselHeaderView;
import com.uh.zhibo.view.ClassGridViewGallery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassFragmentTest extends AppTestBase {

    @Test
    public void classTabShowsBannerCategoriesAndPagedCourses() {
        // Twenty extra courses of category 23 make the list span more than one page.
        addCourses("23", 20);
        MainActivity main = signIn();
        RecyclerView list = openClassTab(main);
        ViewGroup header = main.classFragment.linearLayout;
        // The carousel's pager holds two banner pages.
        assertEquals(2, ((ViewPager) ((CarouselHeaderView) header.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
        assertTrue(header.getChildAt(1) instanceof ClassGridViewGallery);
        assertTrue(shows(header, "营销课") && shows(header, "理财课") && shows(header, "管理课"));
        // 娱乐 must not appear among the header's categories.
        assertFalse(shows(header, "娱乐"));
        assertTrue(shows(list, "付费课：营销实战"));
        assertEquals(20, rows(list));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the end loads the next page, bringing the total to 23.
        waitUntil("the second page", () -> rows(list) == 23);

        // A title changed in the backend shows only after the pull reloads, which also resets the
        // list to its first 20 rows.
        Backend.state().getJSONArray("rooms").getJSONObject(2).put("title", "付费课：营销实战2");
        list.scrollToPosition(0);
        pullDown(list);
        waitUntil("the refreshed list", () -> shows(list, "付费课：营销实战2"));
        assertEquals(20, rows(list));
    }

    @Test
    public void aCourseOpensByItsInfo() {
        RecyclerView list = openClassTab(signIn());
        tapRow(list, "免费课：竖屏拍摄");
        // A free course opens the player with its room id.
        assertEquals("2005", started(PLMediaPlayerActivity.class).getStringExtra("live_id"));

        tapRow(list, "付费课：营销实战");
        // Cancel starts nothing, so the same course is tapped again and confirmed.
        dialogShowing("该视频为付费视频，是否购买？").findViewById(R.id.bt_cancel).performClick();
        tapRow(list, "付费课：营销实战");
        dialogShowing("该视频为付费视频，是否购买？").findViewById(R.id.bt_confirm).performClick();
        waitUntil("the order", () -> !Backend.state().getJSONArray("orders").isEmpty());
        JSONObject order = Backend.state().getJSONArray("orders").getJSONObject(0);
        assertEquals("interact/video", order.getString("kind"));
        assertEquals("2003", order.getString("target"));
        // For 300 ms after the order, no screen starts and no toast shows.
        idleFor(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(toast());

        // Level 1 is below the course's rank 3.
        tapRow(list, "会员课：理财进阶");
        dialogShowing("会员等级不够，是否升级？").findViewById(R.id.bt_confirm).performClick();
        started(VipActivity.class);
    }

    /** Adds n free courses of category cid after the rooms already there. */
    public static void addCourses(String cid, int n) {
        JSONArray rooms = Backend.state().getJSONArray("rooms");
        for (int i = 0; i < n; i++) {
            // Ids are 2900 plus the current array size, which grows with each add; 10 rooms give
            // 2910, then 2911, and so on.
            rooms.add(new JSONObject().fluentPut("id", String.valueOf(2900 + rooms.size())).fluentPut("uid", "1002")
                    .fluentPut("kind", "course").fluentPut("cid", cid).fluentPut("title", "课程" + i).fluentPut("purview", "free"));
        }
    }

    /** The 课堂 tab of a signed-in main screen, once its course list is there. */
    public static RecyclerView openClassTab(MainActivity main) {
        waitUntil("the home tab", () -> main.homeFragment != null);
        click(main, R.id.sky_rb);
        // The tab's fragment and its adapter are both set asynchronously, so the test waits for
        // both before returning the list.
        waitUntil("the course list", () -> main.classFragment != null && main.classFragment.skyListView.getAdapter() != null);
        return main.classFragment.skyListView;
    }

    /** The adapter's rows, without the list's own header and footer and the adapter's header. */
    private static int rows(RecyclerView list) {
        // The 3 subtracted are the list's header and footer and the adapter's header row.
        return list.getAdapter().getItemCount() - 3;
    }

    /** The shown text view with this text under root, or null. */
    public static View find(View root, String text) {
        // Views that are invisible or gone, and everything under them, are skipped.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the clickable view that holds the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Runs the work the click posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list until the row with this text shows, then taps it. */
    public static void tapRow(RecyclerView list, String text) {
        // Scrolls one position at a time until the text shows, stopping after the last item.
        for (int i = 0; find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(list, text);
    }

    /** A finger pulling the list down from its top and letting go. */
    public static void pullDown(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The touch moves down from y 10 to 600 at a fixed x of 100, with each event 20 ms after
        // the previous one.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 110},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, step[0], 100, step[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
