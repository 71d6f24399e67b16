/*
 * Shows toasts through one funnel, showToast. The single-argument overloads use the context stored
 * by init, which must run first. A null message becomes a fixed fallback text.
 */
package com.uh.zhibo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;
    public static void init(Context c) {
        // Keeps the application context so no Activity is held by the static field.
        context = c.getApplicationContext();
    }


    public static void showLongToast(Object obj) {
        showLongToast(context, obj);
    }

    public static void showLongToast(Context context, Object obj) {
        showToast(context, obj, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, Object obj, int duration) {
        // Any object is shown through toString, so non-string values can be passed.
        Toast.makeText(context, null == obj ? "Unknow Error" : obj.toString(),
                duration).show();
    }

    public static void showShortToast(Object obj) {
        showShortToast(context, obj);

    }

    public static void showShortToast(Context context, Object obj) {
        showToast(context, obj, Toast.LENGTH_SHORT);
    }

}
