/*
 * Application subclass whose onCreate prepares shared state that later code depends on. The
 * utilities and UserConfig receive the application context, the font and theme registries are
 * filled, and the static app field is set. Push, the image loader, the streaming library and the
 * media service are then started, and the saved theme and font are applied. The order matters:
 * UserConfig must be ready before the theme and font are read, the registries must be filled
 * before ids are looked up, and app must be set before switchTheme or getContext runs.
 */
package com.uh.zhibo.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import com.alibaba.sdk.android.media.WantuService;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.uh.zhibo.R;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.MobileUtil;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.util.bitmap.FileUtil;

import android.content.pm.ApplicationInfo;

public class MyApp extends MultiDexApplication {
    /**
     * app is null until onCreate assigns it, so getContext and switchTheme throw a
     * NullPointerException if called earlier.
     */
    private static MyApp app;
    private static MyTheme myTheme;
    private static MyFont myFont;


    /**
     * 设置主题
     *
     * @param themeId 主题 id
     */
    public static void switchTheme(int themeId) {
        // For an id that is not registered, getTheme returns null, and both the applied theme and
        // myTheme stay as they were.
        MyTheme theme = MyTheme.getTheme(themeId);
        if (theme != null) {
            app.setTheme(theme.getThemeResId());
            myTheme = theme;
        }
    }

    public static MyTheme getMyTheme() {
        return myTheme;
    }

    /**
     * Only records the choice; no view is changed here, and readers pick it up through getMyFont.
     */
    public static void switchFont(int fontId) {
        MyFont font = MyFont.getFont(fontId);
        if (font != null) {
            myFont = font;
        }
    }

    public static MyFont getMyFont() {
        return myFont;
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // UserConfig has to be initialised here, before getMainTheme, isNightMode and getFont are
        // read below.
        UserConfig.init(this);
        FileUtil.init(this);
        ToastUtil.init(this);
        DisplayUtil.init(this);
        MobileUtil.init(this);

        // Both registries must be filled before switchTheme and switchFont look up their ids;
        // repeated calls add nothing.
        MyTheme.init();
        MyFont.init();

        // Set before the push initialisation and switchTheme, both of which use app.
        app = this;

        PushManager.getInstance().initialize(app);

        DisplayImageOptions options;

        // The same drawable is shown for an empty URI, on failure and while loading; RGB_565 uses
        // 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.about_logo)
                .showImageOnFail(R.drawable.about_logo)
                .showImageOnLoading(R.drawable.about_logo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(this)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(configuration);



        // Night mode overrides the stored theme: a stored value of 2 with night mode on gives 1,
        // which is THEME_NIGHT.
        int theme = UserConfig.getMainTheme();
        if (UserConfig.isNightMode()) {
            theme = MyTheme.THEME_NIGHT;
        }
        switchTheme(theme);
        switchFont(UserConfig.getFont());

        // If the lookup fails, packageInfo stays null and Constants.IMAGE_HOST keeps whatever
        // value it already had.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        if (packageInfo != null) {
            int flags = packageInfo.applicationInfo.flags;
            // The app counts as debuggable when the FLAG_DEBUGGABLE bit is set in its application
            // flags.
            boolean debuggable = ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            if (debuggable) {
                Constants.IMAGE_HOST = "http://hlsj.image.alimmdn.com";
            } else {
                Constants.IMAGE_HOST = "http://hlsj.image.alimmdn.com";

            }
        }

        // You must invoke the init method before using it.
        StreamingEnv.init(getApplicationContext());
        initService();
    }

    /**
     * Stays null until initService assigns it from getInstance.
     */
    public static WantuService wantuService;//万图云

    /**
     * 初始化万图云服务
     */
    public void initService() {
        //启动HttpDNS
        WantuService.enableHttpDNS();
        //输出日志
        WantuService.enableLog();
        //初始化万图云服务
        wantuService = WantuService.getInstance();
        //异步初始化
        wantuService.asyncInit(this);
    }


}
