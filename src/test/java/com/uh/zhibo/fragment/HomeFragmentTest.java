/*
 * Drives the home tab of the signed-in main screen. It reads the labels of the tab strip, then
 * turns the pager twice: once by a synthetic leftward swipe sent to the activity, and once by
 * clicking a tab. After each turn it checks that the pager's current item and the selected tab
 * agree. The main looper is idled after each gesture so that the pager's scrolling and its
 * page-change callbacks run before the assertions read the result.
 */
package com.uh.zhibo.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void oneTabPerCategoryAndATapOrASwipeTurnsThePage() {
        MainActivity main = signIn();
        waitUntil("the home tab", () -> main.homeFragment != null && main.homeFragment.isVisible());
        ViewPager pager = main.findViewById(R.id.live_viewpager);
        // The indicator's first child holds one TextView per tab, in pager order; the cast in the
        // loop below depends on that layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("推荐", "热点", "课堂", "正在直播", "娱乐", "财经"), titles);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        long t = SystemClock.uptimeMillis();
        // All four events share downTime t, so they form one gesture. The finger travels from x
        // 300 to 200, 100 and then 20 within 60 ms while y drifts only 5 px, making a fast 280 px
        // leftward drag that should flip page 0 to page 1.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 202, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 204, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 205, 0));
        // The page change settles through posted work on the main looper, so the current item and
        // the tab selection are read only after the looper drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }
}
