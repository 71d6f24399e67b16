/*
 * Tests that push-SDK broadcasts reach the app's receiver and turn into the right notification,
 * toast or client id. push() sends a payload broadcast bound to this package. notificationFor()
 * waits for the first posted notification, checks its text and returns the intent its tap would
 * start. A room the user may watch opens the player; a room above the user's level goes to
 * MainActivity, which offers an upgrade. A payload that is not JSON gives a parse-error toast and
 * no notification. A separate test checks that the Weibo share result reaches the current screen
 * as a toast.
 */
package com.uh.zhibo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.wxapi.WBEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTestBase {

    @Test
    public void startHandsTheClientIdToTheReceiver() {
        // Initializing the push SDK must end with a non-empty client id stored in UserConfig; the
        // wait fails if it never arrives.
        PushManager.getInstance().initialize(app);
        waitUntil("the client id", () -> !UserConfig.getGetuiId().isEmpty());
    }

    @Test
    public void pushOfAFreeRoomNotifiesAndOpensThePlayer() {
        signIn();
        // Room 2001's notification taps straight into PLMediaPlayerActivity, with the room id
        // carried in the "live_id" extra.
        Intent tap = notificationFor("{\"roomid\":\"2001\"}");
        assertEquals(PLMediaPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("2001", tap.getStringExtra("live_id"));
    }

    @Test
    public void pushOfARoomAboveTheUsersLevelOffersAnUpgrade() {
        signIn();
        // Room 2004's notification goes to MainActivity instead, with the whole room bean in
        // "liveInfoBean". Opening that intent brings up the upgrade dialog, and confirming it
        // leads to VipActivity.
        Intent tap = notificationFor("{\"roomid\":\"2004\"}");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("2004", ((LiveInfoBean) tap.getSerializableExtra("liveInfoBean")).getId());
        open(MainActivity.class, tap);
        waitUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "会员等级不够，是否升级？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        openNext(VipActivity.class);
    }

    @Test
    public void payloadThatIsNotJsonShowsTheParseError() {
        push("not json");
        waitUntil("the toast", () -> "数据解析异常：not json".equals(toast()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload that cannot be parsed must post no notification at all, only the toast.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void weiboShareResultReachesTheCurrentScreen() {
        signIn();
        // Error code 0 makes the entry screen show the success toast and finish itself.
        WBEntryActivity entry = open(WBEntryActivity.class, new Intent().putExtra(BaseResponse.EXTRA_ERR_CODE, 0));
        waitUntil("the share result", () -> "分享成功".equals(toast()));
        assertTrue(entry.isFinishing());
    }

    private void push(String payload) {
        // setPackage makes the broadcast explicit to this app, so receivers declared in its
        // manifest get it. The payload travels as UTF-8 bytes alongside the extras the receiver
        // reads.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
    }

    private Intent notificationFor(String payload) {
        push(payload);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Only one notification is expected per push, so the first is taken. Its content intent's
        // saved Intent is what a tap would start.
        Notification notification = all.get(0);
        assertEquals("主播开始直播啦", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
