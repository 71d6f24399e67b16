/*
 * Central store of app-wide values that other classes read directly: server hosts, request codes,
 * charset, file paths and shared keys. Most fields are final compile-time constants. A few are
 * mutable statics that any class can reassign at runtime and that all readers share.
 * StringUtils.getAvatarUrl and HttpCallBack read values from here.
 */
package com.uh.zhibo.util;

import android.os.Environment;

import com.uh.zhibo.bean.VipBean;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 系统常量
 */

public class Constants {

    public static final String API_VERSION = "v1";

    public static final String SERVER_HOST = "https://appapi.host.example/";
    public static final String API_HOST = "https://appapi.host.example/v1";
    public static final String WEB_HOST = "https://app.host.example/";
    public static final String DEFAULT_SHARE_IMG = "http://appapi.host.example//assets/img/icon_share.png";
    /**
     * Not final, so it can be changed at runtime. StringUtils.getAvatarUrl prepends it to every
     * relative avatar path.
     */
    public static String IMAGE_HOST = "http://image.host.example";

    public static final String SHARE_PREFIX = "";

    public static final int ENCODING_LEVEL = 1;
    public static final boolean FILTER_ENABLED = false;
    // 屏幕方向
    public static final int SCREEN_ORIENTATION = 0;

    // 请求码
    public static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes must stay distinct from IMAGE_REQUEST_CODE so result handlers can tell the
     * camera, gallery and crop results apart.
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;

    // 网络错误提示
    public static final String MSG_NET_ERROR = "网络不通，请检查网络设置";

    public static final String CHARSET_STR = "UTF-8";

    /**
     * Not final, so these keys can be assigned at startup. Every reader then sees the assigned
     * value.
     */
    public static String PUB_KEY = "YOUR_PUB_KEY";

    public static String SUB_KEY = "YOUR_SUB_KEY";


    /**
     * Derived from CHARSET_STR when the class loads, so changing the string changes both.
     */
    public static final Charset CHARSET = Charset.forName(CHARSET_STR);

    public static final String EXTRA_PUBLISH_URL_PREFIX = "URL:";
    public static final String EXTRA_PUBLISH_JSON_PREFIX = "JSON:";
    public static final String EXTRA_KEY_PUB_URL = "pub_url";

    /**
     * Shared mutable list that stays null until some caller assigns it. Readers must check for
     * null.
     */
    public static List<VipBean> vipBeanList;

    /**
     * Resolved once when the class loads through Environment, so a later change of storage state
     * is not reflected.
     */
    public static final String SAVE_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/worldtv/";

    //用户头像地址
    public static final String USER_PHOTO_NAME = "/avatarImage.jpg";

    //海报图片缓存地址
    public static final String USER_POSTER_NAME = "/posterImage.jpg";

    //认证图片保存名
    public static final String VERTIFY_PHOTO_NAME = "/avatarImage.jpg";

    public static String SERVICE_PHONE="400-0000-000";
}
