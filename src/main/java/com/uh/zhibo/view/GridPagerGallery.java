package com.uh.zhibo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.uh.zhibo.bean.DotView;
import com.uh.zhibo.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of grid cells side by side (swiped through a ViewPager), with one dot per page under
 * them. The pager is as tall as its tallest page. Subclasses hand in one adapter per page.
 */
abstract class GridPagerGallery extends LinearLayout {
    /** Cells on one page: two rows of four. */
    static final int PAGE_ITEM_COUNT = 8;
    private static final int COLUMNS = 4;

    private final List<GridView> pages = new ArrayList<>();
    private final DotView dots;

    GridPagerGallery(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dots = new DotView(context);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.gravity = Gravity.CENTER_HORIZONTAL;
        dotParams.topMargin = dotParams.bottomMargin = DisplayUtil.dip2px(6);
        addView(new WrapContentPager(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(dots, dotParams);
    }

    /** Number of pages needed for count cells. */
    static int pageCount(int count) {
        return (count + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
    }

    /** Shows one grid page per adapter, in order. */
    void setPages(List<? extends BaseAdapter> adapters) {
        for (BaseAdapter adapter : adapters) {
            GridView grid = new GridViewScroll(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        ViewPager pager = (ViewPager) getChildAt(0);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dots.setCurIndex(position);
                // A tap on another page may have changed the cells' selection; redraw this one.
                ((BaseAdapter) pages.get(position).getAdapter()).notifyDataSetChanged();
            }
        });
        dots.set(pages.size(), 0xffcccccc, 0xffdf4548);
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
    }

    /** A ViewPager whose height is that of its tallest page instead of all the room it gets. */
    private static class WrapContentPager extends ViewPager {
        WrapContentPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass adds the pages, the second gives the pager their height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
