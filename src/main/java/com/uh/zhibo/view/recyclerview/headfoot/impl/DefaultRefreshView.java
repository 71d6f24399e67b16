/*
 * Draws the pull-to-refresh header: a status text, a direction arrow and a frame-animated spinner,
 * all taken from an inflated layout and switched by the state the RefreshView base passes to
 * onStateChange. The two 150 ms rotations flip the arrow between its two directions, and
 * setFillAfter keeps each end angle once the rotation finishes. Constructors run init after super
 * so the views are ready before any state change.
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
import com.uh.zhibo.view.recyclerview.headfoot.RefreshView;

/**
 * Default implemented style refresh.
 */
public class DefaultRefreshView extends RefreshView {

    private RotateAnimation mUpAnim, mDownAnim;
    private TextView textView;
    /**
     * progressBar holds the spinner frames; pullImg is the arrow that mUpAnim and mDownAnim turn.
     */
    private ImageView progressBar, pullImg;
    private AnimationDrawable mHeaderChrysanthemumAd;
    /**
     * Initial rotate angle and time.
     */
    private void initAnimation() {
        // The pivot is relative to self, so the arrow turns about its own centre.
        mUpAnim = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        mUpAnim.setDuration(150L);
        mUpAnim.setFillAfter(true);

        mDownAnim = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        mDownAnim.setDuration(150L);
        mDownAnim.setFillAfter(true);
    }

    public DefaultRefreshView(Context context) {
        super(context);
        init(context);
    }

    public DefaultRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DefaultRefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        initAnimation();
        View headerView = View.inflate(context, R.layout.view_refresh_header_normal, null);
        addView(headerView);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        textView = headerView.findViewById(R.id.tv_normal_refresh_header_status);
        progressBar = headerView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);
        pullImg = headerView.findViewById(R.id.iv_normal_refresh_header_arrow);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        textView.setText(R.string.refresh_state_normal);
        mHeaderChrysanthemumAd.stop();
        // INVISIBLE rather than GONE keeps the spinner's space, so the text does not move when the
        // spinner appears.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStateChange(int newState, int oldState) {
        // States 0 to 2 are handled, and any other state leaves the header unchanged. Tracing a
        // pull: state 2 shows the arrow and turns it from 0 to -180 degrees, state 1 hides it and
        // starts the spinner, and a return to state 0 shows it again and turns it from -180 back
        // to 0.
        switch (newState) {
            case 0:
                textView.setText(R.string.refresh_state_normal);
                mHeaderChrysanthemumAd.stop();
                progressBar.setVisibility(View.INVISIBLE);
                pullImg.setVisibility(View.VISIBLE);
                // Clearing first drops any rotation still running or held by fill-after, so
                // mDownAnim starts cleanly from its own -180 angle.
                pullImg.clearAnimation();
                pullImg.startAnimation(mDownAnim);
                break;
            case 1:
                textView.setText(R.string.refresh_state_loading);
                mHeaderChrysanthemumAd.start();
                progressBar.setVisibility(View.VISIBLE);
                // Clearing the held rotation before hiding means the arrow carries no leftover
                // transform into the next state.
                pullImg.clearAnimation();
                pullImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                textView.setText(R.string.refresh_state_ready);
                mHeaderChrysanthemumAd.stop();
                progressBar.setVisibility(View.INVISIBLE);
                pullImg.setVisibility(View.VISIBLE);
                pullImg.clearAnimation();
                pullImg.startAnimation(mUpAnim);
                break;
        }
    }
}
