/*
 * Builds one text tab per ViewPager page and keeps the selection in step both ways. A tab tap asks
 * the pager for its page. The pager then calls this view's onPageSelected, which marks the
 * matching tab and posts a scroll that centres it. setViewPager must come before
 * notifyDataSetChanged or setCurrentItem, since both read viewPager without a null check. Every
 * page callback is also handed on to the one optional listener given to setOnPageChangeListener.
 */
package com.uh.zhibo.view.tabPager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.uh.zhibo.view.CustomTextView;

/**
 * A sideways-scrolling row of tabs, one per page of a ViewPager, titled with the adapter's page
 * titles. A tap on a tab opens its page; the tab of the current page is highlighted and kept in
 * view as the pages are swiped.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * The scroll view's only child; tabs are added to it in page order, so child index equals page
     * index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The index tabScroller centres on; selectTab writes it before posting the scroll.
     */
    private int selectedIndex;
    /**
     * Centres the tab: left edge minus half the leftover width. For a 300 px view and a 100 px tab
     * at left 500, it scrolls to 500 - (300 - 100) / 2 = 400; HorizontalScrollView keeps the
     * target within its scroll range.
     */
    private final Runnable tabScroller = new Runnable() {
        @Override
        public void run() {
            View tab = tabLayout.getChildAt(selectedIndex);
            // Null when the index is past the last tab, for example with an empty adapter.
            if (tab != null) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow wider than the view, which is what gives the scroll
        // view something to scroll.
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // The pager now calls this view's onPageSelected, which keeps the highlight following
        // swipes as well as taps.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Tabs are rebuilt first, so setCurrentItem finds the tab it must highlight.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so the count and titles follow adapter changes; the
        // old tabs and their click listeners are dropped.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        // 14 dp of side padding, converted to pixels for this display.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        // Selected tabs take the first colour and all others the second. The empty state set
        // matches any state, so it must come last.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xffdf4548, 0xff666666});
        for (int i = 0; i < count; i++) {
            CustomTextView tab = new CustomTextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(colors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Final copy of i for the listener. The tap only asks the pager; the highlight then
            // follows through onPageSelected.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // New tabs start unselected, so the pager's current page is marked again.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager calls onPageSelected only when the page actually changes; the direct selectTab
        // also covers a call for the page already shown.
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no listener set, the callback ends here.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Highlights the tab at index and scrolls the row so that tab sits in the middle. */
    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // Posted, because a new tab has its place only after the next layout.
        removeCallbacks(tabScroller);
        post(tabScroller);
    }
}
