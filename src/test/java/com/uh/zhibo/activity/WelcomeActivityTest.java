/*
 * Tests the intro pager of three pages, where Back is ignored. A left swipe on the last page, or a
 * tap on any page, ends the intro, clears the first-use flag and opens sign-in. A later launch
 * finishes at once and goes straight to sign-in.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.os.SystemClock;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void introPagesEndOnATapOrALeftSwipeOnTheLastPage() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());

        // A left swipe on the first page only turns the page.
        swipeLeft(welcome);
        // A swipe on the first page starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        pager.setCurrentItem(2);
        swipeLeft(welcome);
        assertFalse(UserConfig.isFirstUse());
        openNext(LoginActivity.class);

        WelcomeActivity again = open(WelcomeActivity.class, new Intent());
        // Since the first-use flag was cleared, the welcome screen finishes during creation.
        assertTrue(again.isFinishing());
        openNext(LoginActivity.class);
    }

    @Test
    public void aTapOnAPageOpensSignIn() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.pager);
        pager.getChildAt(0).performClick();
        assertFalse(UserConfig.isFirstUse());
        openNext(LoginActivity.class);
    }

    /**
     * A fast leftward drag of 550 pixels, from x 600 through 300 to 50, with only 10 pixels of
     * vertical drift and steps 20 ms apart. It is sent to the activity so its own touch handling
     * sees the gesture.
     */
    private static void swipeLeft(WelcomeActivity activity) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 505, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 510, 0));
    }
}
