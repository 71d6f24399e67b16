/*
 * Static device helpers that share one application context set by init. init must run before
 * getDEVICE_ID or checkAdobe, or both fail on a null context. isMobileNO needs no context.
 */
package com.uh.zhibo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

public class MobileUtil {

    private static Context context;
    public static void init(Context c) {
        // Keeps the application context rather than the caller's, so no Activity is held by the
        // static field.
        context = c.getApplicationContext();
    }

    public static String getDEVICE_ID(){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device ID requires the phone-state permission on Android.
        return tm.getDeviceId();
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must be exactly 11 digits, starting with 1 followed by 3, 4, 5, 7 or 8.
        // A value starting 13 passes; one starting 12 fails.
        String telRegex = "[1][34578]\\d{9}";//第1位为1，第2位为3、4、5、7、8之一，后面9位数字
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * Scans every installed package for the Flash player package name and stops at the first
     * match. The result is false when it is absent.
     */
    public static boolean checkAdobe() {
        List<PackageInfo> apps = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        boolean handleEnable = false;
        for (PackageInfo app : apps) {
            if ("com.adobe.flashplayer".equals(app.packageName)) {
                handleEnable = true;
                break;
            }
        }
        return handleEnable;

    }

}
