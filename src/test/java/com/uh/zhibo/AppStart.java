/*
 * Runs the app from its launcher activity inside Robolectric and prints every screen it reaches,
 * with the visible texts on each. start restores the saved preferences, resolves the launcher and
 * hands it to follow. follow builds each activity through its lifecycle, idles the main looper and
 * goes on while a screen finishes at once. With start.signin set, start then taps the intro and
 * the WeChat button, calling follow(app, null) to wait for whatever each tap starts. The
 * preferences are written back at the end, and the backend stops in every case.
 */
package com.uh.zhibo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.activity.LoginActivity;
import com.uh.zhibo.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, its host here, against the backend replacement: MyApp starts
 * from the manifest, the launcher activity opens, and each screen that opens is printed. The
 * app's preferences are kept in target/start-prefs.json from one start to the next. With
 * -Dstart.signin=true the start also taps the intro and signs in with WeChat. It tests nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Relative to the working directory. It is read before the launcher opens and rewritten at the
     * end of each run.
     */
    private static final File PREFS = new File("target/start-prefs.json");

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // The permissions the user granted on an earlier start.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // Only this preference file is restored and saved; other preference files do not carry
            // between runs.
            SharedPreferences prefs = app.getSharedPreferences("UserConfig", 0);
            if (PREFS.exists()) {
                SharedPreferences.Editor editor = prefs.edit();
                // Types survive only for booleans and ints. Any other value, such as a number too
                // large for an int, is stored back as its string form.
                for (Map.Entry<String, Object> e : JSON.parseObject(new String(Files.readAllBytes(PREFS.toPath()), StandardCharsets.UTF_8)).entrySet()) {
                    if (e.getValue() instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) e.getValue());
                    else if (e.getValue() instanceof Integer) editor.putInt(e.getKey(), (Integer) e.getValue());
                    else editor.putString(e.getKey(), String.valueOf(e.getValue()));
                }
                // commit writes synchronously, so the values are in place before the launcher
                // activity is created.
                editor.commit();
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            // Takes the first resolved activity; if there is none, get(0) throws
            // IndexOutOfBoundsException.
            launcher.setClassName(app, found.get(0).activityInfo.name);
            Activity screen = follow(app, launcher);
            // Boolean.getBoolean reads the system property; if it is unset or holds anything but
            // true, sign-in is skipped.
            if (Boolean.getBoolean("start.signin")) {
                // Each step runs only if the previous one ended on the expected screen, so a start
                // that goes straight to the main screen skips both.
                if (screen instanceof WelcomeActivity) {
                    ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0).performClick();
                    // A null intent makes follow wait for the activity the tap started.
                    screen = follow(app, null);
                }
                if (screen instanceof LoginActivity) {
                    screen.findViewById(R.id.login_iv_wechat).performClick();
                    screen = follow(app, null);
                }
            }
            // Saved even without sign-in, so whatever a run changed is where the next run begins.
            // The map cast is unchecked.
            Files.write(PREFS.toPath(), new JSONObject((Map<String, Object>) prefs.getAll()).toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            // Runs even when a step throws, so the server is stopped either way.
            Backend.stop();
        }
    }

    /** Opens the screen (or the next one the app starts, waiting for the server), and the ones it goes on to at once. */
    private static Activity follow(Application app, Intent intent) throws Exception {
        // Stays null when no intent ever arrives, and is then returned.
        Activity shown = null;
        // Waits up to 500 rounds of 20 ms, about 10 seconds, for the app to start something. The
        // main looper is idled each round so that posted work and server answers run. The loop is
        // skipped when an intent is passed in.
        for (int wait = 0; wait < 500 && intent == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) Thread.sleep(20);
        }
        // Chains screens that finish during their own start-up, such as a screen that forwards
        // straight on.
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            // A screen that finished in onCreate is neither started nor shown, as on a device.
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
            shown = controller.get();
            print(shown);
            // Only a finishing screen is followed. A screen that stays open ends the chain, even
            // if it also started another.
            intent = shown.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        // A last pause lets late answers arrive before the looper is drained once more.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (went on at once)" : ""));
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts print, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
