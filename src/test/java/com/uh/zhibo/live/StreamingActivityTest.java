/*
 * Robolectric tests for the anchor's streaming screens, from going live to closing the room.
 * goLive fills in the pre-live screen and returns the intent it starts. show builds that screen
 * through a shared ActivityController and waits for a new room-topic subscription. waitForState
 * then idles the looper until the status text matches a string resource. Other users act through
 * real HTTP form posts made by asUser, so their messages, red packets and other effects reach the
 * open screen the way a viewer's actions would.
 */
package com.uh.zhibo.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.PublishActivity;
import com.uh.zhibo.bean.CurLiveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import backend.Backend;
import wechat.WechatShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StreamingActivityTest extends AppTestBase {

    /**
     * Holds the controller of the screen most recently built by show(); the last test pauses,
     * stops and destroys that screen through it.
     */
    private ActivityController<? extends StreamingBaseActivity> controller;

    /** Goes live from the pre-live screen; the intent of the streaming screen it starts. */
    private Intent goLive(boolean vertical) {
        PublishActivity publish = open(PublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.pre_title)).setText("今晚开讲");
        ((RadioButton) publish.findViewById(R.id.vertical)).setChecked(vertical);
        click(publish, R.id.start_live_btn);
        final Intent[] next = new Intent[1];
        // The streaming screen is started only after the publish request answers, so the intent is
        // polled instead of read once.
        waitUntil("the streaming screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private StreamingBaseActivity show(Intent intent) throws Exception {
        // Subscription logs from earlier screens are counted first, so only a subscription made by
        // this new screen ends the wait.
        int subscribed = ShadowLog.getLogsForTag("subscribeTopic").size();
        controller = Robolectric.buildActivity((Class<? extends StreamingBaseActivity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup();
        waitUntil("the room topic", () -> ShadowLog.getLogsForTag("subscribeTopic").size() > subscribed);
        return controller.get();
    }

    private StreamingBaseActivity live() throws Exception {
        signIn();
        return show(goLive(false));
    }

    private static void waitForState(StreamingBaseActivity live, int state) {
        String want = live.getString(state);
        waitUntil(want, () -> {
            // Each check advances the clock by 60 ms, so state callbacks posted to the main looper
            // run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            return want.equals(live.mStatusMsgContent);
        });
    }

    /** Another user's call to the server, as their phone makes it. */
    private static void asUser(String uid, String path, String form) throws IOException {
        // The token is mapped to the uid first so the server accepts the request as that user. The
        // whole response body becomes the failure message if its api_code is not 200.
        Backend.state().getJSONObject("tokens").put("tk" + uid, uid);
        HttpURLConnection c = (HttpURLConnection) new URL("https://appapi.liveshow.example/v1/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("access_token=tk" + uid + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the scanner return the whole response as one token.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(answer, answer.contains("\"api_code\":\"200\""));
    }

    private static void say(String uid, String text) throws IOException {
        // The message goes into a JSON data field, URL-encoded, for the room of the current live
        // bean.
        asUser(uid, "interact/send-msg", "video_id=" + CurLiveInfo.getLiveBean().getO_id() + "&data="
                + URLEncoder.encode(new JSONObject().fluentPut("msg", text).toJSONString(), "UTF-8"));
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter, so the text asserted is what the adapter binds
        // for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        // The click's handlers can post work, so the looper is idled before any dialog is looked
        // for.
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialogWith(int id) {
        // Waits for the newest dialog to be showing and to contain the given view, so a dialog
        // closing or a previous dialog does not satisfy the wait.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static JSONObject room() {
        String id = CurLiveInfo.getLiveBean().getO_id();
        // Finds the server's record for the current room by id; get() throws when the room is
        // missing.
        return (JSONObject) Backend.state().getJSONArray("rooms").stream()
                .filter(r -> id.equals(((JSONObject) r).getString("id"))).findFirst().get();
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only at the object's own class, without walking up to superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View v) {
        // The clock is moved 500 ms before each tap, so two taps in a row are half a second apart.
        // Down and up are then sent 10 ms apart at the same point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachStreamingScreenOpensShowsTheRoomAndStreams() throws Exception {
        signIn();
        // With vertical unchecked the hardware-codec landscape screen is started, and with it
        // checked the hardware-codec vertical one. The software-codec screens are reached by
        // copying those intents with a different class.
        Intent land = goLive(false), port = goLive(true);
        assertEquals(HWCodecCameraStreamingActivity.class.getName(), land.getComponent().getClassName());
        assertEquals(HWCodecCameraStreamingVerticalActivity.class.getName(), port.getComponent().getClassName());
        Intent[] screens = {land, new Intent(land).setClass(app, SWCodecCameraStreamingActivity.class),
                port, new Intent(port).setClass(app, SWCodecCameraStreamingVerticalActivity.class)};
        for (Intent intent : screens) {
            StreamingBaseActivity live = show(intent);
            waitForState(live, R.string.string_state_streaming);
            assertEquals("今晚开讲", text(live.getWindow().getDecorView(), R.id.live_all_back));
            RecyclerView audience = live.findViewById(R.id.audience_rv);
            waitUntil("the audience", () -> audience.getAdapter() != null && audience.getAdapter().getItemCount() == 3);
            // Only the two landscape intents, the first two in the array, must request landscape
            // orientation; the rest must request portrait.
            assertEquals(intent == land || intent == screens[1] ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        }
    }

    @Test
    public void badPublishUrlAndLostStreamsAreHandled() throws Exception {
        signIn();
        Intent intent = goLive(false);
        // A malformed publish URL toasts at once. After 500 ms of clock the screen must still not
        // have reached the streaming state.
        StreamingBaseActivity bad = show(new Intent(intent).putExtra("pub_url", "rtmp://publish.liveshow.example/room"));
        assertEquals("Invalid Publish Url", toast());
        idleFor(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(bad.getString(R.string.string_state_streaming).equals(bad.mStatusMsgContent));

        StreamingBaseActivity live = show(intent);
        waitForState(live, R.string.string_state_streaming);
        // An IO error shows the unknown state, and streaming then resumes without any user action.
        live.onStateChanged(StreamingState.IOERROR, null);
        assertEquals(live.getString(R.string.string_state_unknow), live.mStatusMsgContent);
        waitForState(live, R.string.string_state_streaming);

        // With no active network, a disconnect asks the user to retry, and confirming leads back
        // to streaming. Cancelling the same dialog on a second disconnect finishes the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        live.onStateChanged(StreamingState.DISCONNECTED, null);
        Dialog retry = dialogWith(R.id.bt_confirm);
        assertTrue(shows(retry.getWindow().getDecorView(), "当前网络不稳定，请重试"));
        retry.findViewById(R.id.bt_confirm).performClick();
        waitForState(live, R.string.string_state_streaming);
        live.onStateChanged(StreamingState.DISCONNECTED, null);
        dialogWith(R.id.bt_cancel).findViewById(R.id.bt_cancel).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void roomTopicMessagesShowInTheChatWhichCanBeHidden() throws Exception {
        StreamingBaseActivity live = live();
        ListView list = live.findViewById(R.id.im_msg_listview);
        // The bracketed face code in the sent text is shown in the row replaced by the character
        // in the expected text, after the sender's nickname.
        say("1004", "主播好[/微笑]");
        waitUntil("the message", () -> list.getAdapter().getCount() == 1);
        assertEquals("小张: 主播好\uD83D\uDE04", text(row(list, 0), R.id.sendcontext));

        click(live, R.id.live_nochat);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(R.drawable.live_nochat_gray, icon(live.findViewById(R.id.live_nochat)));
        click(live, R.id.live_nochat);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.drawable.live_nochat, icon(live.findViewById(R.id.live_nochat)));
    }

    @Test
    public void redPacketOpensGrabsAndShowsItsLog() throws Exception {
        StreamingBaseActivity live = live();
        ListView list = live.findViewById(R.id.im_msg_listview);
        // User 1004 sends a packet of 3 split into 2 parts. The signed-in user's grab is 3 / 2 =
        // 1.5, so the first user's balance rises from 120.5 to 122. The grab also posts a second
        // chat row.
        asUser("1004", "interact/redpack/" + CurLiveInfo.getLiveBean().getO_id(), "amount=3&pack_num=2&pay_type=surplus");
        waitUntil("the red packet", () -> list.getAdapter().getCount() == 1);
        assertEquals("小张", text(row(list, 0), R.id.redpoket_name));

        tapRow(list, 0);
        Dialog lucky = dialogWith(R.id.open_money);
        assertEquals("小张", text(lucky.getWindow().getDecorView(), R.id.open_money_nickname));
        lucky.findViewById(R.id.open_money).performClick();
        Dialog log = dialogWith(R.id.redpack_total);
        assertTrue(text(log.getWindow().getDecorView(), R.id.redpack_total).startsWith("已领取1/2个，共1.5/"));
        assertEquals(120.5 + 1.5, Backend.state().getJSONArray("users").getJSONObject(0).getDoubleValue("money"), 0.001);
        waitUntil("the grab in the chat", () -> list.getAdapter().getCount() == 2);
        assertEquals("微信用户: 领取小张派发的红包，获得1.5大米", text(row(list, 1), R.id.sendcontext));

        // Tapping a packet that was already grabbed shows a dialog with a details button, and that
        // button opens a new log dialog rather than the earlier one.
        tapRow(list, 0);
        dialogWith(R.id.open_money_details).findViewById(R.id.open_money_details).performClick();
        assertNotSame(log, dialogWith(R.id.redpack_total));
    }

    @Test
    public void chatUserCanBeMadeManagerMutedAndHisMessageDeleted() throws Exception {
        StreamingBaseActivity live = live();
        ListView list = live.findViewById(R.id.im_msg_listview);
        say("1004", "老师好");
        say("1005", "我也来了");
        waitUntil("the messages", () -> list.getAdapter().getCount() == 2);

        // Row 0 holds user 1004's message. Making them a manager adds the uid to the room's
        // managers array, and the dialog closes once the success toast shows.
        tapRow(list, 0);
        Dialog user = dialogWith(R.id.dialog_user_manager);
        assertTrue(shows(user.getWindow().getDecorView(), "视界号：1004"));
        user.findViewById(R.id.dialog_user_manager).performClick();
        waitUntil("the manager", () -> room().getJSONArray("managers") != null && room().getJSONArray("managers").contains("1004"));
        waitUntil("the answer", () -> "设置成功".equals(toast()) && !user.isShowing());

        tapRow(list, 0);
        dialogWith(R.id.dialog_user_nochat).findViewById(R.id.dialog_user_nochat).performClick();
        waitUntil("the mute", () -> room().getJSONArray("muted") != null && room().getJSONArray("muted").contains("1004"));

        // Deleting user 1005's message removes it from both the list and the server's stored
        // messages, leaving user 1004's message as the only row.
        tapRow(list, 1);
        dialogWith(R.id.dialog_user_del).findViewById(R.id.dialog_user_del).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小张: 老师好", text(row(list, 0), R.id.sendcontext));
        assertFalse(Backend.state().getJSONArray("msgs").toJSONString().contains("我也来了"));
    }

    @Test
    public void controlsWorkAndCloseAsksFirst() throws Exception {
        StreamingBaseActivity live = live();
        waitForState(live, R.string.string_state_streaming);
        // Sending a notice raises the room's reminds count on the server to 1.
        click(live, R.id.live_notice);
        waitUntil("the notice", () -> "发送广播成功".equals(toast()));
        assertEquals(1, room().getIntValue("reminds"));

        // The beauty filter starts on, so the first click turns it off and the second turns it
        // back on; both the icon and the streaming manager's filter field follow.
        click(live, R.id.live_beauty);
        assertEquals(R.drawable.beauty_close, icon(live.findViewById(R.id.live_beauty)));
        assertEquals(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE, field(live.mMediaStreamingManager, "filter"));
        click(live, R.id.live_beauty);
        assertEquals(R.drawable.beauty_open, icon(live.findViewById(R.id.live_beauty)));
        assertEquals(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY, field(live.mMediaStreamingManager, "filter"));

        click(live, R.id.live_camera);
        // The camera switch takes effect only after the clock advances, so each click is followed
        // by 150 ms of idling before facing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT, field(live.mMediaStreamingManager, "facing"));
        click(live, R.id.live_camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK, field(live.mMediaStreamingManager, "facing"));

        View preview = live.findViewById(R.id.cameraPreview_surfaceView);
        // A tap on the camera preview hides both the top and bottom bars, and the next tap shows
        // them again.
        tap(preview);
        assertEquals(View.GONE, live.findViewById(R.id.live_top).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.live_bottom).getVisibility());
        tap(preview);
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_top).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_bottom).getVisibility());

        waitUntil("the share sheet", () -> {
            // The share button is clicked again on every check until the sheet with the WeChat
            // option shows.
            click(live, R.id.live_share_top);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        waitUntil("the share", () -> "分享成功".equals(toast()));
        // The shared link, the fourth entry of the last share, is the room's play URL with the ts
        // parameter appended.
        assertEquals(room().getString("play_url") + "&ts=1001", WechatShare.last[3]);

        // Both the back icon and the back key ask for confirmation first; cancelling keeps the
        // screen open, and confirming finishes it.
        click(live, R.id.back_iv);
        Dialog close = dialogWith(R.id.bt_cancel);
        assertTrue(shows(close.getWindow().getDecorView(), "确认关闭吗？"));
        close.findViewById(R.id.bt_cancel).performClick();
        assertFalse(live.isFinishing());
        live.onBackPressed();
        dialogWith(R.id.bt_confirm).findViewById(R.id.bt_confirm).performClick();
        assertTrue(live.isFinishing());
        // Destroying the screen through its controller must write a log under the subscribe tag,
        // which the test waits for.
        controller.pause().stop().destroy();
        waitUntil("the topic left", () -> !ShadowLog.getLogsForTag("subscribe").isEmpty());
    }
}
