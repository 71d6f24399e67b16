/*
 * Declares an indicator bound to a ViewPager: it receives page-change events, moves the current
 * item and refreshes on data changes.
 */
package com.uh.zhibo.view.tabPager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
