/*
 * Robolectric tests for the video player screen, driven from the signed-in user's list of
 * published videos. They cover playback, pause and resume, seeking, reaching the end, sharing,
 * player errors and a missing video. play() is the shared entry point that every test but the last
 * goes through: it taps a row, fakes surface creation and waits until the player is ready. The
 * small helpers read widgets, or read the private player by reflection. advance() moves the main
 * looper's clock, so timed progress updates and delayed reconnects run without real waiting.
 * Fixture data comes from Backend.state(), and WechatShare.last records the last share call.
 */
package com.uh.zhibo.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.pili.pldroid.player.PLMediaPlayer;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MyPublishActivity;
import com.uh.zhibo.activity.MyPublishActivityTest;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import backend.Backend;
import wechat.WechatShare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoActivityTest extends AppTestBase {

    /** The signed-in user's video "竖屏小片" (7002), opened by a tap on its row, its surface shown. */
    private VideoActivity play() {
        MyPublishActivity publish = MyPublishActivityTest.myVideos(signIn());
        // The rows arrive asynchronously, so row() can give null until they are loaded; tapping
        // before this wait would fail with a NullPointerException.
        waitUntil("the rows", () -> MyPublishActivityTest.row(publish, "竖屏小片") != null);
        MyPublishActivityTest.row(publish, "竖屏小片").performClick();
        VideoActivity video = openNext(VideoActivity.class);
        // Checks that the tapped row handed its own bean (id 7002) to the player screen through
        // the "videoBean" extra, so a wrong row is caught before any playback assertion.
        assertEquals("7002", ((LiveBean) video.getIntent().getSerializableExtra("videoBean")).getId());
        // Robolectric never creates the surface by itself. The player is only built from the
        // surface callback (playerErrorsShowTheirMessageOrReconnect gets a new player by calling
        // showSurface again), so without this the wait below would time out.
        showSurface(video);
        // A seek bar max equal to PLMediaPlayer.DURATION is taken as the sign that the player was
        // prepared and the screen applied its length to the bar.
        waitUntil("the player", () -> bar(video).getMax() == PLMediaPlayer.DURATION);
        return video;
    }

    /** The window shows the surface, as the screen does once it is up. */
    private static void showSurface(VideoActivity video) {
        SurfaceView surface = video.findViewById(R.id.SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Iterates over a copy because a callback may add or remove callbacks on the holder while
        // the loop runs, which would throw ConcurrentModificationException on the live list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }

    private static SeekBar bar(VideoActivity video) {
        return video.findViewById(R.id.video_sb);
    }

    /**
     * Reads the private mMediaPlayer field; null means the screen has released the player, as
     * after a refused connection. A reflection failure becomes an unchecked exception, so a
     * renamed field fails the test loudly instead of reading as null.
     */
    private static PLMediaPlayer player(VideoActivity video) {
        try {
            Field field = VideoActivity.class.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            return (PLMediaPlayer) field.get(video);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void advance(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every message that falls
        // due, so 2100 here means 2.1 s of simulated playback in no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int icon(VideoActivity video) {
        // The resource the play/pause button's drawable was created from: live_stop while playing,
        // live_restart while paused or finished.
        return shadowOf(((ImageView) video.findViewById(R.id.video_stop)).getDrawable()).getCreatedFromResId();
    }

    private static String time(VideoActivity video) {
        return text(video.getWindow().getDecorView(), R.id.video_cur_time);
    }

    @Test
    public void aTappedRowPlaysTheVideo() {
        VideoActivity video = play();
        JSONObject vod = (JSONObject) Backend.state().getJSONArray("vods").get(0);
        // Waits until the backend's view_num for this vod reads 4, the count the test expects once
        // the screen's call about this video has reached the backend.
        waitUntil("the details", () -> vod.getIntValue("view_num") == 4);
        assertEquals("01:00", text(video.getWindow().getDecorView(), R.id.video_total_time));
        // After 2100 ms of looper time the progress must lie in [2000, 2600), which allows for the
        // update tick's granularity. The clock shows whole seconds: 2100 / 1000 = 2, so "00:02".
        advance(2100);
        int played = bar(video).getProgress();
        assertTrue(played >= 2000 && played < 2600);
        assertEquals("00:02", time(video));

        // With a room's info still held (one was open before), leaving pauses and coming back plays on.
        CurLiveInfo.setLiveInfoBean(new LiveInfoBean());
        // Calls onPause directly; the icon switching to live_restart shows that leaving paused
        // playback.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        assertEquals(R.drawable.live_restart, icon(video));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        assertEquals(R.drawable.live_stop, icon(video));
        advance(1000);
        // At least 500 of the 1000 ms must show up as progress, which proves playback resumed
        // rather than staying paused after onResume.
        assertTrue(bar(video).getProgress() >= played + 500);
        played = bar(video).getProgress();

        // A tap on the stop button pauses playback: after another 1000 ms the progress must not
        // have moved at all.
        click(video, R.id.video_stop);
        assertEquals(R.drawable.live_restart, icon(video));
        advance(1000);
        assertEquals(played, bar(video).getProgress());
        click(video, R.id.video_stop);
        assertEquals(R.drawable.live_stop, icon(video));

        SeekBar bar = bar(video);
        long t = SystemClock.uptimeMillis();
        // Taps at three quarters of the bar's width. With the bar's max at DURATION and a total of
        // "01:00", that is roughly 45 s less the bar's padding, so the test only asks for more
        // than 30000 ms. Down and up share one timestamp, making it an instant tap.
        float x = bar.getWidth() * 3 / 4f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        int sought = bar.getProgress();
        assertTrue(sought > 30000);
        advance(600);
        int now = bar.getProgress();
        // 600 ms after the seek the progress must have moved 500 to 1099 ms. The clock is minutes
        // and seconds of the progress: for now = 45700, 45700 / 60000 = 0 and 45700 / 1000 % 60 =
        // 45, so "00:45".
        assertTrue(now >= sought + 500 && now < sought + 1100);
        assertEquals(String.format("%02d:%02d", now / 60000, now / 1000 % 60), time(video));

        // Progress already stands about 600 ms past sought, so advancing DURATION - sought runs
        // past the end. Completion then gives the "播放完毕" toast, the restart icon, a bar pinned at
        // its max and a clock of "01:00".
        advance(PLMediaPlayer.DURATION - sought);
        assertEquals("播放完毕", toast());
        assertEquals(R.drawable.live_restart, icon(video));
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("01:00", time(video));

        click(video, R.id.back_iv);
        assertTrue(video.isFinishing());
    }

    @Test
    public void theShareSheetHandsTheVideoToWechat() {
        // Empties the vod's poster before the screen opens; the expected image below is the
        // address the screen then shares instead of the vod's own poster.
        Backend.state().getJSONArray("vods").getJSONObject(0).put("poster", "");
        VideoActivity video = play();
        // last is static and outlives earlier tests, so it is cleared first; otherwise the
        // assertion could pass on a stale share.
        WechatShare.last = null;
        click(video, R.id.share_video);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wechat).performClick();
        String poster = "http://hlsj.image.alimmdn.com/poster/1001.png", link = "http://appapi.liveshow.example/share?vod=7002&ts=1001";
        // The recorded share is title, description, image, link and scene, here "session" for the
        // chat target.
        assertArrayEquals(new String[]{"竖屏小片", "手机竖拍", poster, link, "session"}, WechatShare.last);
        // Picking a target dismisses the sheet.
        assertFalse(sheet.isShowing());
        waitUntil("the answer", () -> "分享成功".equals(toast()));

        // The second share reuses the same sheet object: it is never looked up again, which means
        // the screen shows one dialog instance each time.
        click(video, R.id.share_video);
        sheet.findViewById(R.id.share_weixin_friends).performClick();
        // The friends target records "timeline", and its title slot carries the description
        // instead of the title.
        assertArrayEquals(new String[]{"手机竖拍", "手机竖拍", poster, link, "timeline"}, WechatShare.last);
        assertFalse(sheet.isShowing());

        // A poster that already is a secure address is shared as it is.
        LiveBean bean = (LiveBean) video.getIntent().getSerializableExtra("videoBean");
        bean.setPoster("https://img.example/7002.png");
        // Opens a fresh screen with the changed bean, because the poster is read from the intent's
        // extra when the screen starts.
        VideoActivity again = open(VideoActivity.class, new Intent().putExtra("videoBean", bean));
        click(again, R.id.share_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // Index 2 of the recorded share is the image address.
        assertEquals("https://img.example/7002.png", WechatShare.last[2]);
    }

    @Test
    public void playerErrorsShowTheirMessageOrReconnect() {
        VideoActivity video = play();
        // A refused connection only shows its message and releases the player; the field becomes
        // null and no retry follows.
        player(video).failWith(PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED);
        waitUntil("the message", () -> "连接被拒绝".equals(toast()));
        assertNull(player(video));

        showSurface(video);
        PLMediaPlayer first = player(video);
        assertNotNull(first);
        // An IO error takes the reconnect path instead: the player is released and the progress
        // spinner shows. Within 600 ms a new, different player is built and the spinner hides
        // again.
        first.failWith(PLMediaPlayer.ERROR_CODE_IO_ERROR);
        waitUntil("the reconnect", () -> player(video) == null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.progress_bar).getVisibility());
        advance(600);
        assertNotNull(player(video));
        assertNotSame(first, player(video));
        assertEquals(View.GONE, video.findViewById(R.id.progress_bar).getVisibility());

        // A 404 shows its message. After that, moving the bar no longer changes the clock, and the
        // screen stays open.
        player(video).failWith(PLMediaPlayer.ERROR_CODE_404_NOT_FOUND);
        waitUntil("the message", () -> "很抱歉，资源未找到".equals(toast()));
        String shown = time(video);
        bar(video).setProgress(40000);
        assertEquals(shown, time(video));
        assertFalse(video.isFinishing());
    }

    @Test
    public void aVideoWithoutDataClosesWithANotice() {
        // An intent without a "videoBean" extra makes the screen show a notice and finish right
        // away.
        VideoActivity video = open(VideoActivity.class, new Intent(app, VideoActivity.class));
        assertEquals("视频数据为空", toast());
        assertTrue(video.isFinishing());
    }
}
