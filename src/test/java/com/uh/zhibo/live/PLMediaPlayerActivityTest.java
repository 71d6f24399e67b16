/*
 * Robolectric tests that drive the viewer's live-room screen end to end, with the server's data
 * held in the JSON from Backend.state(). Tests edit that JSON before opening a room when they need
 * a different setup. Each test signs in, then opens a room by id, either through room() or by
 * tapping its row on the home list. It then blocks in loaded() until the room info, the chat
 * adapter and, for mp4 rooms, the total play time are all present. Time moves only when the main
 * looper is idled, through later(), and the player position and the screen's timers advance with
 * it. Private fields such as mMediaPlayer and msgBeanList are read by reflection through get().
 */
package com.uh.zhibo.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.pili.pldroid.player.PLMediaPlayer;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.LiveDetailsActivity;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.MsgBean;
import com.uh.zhibo.bean.ViewerBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PLMediaPlayerActivityTest extends AppTestBase {

    @Test
    public void roomOpenedFromTheHomeListShowsItsAnchorAudienceRankChatAndVideo() {
        MainActivity main = signIn();
        // tapRow searches the home screen's views for the one tagged with this room's ViewerBean,
        // so the row is tapped the way a user would tap it rather than by starting the room
        // directly.
        tapRow(main, "2001");
        PLMediaPlayerActivity room = openNext(PLMediaPlayerActivity.class);
        // Waits on the same three conditions that room() uses, because the room info, the chat
        // history and the player all arrive asynchronously after the screen starts.
        loaded(room, "2001");
        assertEquals("李老师", label(room, R.id.live_anchor_name));
        assertEquals("主播号：1002", label(room, R.id.anchor_id_tv));
        assertEquals("128", label(room, R.id.live_people_number));
        assertEquals("订阅", label(room, R.id.live_sub_tv));
        RecyclerView audience = room.findViewById(R.id.audience_rv);
        // The audience adapter is set only once its data has loaded, so the count is read after
        // waiting for the adapter.
        waitUntil("the audience", () -> audience.getAdapter() != null);
        assertEquals(3, audience.getAdapter().getItemCount());
        assertEquals(4, chat(room).size());
        assertEquals("老师好", chat(room).get(0).getMsg().getText());
        assertEquals("01:00", label(room, R.id.video_total_time));
        assertEquals(View.VISIBLE, room.findViewById(R.id.top_rl).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.web_rl).getVisibility());
        // In a landscape, non-iframe room the chat list is anchored below live_rl; the vertical
        // room in the next test shows the rule removed, which reads as 0.
        assertEquals(R.id.live_rl, rule(room.findViewById(R.id.im_msg_listview), RelativeLayout.BELOW));
        // The rank button is enabled only after the rank data has loaded, and clicking earlier
        // would open nothing to assert on.
        waitUntil("the rank", () -> room.findViewById(R.id.live_rank_iv).isEnabled());
        click(room, R.id.live_rank_iv);
        ListView rank = ShadowDialog.getLatestDialog().findViewById(R.id.rank_lv);
        assertEquals(2, rank.getAdapter().getCount());
        assertEquals("小张", ((ViewerBean) rank.getAdapter().getItem(0)).getNickname());
    }

    @Test
    public void verticalRoomPinsTheChatBelowAndIframeRoomShowsItsPage() {
        signIn();
        PLMediaPlayerActivity vertical = room("2005");
        ViewGroup.LayoutParams list = vertical.findViewById(R.id.im_msg_listview).getLayoutParams();
        // The vertical room fixes the chat list at 200 dp, converted to pixels with rounding; at
        // density 1.5 this gives 300 px.
        assertEquals(Math.round(200 * app.getResources().getDisplayMetrics().density), list.height);
        assertEquals(0, rule(vertical.findViewById(R.id.im_msg_listview), RelativeLayout.BELOW));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, vertical.findViewById(R.id.top_rl).getLayoutParams().height);

        PLMediaPlayerActivity iframe = room("2002");
        // An iframe room shows a web page instead of the video area and never creates a player,
        // which is why mMediaPlayer stays null.
        assertEquals(View.VISIBLE, iframe.findViewById(R.id.web_rl).getVisibility());
        assertEquals(View.GONE, iframe.findViewById(R.id.top_rl).getVisibility());
        assertEquals("http://hlsj.image.alimmdn.com/page/2002.html", shadowOf(iframe.webView).getLastLoadedUrl());
        assertNull(get(iframe, "mMediaPlayer"));
        assertEquals("已订阅", label(iframe, R.id.live_sub_tv));
        assertEquals("晚上好", chat(iframe).get(0).getMsg().getText());
    }

    @Test
    public void playPauseSeekBufferingAndCompletion() {
        signIn();
        PLMediaPlayerActivity room = room("2001");
        View timeRow = room.findViewById(R.id.time_ll);
        // video_stop toggles playback: pausing swaps the icon to restart and shows the time row,
        // and live_start resumes with the stop icon and hides the row again.
        click(room, R.id.video_stop);
        assertEquals(R.drawable.live_restart, icon(room));
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        click(room, R.id.live_start);
        assertEquals(R.drawable.live_stop, icon(room));
        assertEquals(View.GONE, timeRow.getVisibility());

        // Leaving the screen pauses the video; coming back plays it on, ticks included.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        // The position is captured while paused; it must not move over 500 ms of clock, which
        // proves that pausing the screen also paused the player.
        long at = player(room).getCurrentPosition();
        later(500);
        assertEquals(at, player(room).getCurrentPosition());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        assertEquals(R.drawable.live_stop, icon(room));

        SeekBar bar = room.findViewById(R.id.video_sb);
        // After 2100 ms of clock the bar's maximum is the 60000 ms duration. Progress is only
        // required to be at least 1500 because updates tick at intervals, while the label shows
        // whole seconds, 00:02.
        later(2100);
        assertEquals(60000, bar.getMax());
        assertTrue(bar.getProgress() >= 1500);
        assertEquals("00:02", label(room, R.id.video_cur_time));

        // While tracking, each progress change updates the label at once: 59000 ms shows as 00:59.
        // The seek itself happens only on stop tracking, and that shows the buffering bar.
        room.onSeekBarChangeListener.onStartTrackingTouch(bar);
        bar.setProgress(59000);
        assertEquals("00:59", label(room, R.id.video_cur_time));
        room.onSeekBarChangeListener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.progress_bar).getVisibility());
        // The buffering bar clears after 300 ms of clock. The next 1000 ms play past the 60000 ms
        // end, which raises the completion toast, pins progress at the maximum and restores the
        // restart icon and time row.
        later(300);
        assertEquals(View.GONE, room.findViewById(R.id.progress_bar).getVisibility());
        later(1000);
        assertEquals("播放完毕", toast());
        assertEquals(60000, bar.getProgress());
        assertEquals(R.drawable.live_restart, icon(room));
        assertEquals(View.VISIBLE, timeRow.getVisibility());

        click(room, R.id.back_iv);
        assertTrue(room.isFinishing());
    }

    @Test
    public void playerErrorsShowTheirMessageOrReconnect() {
        signIn();
        PLMediaPlayerActivity room = room("2001");
        // An IO error releases the player, so the field reads null, and shows the buffering bar.
        // Within 600 ms a new player is prepared, and its positive duration proves the reconnect.
        player(room).failWith(PLMediaPlayer.ERROR_CODE_IO_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(get(room, "mMediaPlayer"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.progress_bar).getVisibility());
        later(600);
        assertTrue(player(room).getDuration() > 0);
        assertEquals(View.GONE, room.findViewById(R.id.progress_bar).getVisibility());

        // The current network info is saved so it can be restored. With no active network, a
        // stream disconnect shows a retry dialog instead of reconnecting straight away.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        player(room).failWith(PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED);
        later(600);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing() && shows(retry.getWindow().getDecorView(), "网络开小差，主播正在赶来~~"));
        // The network is restored before confirming, so the retry can prepare a new player.
        shadowOf(cm).setActiveNetworkInfo(network);
        retry.findViewById(R.id.bt_confirm).performClick();
        later(600);
        assertTrue(player(room).getDuration() > 0);

        // A 404 only toasts and drops the player; the screen stays open.
        player(room).failWith(PLMediaPlayer.ERROR_CODE_404_NOT_FOUND);
        later(600);
        assertEquals("很抱歉，资源未找到", toast());
        assertNull(get(room, "mMediaPlayer"));
        assertFalse(room.isFinishing());
    }

    @Test
    public void chatMessageGoesThroughTheServerAndArrivesOverDms() {
        // Twenty-one older messages are put at the front of room 2001's history, and each insert
        // at index 0 pushes the earlier ones back, so "旧消息20" ends up first. With the room's own 4
        // messages that makes 25. The first page holds 20, and the older page brings the total to
        // 25.
        for (int i = 0; i < 21; i++) {
            Backend.state().getJSONArray("msgs").add(0, JSONObject.parseObject("{\"video_id\":\"2001\",\"msg\":{\"id\":\"old" + i
                    + "\",\"type\":\"text\",\"text\":\"旧消息" + i + "\",\"from\":\"1004\",\"fromNick\":\"小张\",\"fromAvatar\":\"\"}}"));
        }
        signIn();
        PLMediaPlayerActivity room = room("2001");
        // Messages sent later reach the list over the room's topic, so the test waits for the
        // subscription's success log before sending.
        waitUntil("the room's topic", () -> ShadowLog.getLogsForTag("subscribeTopic").stream()
                .anyMatch(l -> l.msg.equals("onSuccess:room2001")));
        assertEquals(20, chat(room).size());
        ListView list = room.findViewById(R.id.im_msg_listview);
        // Selecting the first row, letting the layout run and then reporting an idle scroll state
        // through the list's private listener is what asks the screen for the older page.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener scroll = get(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the older page", () -> chat(room).size() == 25);
        assertEquals("旧消息20", chat(room).get(0).getMsg().getText());
        // Index 24 is the last of the 25 rows; scrolling back to the bottom keeps the new message
        // in view.
        list.setSelection(24);
        shadowOf(Looper.getMainLooper()).idle();

        click(room, R.id.live_chat_iv);
        View bar = room.findViewById(R.id.bottom_comment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Sending with empty text only toasts, and the comment bar stays open.
        room.commentEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入信息", toast());
        assertEquals(View.VISIBLE, bar.getVisibility());

        room.commentEt.setText("大家好");
        room.commentEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The sent message comes back through the server and the room's topic and is appended
        // last, at index 25. It carries the signed-in user's nickname.
        waitUntil("the message", () -> "大家好".equals(chat(room).get(chat(room).size() - 1).getMsg().getText()));
        assertEquals("发送成功", toast());
        assertEquals("微信用户", chat(room).get(25).getMsg().getFromNick());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_bottom).getVisibility());

        // With the comment bar open, back closes only the bar, and so does tapping the blank area.
        // A back press with the bar already closed finishes the screen.
        click(room, R.id.live_chat_iv);
        room.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(room.isFinishing());
        click(room, R.id.live_chat_iv);
        click(room, R.id.chat_blank_view);
        assertEquals(View.GONE, bar.getVisibility());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    @Test
    public void chatIsRefusedInRoomsWithoutItAndWhileDmsIsDown() {
        signIn();
        // The first room entry is edited before room 2001 is opened, and an is_dms of "0" makes
        // the chat button refuse with a toast.
        Backend.state().getJSONArray("rooms").getJSONObject(0).put("is_dms", "0");
        PLMediaPlayerActivity closed = room("2001");
        click(closed, R.id.live_chat_iv);
        assertEquals("该直播间未开放聊天功能", toast());
        assertEquals(View.GONE, closed.findViewById(R.id.bottom_comment).getVisibility());

        // Room info without the chat flag: the room still loads, and chat is refused.
        Backend.state().getJSONArray("rooms").getJSONObject(0).remove("is_dms");
        PLMediaPlayerActivity unflagged = room("2001");
        click(unflagged, R.id.live_chat_iv);
        assertEquals("该直播间未开放聊天功能.", toast());

        Backend.state().getJSONArray("rooms").getJSONObject(0).put("is_dms", "1");
        // The dms.broker property is redirected so the chat connection cannot be made, and a send
        // then only toasts. It is cleared in finally so later tests connect normally.
        System.setProperty("dms.broker", "tcp://localhost:1");
        try {
            PLMediaPlayerActivity room = room("2001");
            click(room, R.id.live_chat_iv);
            room.commentEt.setText("有人吗");
            room.commentEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertEquals("聊天室未连接", toast());
        } finally {
            System.clearProperty("dms.broker");
        }
    }

    @Test
    public void otherButtonsSubscribeShareAndOpenDetailsVipAndTheDialer() {
        signIn();
        PLMediaPlayerActivity room = room("2001");
        // The subscribe button stays disabled while its request runs, so the test waits for it to
        // be enabled before clicking again to unsubscribe.
        click(room, R.id.live_sub_tv);
        waitUntil("subscribed", () -> "已订阅".equals(label(room, R.id.live_sub_tv)));
        waitUntil("enabled again", () -> room.findViewById(R.id.live_sub_tv).isEnabled());
        click(room, R.id.live_sub_tv);
        waitUntil("unsubscribed", () -> "订阅".equals(label(room, R.id.live_sub_tv)));

        click(room, R.id.live_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        waitUntil("the share", () -> "分享成功".equals(toast()));

        click(room, R.id.live_details_iv);
        LiveDetailsActivity details = openNext(LiveDetailsActivity.class);
        assertTrue(shows(details.getWindow().getDecorView(), "免费公开课：短视频入门"));

        // The VIP button only starts VipActivity; the started intent is read from the
        // application's shadow without running that screen.
        click(room, R.id.live_168_iv);
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(room, R.id.live_service_iv);
        // The service button first shows a confirmation dialog, and only its confirm button starts
        // the dial intent with the phone number as data.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(shows(call.getWindow().getDecorView(), "拨打客服电话"));
        call.findViewById(R.id.bt_confirm).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    /** Opens a free room by its id and waits for its info, its chat history and (mp4) its player. */
    static PLMediaPlayerActivity room(String id) {
        // The explicit intent carries the room id in the live_id extra, which is how the screen
        // picks its room.
        PLMediaPlayerActivity room = open(PLMediaPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.uh.zhibo", PLMediaPlayerActivity.class.getName()).putExtra("live_id", id));
        loaded(room, id);
        return room;
    }

    static void loaded(PLMediaPlayerActivity room, String id) {
        // The room counts as loaded when the current live info has this id and the chat list has
        // an adapter. For an mp4 room the total-time label must also be non-empty, meaning the
        // player has prepared; other room types skip that check.
        waitUntil("room " + id, () -> CurLiveInfo.getLiveInfoBean() != null && id.equals(CurLiveInfo.getLiveInfoBean().getId())
                && ((ListView) room.findViewById(R.id.im_msg_listview)).getAdapter() != null
                && (!"mp4".equals(CurLiveInfo.getLiveInfoBean().getType()) || !label(room, R.id.video_total_time).isEmpty()));
    }

    static List<MsgBean> chat(PLMediaPlayerActivity room) {
        return get(room, "msgBeanList");
    }

    static PLMediaPlayer player(PLMediaPlayerActivity room) {
        return get(room, "mMediaPlayer");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(o instanceof Class ? null : o);
                } catch (NoSuchFieldException e) {
                    if (c == Object.class) throw new IllegalArgumentException(name);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String label(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String label(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Lets the screen's clock run on for ms (the player stand-in and the screen's timers follow it). */
    static void later(long ms) {
        // Idling the main looper for a set time runs everything posted within that span, including
        // delayed runnables, so playback and timers advance together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int icon(PLMediaPlayerActivity room) {
        // Returns the resource id the current play/pause drawable was created from, which tells
        // the stop and restart icons apart.
        return shadowOf(((ImageView) room.findViewById(R.id.video_stop)).getDrawable()).getCreatedFromResId();
    }

    private static int rule(View view, int verb) {
        // Returns the anchor view id stored for the given RelativeLayout rule, or 0 when the rule
        // is not set.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
    }

    /** Taps the home list's row of a room once the list shows it. */
    private static void tapRow(Activity main, String id) {
        // The one-element array lets the lambda hand the found row out of the wait.
        View[] row = new View[1];
        waitUntil("the row of " + id, () -> (row[0] = find(main.getWindow().getDecorView(), id)) != null);
        row[0].performClick();
    }

    private static View find(View view, String id) {
        // Depth-first search for the first view whose tag is a ViewerBean with this id; it returns
        // null when none is shown yet.
        if (view.getTag() instanceof ViewerBean && id.equals(((ViewerBean) view.getTag()).getId())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
