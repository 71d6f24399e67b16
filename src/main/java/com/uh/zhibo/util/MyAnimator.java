/*
 * Fades a view in from fully transparent to opaque over 500 ms with a decelerating curve. Clearing
 * the old animation first makes a repeated call restart the fade from transparent.
 */
package com.uh.zhibo.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

/**
 * Description：动画工具类
 */
public class MyAnimator {


    public static void alphaListPic(View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        view.clearAnimation();
        view.startAnimation(alphaAnimation);
    }

}
