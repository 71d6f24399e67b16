/*
 * Converts dp to pixels with a density cached by init, and reads the screen's pixel width and
 * height from a context.
 */
package com.uh.zhibo.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /**
     * Zero until init runs, so dip2px returns 0 for every input before then.
     */
    private static float density;

    public static void init(Context c) {
        density = c.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncation rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getMobileWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getMobileHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
