/*
 * Gives each Robolectric test a freshly started backend and reset app statics, then offers helpers
 * that act as a user would. Server answers come on other threads and run only once the main looper
 * is idled. For that reason most helpers go through waitUntil, which idles the looper and polls
 * every 20 ms until a condition holds, failing after 15 seconds. open runs an activity through its
 * lifecycle; started and openNext take the next started activity and check its class. stopBackend
 * lets HTTP work drain before the server stops.
 */
package com.uh.zhibo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.uh.zhibo.activity.LoginActivity;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.WelcomeActivity;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.HttpHelper;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import backend.Backend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import wechat.WechatPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend replacement, with the app's process-wide state as a new
 * start finds it, and the steps a user takes: open a screen, tap, wait for the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The Robolectric application of the current test, set first in startApp.
     */
    protected Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend.start();
        // Puts the WechatPay answer back to false, so a setting from an earlier test cannot carry
        // over.
        WechatPay.answerPaid(false);
        // Statics outlive a test in Robolectric; a new process starts without them.
        for (String name : new String[]{"sp", "userInfo", "vipListBean"}) {
            Field field = UserConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        UserConfig.init(app);
        Constants.vipBeanList = null;
        CurLiveInfo.resetCurLiveInfo();
        // Granted up front so screens do not stop to ask. A test that needs a refusal denies the
        // permission again itself.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() throws Exception {
        // Requests still running, and the calls their answers make, would reach the next test's server.
        Field client = HttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        // The cast needs the client's pool to be a ThreadPoolExecutor, which is where
        // getActiveCount and getQueue come from.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        // Done only when no request is running or queued and the looper has nothing due. The
        // condition covers answers that post further work; after 15 seconds the test fails.
        waitUntil("the requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        Backend.stop();
    }

    /**
     * The check that waitUntil polls. It may read state that other threads fill in.
     */
    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    protected static void waitUntil(String what, Condition condition) {
        // The deadline is 15 seconds away. The check runs after each idle, so a condition that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            // A timeout is raised only after a failed check, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets answers arrive for a while, for checks that nothing happens. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitUntil so the looper keeps running. waitUntil's 15-second limit applies here
        // too, so idleFor(20000) fails partway.
        waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** Creates the screen and, unless it finished in onCreate (as on a device), shows it. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // create runs only onCreate; the rest of the lifecycle follows only if the screen did not
        // finish there.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs work posted during start-up, so the returned screen has handled its first messages.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity the app started; fails when it is of another class. */
    protected static Intent started(Class<?> cls) {
        final Intent[] next = new Intent[1];
        // Stores each polled intent. getNextStartedActivity removes it from the queue, so an
        // activity of the wrong class is used up before the assert fails.
        waitUntil(cls.getSimpleName() + " to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // An intent with no component, such as an implicit one, fails here before the class-name
        // compare.
        assertNotNull(next[0].getComponent());
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the next activity the app started; fails when it is of another class. */
    protected static <T extends Activity> T openNext(Class<T> cls) {
        // The started intent is passed to open, so the new screen receives its extras.
        return open(cls, started(cls));
    }

    /** The dialog shown last, once it shows this text. */
    protected static Dialog dialogShowing(String text) {
        // Only the most recent dialog counts, and it must be showing. An older dialog with the
        // same text is ignored.
        waitUntil(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    /** A new start: the intro, then the WeChat sign-in, then the main screen. */
    protected MainActivity signIn() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        // Calls the intro's click handler directly, with a null view.
        welcome.onClick(null);
        LoginActivity login = openNext(LoginActivity.class);
        login.findViewById(R.id.login_iv_wechat).performClick();
        // Waits, within waitUntil's limit, for the sign-in answer to start the main screen.
        return openNext(MainActivity.class);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper so the tap's immediate effects, such as toasts and started activities,
        // are in place when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when some visible view under root shows exactly this text. */
    protected static boolean shows(View root, String text) {
        // A hidden view hides everything inside it, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return false;
        // The whole text must match; a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Puts a small image in the device's Pictures, taps the view that opens the picker, picks it there and hands the answer back. */
    protected byte[] pick(Activity screen, int tapId, String name) throws Exception {
        // The image defaults to 8 pixels square.
        return pick(screen, tapId, name, 8);
    }

    protected byte[] pick(Activity screen, int tapId, String name, int size) throws Exception {
        // The picker lists images from the public Pictures directory, so the file is written
        // there.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Colours one pixel from the name's hash, so files with different names have different
        // content and can be told apart by their bytes. Pixel (3, 3) needs size to be at least 4.
        image.setRGB(3, 3, name.hashCode());
        ImageIO.write(image, "png", file);
        click(screen, tapId);
        MultiImageSelectorActivity picker = openNext(MultiImageSelectorActivity.class);
        // Finds the list by position: the second child of the content view's first child. A change
        // to the picker's layout breaks this line.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(shows(list, name));
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks the row whose item is this file's path. getChildAt(i) is passed as the row
            // view, which matches position i only while the list is scrolled to the top.
            if (file.getPath().equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        // Picking one image must close the picker with its result set.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the screen as a device would, using the intent the
        // picker was started with.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returns the bytes written, for comparing with what the app uploaded.
        return Files.readAllBytes(file.toPath());
    }

    /** What the image host serves at this address. */
    protected static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read blocks until at least one byte arrives or returns -1 at the end, so the > 0
            // test stops only at the end.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }
}
