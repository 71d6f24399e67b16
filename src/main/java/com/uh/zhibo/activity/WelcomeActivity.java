/*
 * Runs a three-page full-screen intro on first launch, then hands off to the login screen.
 * onCreate checks the first-use setting and, if the intro was already seen, calls onClick straight
 * away, which clears that setting, starts LoginActivity and finishes this screen. Otherwise a
 * ViewPager shows the three images, and the dot indicator follows the selected page. The intro
 * ends when a page is tapped or when the user slides left on the last page.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.DotView;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;

public class WelcomeActivity extends BaseActivity {


    ViewPager viewPager;
    DotView dotView;

    /**
     * Lazily filled cache of page views, indexed by pager position and kept in step with
     * PAGE_IMAGES.
     */
    private View[] pages = new View[3];
    private static final int[] PAGE_IMAGES = {R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3};


    /**
     * Called by the base class on a left slide. Index 2 is the last of the three pages, so sliding
     * past the end leaves the intro like a tap does.
     */
    @Override
    protected void onLeftSlide() {
        if (viewPager.getCurrentItem() == 2) {
            onClick(null);
        }
    }

    /**
     * Shared exit path for page taps, the last-page slide and the already-seen case in onCreate.
     * Clearing the first-use setting first makes later launches skip the intro. finish() removes
     * this screen, so back from login does not return here.
     */
    @Override
    public void onClick(View v) {
        UserConfig.setFirstUse(false);
        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Left empty so the back key cannot close the intro; it can only be left through onClick.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Once the intro has been seen, later starts go straight on to login.
        if (!UserConfig.isFirstUse()) {
            onClick(null);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.pager);
        dotView = findViewById(R.id.dotView);
        // Converts 2.5 dp to pixels, truncated; for example, a density of 3.0 gives 7 px.
        int radius = (int) (2.5f * getResources().getDisplayMetrics().density);
        // The count 3 matches the number of pages.
        dotView.set(3, getResources().getColor(R.color.theme_yellow), getResources().getColor(R.color.theme_yellow), radius);

        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page destroyed by the pager is only detached from the container, and its view
                // stays in the array. Swiping back re-adds the same ImageView instead of creating
                // a new one.
                View view = pages[position];
                if (view == null) {
                    ImageView page = new ImageView(WelcomeActivity.this);
                    page.setScaleType(ImageView.ScaleType.FIT_XY);
                    page.setImageResource(PAGE_IMAGES[position]);
                    // Each page forwards taps to this activity's onClick, which ends the intro.
                    page.setOnClickListener(WelcomeActivity.this);
                    view = pages[position] = page;
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the view and its key object are
                // the same instance.
                return view.equals(object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                dotView.setCurIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
