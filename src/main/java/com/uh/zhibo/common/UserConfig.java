/*
 * Static wrapper over one private SharedPreferences file. init must run before any other method,
 * because each one dereferences sp. Every setter writes with commit, which blocks until the write
 * completes and whose boolean result is ignored here. User info and the VIP list are stored as
 * fastjson strings and also cached in static fields: the getters parse them lazily on the first
 * call, and the update methods replace both the cache and the stored copy.
 */
package com.uh.zhibo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.bean.VipListBean;

public class UserConfig {
    public static final String SP_USER = "user";
    public static final String SP_VIP = "vip";
    public static final String SP_GETUI_ID = "getuiId";
    public static final String SP_PUSH_SWITCH = "is_push_on";
    public static final String SP_REQUEST_TOKEN = "request_token1";//请求接口时需要携带的token标志
    public static final String SP_WANTU_TOKEN = "";
    public static final String SP_IS_FIRST_USE = "IsFirstUse";
    /**
     * Null until init runs; every accessor dereferences it.
     */
    private static SharedPreferences sp;
    public static final String SP_NIGHT_MODE = "night_mode";//夜间模式
    public static final String SP_MAIN_THEME = "main_theme";
    public static final String SP_FONT = "font";


    private static UserInfoBean userInfo;
    private static VipListBean vipListBean;

    public static void init(Context context) {
        // The first context passed wins; later calls keep the existing preferences.
        if (sp == null) {
            sp = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        }

    }

    public static boolean isFirstUse() {
        // Defaults to true when the key was never written, so a fresh install reports first use.
        return sp.getBoolean(SP_IS_FIRST_USE, true);
    }

    public static void setFirstUse(boolean firstUse) {
        sp.edit().putBoolean(SP_IS_FIRST_USE, firstUse).commit();
    }

    public static String getRequestToken() {
        return sp.getString(SP_REQUEST_TOKEN, "");
    }

    public static void setRequestToken(String token) {
        sp.edit().putString(SP_REQUEST_TOKEN, token).commit();
    }

    public static boolean isLogined() {
        // Being logged in means a non-empty token is stored, so storing an empty token counts as
        // logged out.
        return !sp.getString(SP_REQUEST_TOKEN, "").isEmpty();
    }

    public static String getSpWantuToken() {
        return sp.getString(SP_WANTU_TOKEN, "");
    }

    public static void setSpWantuToken(String token) {
        sp.edit().putString(SP_WANTU_TOKEN, token).commit();
    }

    public static UserInfoBean getUserInfo() {
        // After the first call, the cached object is returned and the file is not read again. If
        // nothing is stored, an empty UserInfoBean is cached but not written to the file.
        if (userInfo == null) {
            String userStr = sp.getString(SP_USER, "");
            if (userStr.isEmpty()) {
                userInfo = new UserInfoBean();
            } else {
                userInfo = JSONObject.parseObject(userStr, UserInfoBean.class);
            }
        }
        return userInfo;
    }
    public static void updateVipInfo(VipListBean vipList){
        // The cache is replaced before the write, so getVipInfo returns the new list even if the
        // commit fails.
        vipListBean=vipList;
        sp.edit().putString(SP_VIP, JSONObject.toJSONString(vipListBean)).commit();
    }
    public static VipListBean getVipInfo() {
        if (vipListBean == null) {
            String vipStr = sp.getString(SP_VIP, "");
            if (vipStr.isEmpty()) {
                vipListBean = new VipListBean();
            } else {
                vipListBean = JSONObject.parseObject(vipStr, VipListBean.class);
            }
        }
        return vipListBean;
    }

    public static void updateUserInfo(UserInfoBean userInfoBean) {
        // As with the VIP list, the cache is updated first and the commit result is ignored.
        userInfo = userInfoBean;
        sp.edit().putString(SP_USER, JSONObject.toJSONString(userInfo)).commit();
    }

    public static String getGetuiId() {
        return sp.getString(SP_GETUI_ID, "");
    }

    public static void setGetuiId(String cid) {
        sp.edit().putString(SP_GETUI_ID, cid).commit();
    }

    public static boolean isPushOn() {
        // Push is treated as on until it is explicitly turned off.
        return sp.getBoolean(SP_PUSH_SWITCH, true);
    }

    public static void setIsPushOn(boolean pushOn) {
        sp.edit().putBoolean(SP_PUSH_SWITCH, pushOn).commit();
    }

    public static boolean isNightMode() {
        return sp.getBoolean(SP_NIGHT_MODE, false);
    }

    public static void setNightMode(boolean isNightMode) {
        sp.edit().putBoolean(SP_NIGHT_MODE, isNightMode).commit();
    }

    public static int getMainTheme() {
        // Defaults to THEME_DEFAULT (2); MyApp reads this once at startup.
        return sp.getInt(SP_MAIN_THEME, MyTheme.THEME_DEFAULT);
    }

    public static void setMainTheme(int themeId) {
        sp.edit().putInt(SP_MAIN_THEME, themeId).commit();
    }

    public static int getFont() {
        // The default is FONT_FZLTH (1), not the system font.
        return sp.getInt(SP_FONT, MyFont.FONT_FZLTH);
    }

    public static void setFont(int fontId) {
        sp.edit().putInt(SP_FONT, fontId).commit();
    }
    public static boolean isGuided(int guide){
        // Each guide number has its own key, for example guide 3 uses "user_guide_3"; setGuided
        // only ever writes true, so a guide is never cleared here.
        return sp.getBoolean("user_guide_" + guide, false);
    }
    public static void setGuided(int guide){
         sp.edit().putBoolean("user_guide_" + guide, true).commit();
    }
}
