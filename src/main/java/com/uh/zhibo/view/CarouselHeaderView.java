package com.uh.zhibo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.bean.DotView;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images across the full width (height 2/5 of the width). It moves on to the next image
 * every few seconds while on screen, can be swiped, and dots show which image is up.
 */
public class CarouselHeaderView extends FrameLayout {
    private static final long INTERVAL_MS = 4000;

    private final ViewPager pager;
    private final DotView dots;
    private final List<String> urls = new ArrayList<>();
    private HeaderViewClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // onPageSelected queues the turn after this one.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
        }
    };

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }

    public CarouselHeaderView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.HeaderViewClick(position);
                    }
                });
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(urls.get(position)), image);
                container.addView(image);
                return image;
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
                // A swipe restarts the wait for the next turn.
                startTurning();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new DotView(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = DisplayUtil.dip2px(8);
        addView(dots, dotParams);
    }

    public void setImgUrlData(List<String> imgUrls) {
        urls.clear();
        urls.addAll(imgUrls);
        pager.getAdapter().notifyDataSetChanged();
        dots.set(urls.size(), 0x80ffffff, 0xffffffff);
        dots.setCurIndex(pager.getCurrentItem());
        startTurning();
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        this.listener = listener;
    }

    private void startTurning() {
        removeCallbacks(next);
        if (urls.size() > 1 && getWindowToken() != null) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY));
    }
}
