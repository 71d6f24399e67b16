package com.uh.zhibo.util;

import android.animation.TypeEvaluator;

/**
 * Ease-out-back evaluator: the value overshoots its end a little and settles back ("kick back").
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
    private static final float OVERSHOOT = 1.70158f;
    private float duration = 0f;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = duration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = duration;
        return calculate(t, b, c, d);
    }

    private Float calculate(float t, float b, float c, float d) {
        t = t / d - 1;
        return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
    }
}
