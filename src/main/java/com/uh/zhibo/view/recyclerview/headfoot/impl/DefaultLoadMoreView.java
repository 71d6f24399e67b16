/*
 * Shows the footer row of a list that loads more items: it inflates a layout holding a status text
 * and a frame-animated spinner, then sets both from the integer state that the LoadMoreView base
 * hands to onStateChange. Each constructor runs init after the super call, so the child views
 * exist before any state arrives. Only the loading state shows and runs the spinner; every other
 * handled state hides it and stops its frames.
 */
package com.uh.zhibo.view.recyclerview.headfoot.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.view.recyclerview.headfoot.LoadMoreView;

/**
 * Default implemented normal style load more.
 */
public class DefaultLoadMoreView extends LoadMoreView {

    private RotateAnimation mUpAnim, mDownAnim;
    private TextView textView;
    private AnimationDrawable mFooterChrysanthemumAd;
    /**
     * Initial rotate angle and time.
     */
    private void initAnimation() {
        // The pivot is relative to self, so the 0.5F pairs turn the view about its own centre;
        // -180 flips it upside down.
        mUpAnim = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        mUpAnim.setDuration(150L);
        mUpAnim.setFillAfter(true);

        mDownAnim = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        mDownAnim.setDuration(150L);
        mDownAnim.setFillAfter(true);
    }

    public DefaultLoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Image whose drawable supplies the spinner frames; it is hidden with GONE, so when no load is
     * running the text is centred alone in the horizontal row.
     */
    private ImageView progressBar;
    private void init(Context context) {
        initAnimation();
        View footerView = View.inflate(context, R.layout.view_normal_refresh_footer, null);
        addView(footerView);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        textView = footerView.findViewById(R.id.tv_normal_refresh_footer_status);
        progressBar = footerView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
        // The cast needs the layout's image to carry an AnimationDrawable; any other drawable type
        // makes this throw ClassCastException during construction.
        mFooterChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        // The starting look matches state 0, so the footer is already correct before onStateChange
        // is first called.
        textView.setText(R.string.loadmore_state_normal);
        mFooterChrysanthemumAd.stop();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStateChange(int state, int oldState) {
        // Values 0 to 5 each set their own status string, and any other state falls through the
        // switch and leaves the text and spinner as they were. For example, state 1 sets the
        // loading text, starts the frames and shows the image, while a later state 4 swaps in the
        // no-more text and removes the image again.
        switch (state) {
            case 0:
                textView.setText(R.string.loadmore_state_normal);
                mFooterChrysanthemumAd.stop();
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                textView.setText(R.string.loadmore_state_loading);
                mFooterChrysanthemumAd.start();
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                textView.setText(R.string.loadmore_state_ready);
                mFooterChrysanthemumAd.stop();
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                textView.setText(R.string.loadmore_state_fail);
                mFooterChrysanthemumAd.stop();
                progressBar.setVisibility(View.GONE);
                break;
            case 4:
                textView.setText(R.string.loadmore_state_no_more);
                mFooterChrysanthemumAd.stop();
                progressBar.setVisibility(View.GONE);
                break;
            case 5:
                textView.setText(R.string.loadmore_state_empty_reload);
                mFooterChrysanthemumAd.stop();
                progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
