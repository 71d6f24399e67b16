/*
 * Checks the course-category screen with the course helpers from ClassFragmentTest. It covers
 * opening a category from the class tab and what a tap does on a free, a paid or a member course.
 * It also covers pull-to-refresh, paging, and the empty view whose tap retries. Course counts
 * subtract the adapter's 2 rows that are not courses. loaded waits until the list is visible and
 * has rows before a test reads it.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.live.PLMediaPlayerActivity;

import org.junit.Test;

import backend.Backend;

import static com.uh.zhibo.fragment.ClassFragmentTest.addCourses;
import static com.uh.zhibo.fragment.ClassFragmentTest.openClassTab;
import static com.uh.zhibo.fragment.ClassFragmentTest.pullDown;
import static com.uh.zhibo.fragment.ClassFragmentTest.tap;
import static com.uh.zhibo.fragment.ClassFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassActivityTest extends AppTestBase {

    @Test
    public void aCategoryCellOpensItsCoursesWhichOpenByTheirInfo() {
        MainActivity main = signIn();
        tap(openClassTab(main), "营销课");
        ClassActivity category = openNext(ClassActivity.class);
        assertEquals("营销课", text(category.getWindow().getDecorView(), R.id.class_title));
        RecyclerView list = loaded(category);
        // Two courses in this category, plus the adapter's two extra rows.
        assertEquals(2, list.getAdapter().getItemCount() - 2);
        tapRow(list, "免费课：竖屏拍摄");
        // A free course starts the player with its id.
        assertEquals("2005", started(PLMediaPlayerActivity.class).getStringExtra("live_id"));
        tapRow(list, "付费课：营销实战");
        // A paid course asks first; confirming places an order for that course.
        dialogShowing("该视频为付费视频，是否购买？").findViewById(R.id.bt_confirm).performClick();
        waitUntil("the order", () -> !Backend.state().getJSONArray("orders").isEmpty());
        assertEquals("2003", Backend.state().getJSONArray("orders").getJSONObject(0).getString("target"));

        // Opened directly, with the id and title extras.
        ClassActivity ranked = open(ClassActivity.class, new Intent().putExtra("id", "22").putExtra("title", "理财课"));
        tapRow(loaded(ranked), "会员课：理财进阶");
        dialogShowing("会员等级不够，是否升级？").findViewById(R.id.bt_cancel).performClick();
        // Zeroes the course's rank fields in the backend; the tap below still gets the upgrade
        // dialog, and its confirm starts VipActivity.
        Backend.state().getJSONArray("rooms").getJSONObject(3).fluentPut("rank_id", 0).fluentPut("agent_rank", 0);
        tapRow(ranked.classListView, "会员课：理财进阶");
        dialogShowing("会员等级不够，是否升级？").findViewById(R.id.bt_confirm).performClick();
        started(VipActivity.class);
    }

    @Test
    public void coursesRefreshAndPage() {
        // Twenty courses fill the first load; the 3 added later are left for a second page.
        addCourses("23", 20);
        signIn();
        ClassActivity category = open(ClassActivity.class, new Intent().putExtra("id", "23").putExtra("title", "管理课"));
        RecyclerView list = loaded(category);
        assertEquals(20, list.getAdapter().getItemCount() - 2);

        // Renames a course that already exists, so the refresh shows on screen.
        Backend.state().getJSONArray("rooms").getJSONObject(6).put("title", "新课");
        addCourses("23", 3);
        pullDown(list);
        waitUntil("the refreshed list", () -> shows(list, "新课"));
        // Scrolling to the last row loads the next page: 20 + 3 gives 23 courses.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() - 2 == 23);
    }

    @Test
    public void anEmptyOrFailedListShowsTheEmptyViewWhoseTapRetries() throws Exception {
        signIn();
        ClassActivity category = open(ClassActivity.class, new Intent().putExtra("id", "23").putExtra("title", "管理课"));
        // Category 23 has no courses here, so the empty view replaces both the list and the
        // progress view.
        waitUntil("the empty view", () -> category.noneRl.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, category.pbFl.getVisibility());
        assertEquals(View.GONE, category.classListView.getVisibility());

        // With the server down, the retry shows progress and then falls back to the empty view.
        Backend.stop();
        category.findViewById(R.id.none_rl).performClick();
        assertEquals(View.VISIBLE, category.pbFl.getVisibility());
        waitUntil("the failure", () -> category.noneRl.getVisibility() == View.VISIBLE);

        Backend.start();
        addCourses("23", 1);
        // Once a course exists, the retry shows the list and hides the empty view.
        click(category, R.id.none_rl);
        RecyclerView list = loaded(category);
        assertTrue(shows(list, "课程0"));
        assertFalse(category.noneRl.getVisibility() == View.VISIBLE);
    }

    private static RecyclerView loaded(ClassActivity category) {
        // Rows must be laid out, not just the list made visible, so that tapRow can find them.
        waitUntil("the courses", () -> category.classListView.getVisibility() == View.VISIBLE
                && category.pbFl.getVisibility() == View.GONE && category.classListView.getChildCount() > 0);
        return category.classListView;
    }
}
