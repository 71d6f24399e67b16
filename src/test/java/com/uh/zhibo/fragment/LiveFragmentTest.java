/*
 * Checks the LiveFragment pages of the home pager against the in-process backend, whose JSON state
 * each test edits before or after sign-in to shape the answers. The show helper turns the pager
 * and waits until the page's progress overlay is hidden, which marks its answer as arrived. The
 * tap helper scrolls a bean's row into view and clicks it. The room helper returns a live record
 * from the backend, so edits to that record or its array change what later requests return.
 */
package com.uh.zhibo.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.ArticleActivity;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveFragmentTest extends AppTestBase {

    @Test
    public void eachPageLoadsItsListOnceShown() {
        MainActivity main = signIn();
        LiveFragment recommended = show(main, 0);
        assertEquals(Arrays.asList("2001", "2002", "2003", "2004", "4001", "4003"), ids(recommended.liveBeanList));
        assertTrue(shows(recommended.getView(), "免费公开课：短视频入门"));
        // Page 1 has no list until it is shown, so each page starts its load when it becomes the
        // current page, not when the pager is built.
        assertNull(page(main, 1).liveBeanList);
        LiveFragment hot = show(main, 1);
        assertEquals(Arrays.asList("4001", "4002"), ids(hot.liveBeanList));
        assertTrue(shows(hot.getView(), "阅读:256"));
        assertEquals(Arrays.asList("2003", "2004", "2005"), ids(show(main, 2).liveBeanList));
        assertEquals(Arrays.asList("2002"), ids(show(main, 3).liveBeanList));
        assertEquals(Arrays.asList("2001"), ids(show(main, 4).liveBeanList));
        assertEquals(Arrays.asList("2002", "2006"), ids(show(main, 5).liveBeanList));
    }

    @Test
    public void pullingDownReloadsTheList() {
        MainActivity main = signIn();
        LiveFragment live = show(main, 3);
        // The clone carries room 2002's fields and gets its own id and title, so it belongs in the
        // same list as 2002 without touching the original record.
        JSONObject room = (JSONObject) room("2002").clone();
        Backend.state().getJSONArray("rooms").add(room.fluentPut("id", "2099").fluentPut("title", "新开的直播间"));
        PullRefreshLoadRecyclerView list = live.liveListView;
        long t = SystemClock.uptimeMillis();
        // Pull-down gesture: y runs from 20 to 320 in ten 30 px moves over 300 ms at a fixed x,
        // far enough to trigger the list's refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 20 + 30 * i, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 320, 0));
        waitUntil("the new room", () -> shows(list, "新开的直播间"));
    }

    @Test
    public void reachingTheEndLoadsTheNextPageUntilAShortPage() {
        JSONArray rooms = Backend.state().getJSONArray("rooms");
        for (int i = 1; i <= 44; i++)
            rooms.add(((JSONObject) room("2001").clone()).fluentPut("id", String.valueOf(2100 + i)).fluentPut("commend", 0));
        MainActivity main = signIn();
        LiveFragment fun = show(main, 4);
        assertEquals(20, fun.liveBeanList.size());
        // The server loses ten rooms while the list is open: the second page comes back short.
        for (int i = 35; i <= 44; i++) rooms.remove(room(String.valueOf(2100 + i)));
        toEnd(fun);
        // After the ten removals 35 rooms remain, so the second request returns the 15 rows after
        // the first 20 and the count goes from 20 to 35.
        waitUntil("the second page", () -> fun.liveBeanList.size() == 35);
        toEnd(fun);
        // Reaching the end again after a short page leaves the load-more view in state 4 instead
        // of adding rows.
        waitUntil("the end of the list", () -> fun.liveListView.getLoadMoreView().getState() == 4);
        idleFor(500);
        // After the extra idle time, a set of ids the same size as the list shows that no page was
        // appended twice and no further request added rows.
        assertEquals(35, new HashSet<>(ids(fun.liveBeanList)).size());
        assertEquals(35, fun.liveBeanList.size());
    }

    @Test
    public void anEmptyOrFailedListShowsTheEmptyViewWhoseTapRetries() throws Exception {
        MainActivity main = signIn();
        // Page 4 holds only room 2001 here, so removing it makes that page's answer empty.
        Backend.state().getJSONArray("rooms").remove(room("2001"));
        LiveFragment fun = show(main, 4);
        assertEquals(View.VISIBLE, fun.noneRl.getVisibility());
        assertEquals(View.GONE, fun.liveListView.getVisibility());

        // With the backend stopped, a tap on the empty view retries. Once the progress overlay
        // hides, the failed answer must leave the empty view showing.
        Backend.stop();
        fun.noneRl.performClick();
        waitUntil("the failure", () -> fun.pbFl.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fun.noneRl.getVisibility());

        Backend.start();
        fun.noneRl.performClick();
        waitUntil("the list", () -> shows(fun.liveListView, "免费公开课：短视频入门"));
        assertEquals(View.GONE, fun.noneRl.getVisibility());
    }

    @Test
    public void aVideoOpensByItsInfoAsFreePaidOrRanked() {
        MainActivity main = signIn();
        LiveFragment recommended = show(main, 0);
        tap(recommended, "2001");
        assertEquals("2001", started(PLMediaPlayerActivity.class).getStringExtra("live_id"));

        tap(recommended, "2003");
        confirm("该视频为付费视频，是否购买？");
        waitUntil("the order", () -> Backend.state().getJSONArray("orders").size() == 1);
        JSONObject order = Backend.state().getJSONArray("orders").getJSONObject(0);
        assertEquals("interact/video", order.getString("kind"));
        assertEquals("2003", order.getString("target"));
        // This test sets no paid answer on WechatPay, so after the order is made no 购买成功 toast
        // appears.
        idleFor(300);
        assertNotEquals("购买成功", toast());

        tap(recommended, "2004");
        confirm("会员等级不够，是否升级？");
        started(VipActivity.class);
    }

    @Test
    public void agentRankedVideoAsksForAnUpgrade() {
        MainActivity main = signIn();
        tap(show(main, 5), "2006");
        confirm("会员等级不够，是否升级？");
        started(VipActivity.class);
    }

    @Test
    public void articlesOpenTheArticleScreen() {
        MainActivity main = signIn();
        tap(show(main, 1), "4002");
        Intent article = started(ArticleActivity.class);
        assertTrue(shows(open(ArticleActivity.class, article).getWindow().getDecorView(), "本周理财热点"));
        tap(show(main, 0), "4003");
        assertEquals("4003", ((ViewerBean) started(ArticleActivity.class).getSerializableExtra("viewerBean")).getId());
    }

    /**
     * These tests read state off the returned fragment after the pager shows it, so they depend on
     * getItem handing back the pager's own instance for position i.
     */
    private static LiveFragment page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.live_viewpager);
        return (LiveFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Turns the home pager to page i and waits for its list's answer. */
    private static LiveFragment show(MainActivity main, int i) {
        waitUntil("the home tab", () -> main.homeFragment != null && main.homeFragment.isVisible());
        ((ViewPager) main.findViewById(R.id.live_viewpager)).setCurrentItem(i);
        LiveFragment page = page(main, i);
        // The view must exist before pbFl can be read, and a hidden pbFl means the list request
        // has finished, whether it succeeded or failed.
        waitUntil("page " + i, () -> page.getView() != null && page.pbFl.getVisibility() == View.GONE);
        return page;
    }

    private static List<String> ids(List<ViewerBean> beans) {
        List<String> ids = new ArrayList<>();
        for (ViewerBean bean : beans) ids.add(bean.getId());
        return ids;
    }

    /**
     * Linear search of the live backend array. It returns the stored object itself, which lets
     * callers remove or edit it, or null when no room has that id.
     */
    private static JSONObject room(String id) {
        for (Object room : Backend.state().getJSONArray("rooms"))
            if (id.equals(((JSONObject) room).getString("id"))) return (JSONObject) room;
        return null;
    }

    private static void toEnd(LiveFragment page) {
        // Scrolling to the last adapter item brings the list to its end, and the 100 ms idle lets
        // the load-more request start.
        page.liveListView.scrollToPosition(page.liveListView.getAdapter().getItemCount() - 1);
        idleFor(100);
    }

    /**
     * Rows are matched by the ViewerBean kept as the row view's tag. Only attached children are
     * searched, so the row must be scrolled into view first.
     */
    private static View row(PullRefreshLoadRecyclerView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof ViewerBean && id.equals(((ViewerBean) tag).getId())) return list.getChildAt(i);
        }
        return null;
    }

    private static void tap(LiveFragment page, String id) {
        // The scroll target is the bean's index plus one, which is the adapter position this list
        // gives that bean.
        page.liveListView.scrollToPosition(ids(page.liveBeanList).indexOf(id) + 1);
        waitUntil("row " + id, () -> row(page.liveListView, id) != null);
        row(page.liveListView, id).performClick();
    }

    private static void confirm(String message) {
        dialogShowing(message).findViewById(R.id.bt_confirm).performClick();
    }

}
