/*
 * Tests the list of the signed-in user's own videos: listing, paging, pull-to-refresh, tapping a
 * row, deleting after a confirmation, and uploading a picked or recorded video, which opens the
 * UpLoadActivity form. Media answers the gallery and camera queries with the one file written by
 * recordedVideo, and its static path ties the two together. The helpers myVideos, row, rows and
 * uploadAVideo are public static so other test classes can reach this screen and upload through
 * it. The tests change Backend's vods and wantuTokens arrays to steer the screen's answers.
 */
package com.uh.zhibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.common.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPublishActivityTest extends AppTestBase {

    /** The gallery's and camera's media store: it holds one video, the file at path. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; recordedVideo sets it
         * before registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column. Only URIs whose path contains /video/ get the
            // one row; any other query gets an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.getPath().contains("/video/")) c.addRow(new Object[]{path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** From the main screen a sign-in opened: the 我的 tab, then its 我的发布 entry, once the list has loaded. */
    public static MyPublishActivity myVideos(MainActivity main) {
        // Waits for the tabs and for the stored upload token, because uploadAVideo and the upload
        // failure tests build on the token being there.
        waitUntil("the tabs", () -> main.homeFragment != null && main.findViewById(R.id.pb).getVisibility() == View.GONE);
        waitUntil("the upload token", () -> !UserConfig.getSpWantuToken().isEmpty());
        ((RadioButton) main.findViewById(R.id.mine_rb)).performClick();
        waitUntil("the 我的 tab", () -> main.mineFragment != null && main.mineFragment.getView() != null);
        main.mineFragment.getView().findViewById(R.id.my_publish_ll).performClick();
        // Checks that the 我的发布 entry started MyPublishActivity, then opens that screen with the
        // same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPublishActivity.class.getName(), next.getComponent().getClassName());
        MyPublishActivity publish = open(MyPublishActivity.class, next);
        // Empties the queue of activities started for a result, so later calls to
        // getNextStartedActivityForResult see only what the new screen starts; the loop ends when
        // the queue returns null.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // only the screens this one starts from now on count
        }
        // pbFl is hidden once the first load has been answered, whether it had rows or not.
        waitUntil("the list", () -> publish.pbFl.getVisibility() == View.GONE);
        return publish;
    }

    /** The shown row with this title. */
    public static View row(MyPublishActivity publish, String title) {
        // Looks only at attached children, so a row that is scrolled off screen yields null. Tests
        // use that to check a row is absent.
        RecyclerView list = publish.publishListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), title)) return list.getChildAt(i);
        }
        return null;
    }

    public static int rows(MyPublishActivity publish) {
        // Subtracts the header and footer; unlike MyInvitationActivityTest.rows, this expects the
        // adapter to be set already.
        return publish.publishListView.getAdapter().getItemCount() - 2;
    }

    /** A recorded video of some size in the app's storage, served by the media store. */
    static Uri recordedVideo(Activity activity) throws IOException {
        // 20000 zero bytes in the app's external files directory give the upload a non-empty file.
        File file = new File(activity.getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[20000]);
        }
        Media.path = file.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        return Uri.parse("content://media/external/video/media/1");
    }

    /** Picks a video in the add dialog and answers the gallery with it: the upload opens the form. */
    public static Intent uploadAVideo(MyPublishActivity publish) throws IOException {
        click(publish, R.id.add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(recordedVideo(publish)));
        // The latest dialog after the result is the upload's ProgressDialog, kept so its final
        // message and state can be checked.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda keep the intent it found, since waitUntil takes only
        // a condition.
        final ShadowActivity.IntentForResult[] form = new ShadowActivity.IntentForResult[1];
        waitUntil("the form", () -> (form[0] = shadowOf(publish).getNextStartedActivityForResult()) != null);
        // The dialog ends at 100% and is dismissed before the form starts.
        assertEquals("正在上传文件，请稍后...(100%)", shadowOf(pd).getMessage().toString());
        assertFalse(pd.isShowing());
        // The form is started for a result with request code 0, and its flag extra is 0.
        assertEquals(UpLoadActivity.class.getName(), form[0].intent.getComponent().getClassName());
        assertEquals(0, form[0].requestCode);
        assertEquals(0, form[0].intent.getIntExtra("flag", -1));
        return form[0].intent;
    }

    private static JSONObject vod(String id, String title) {
        // Builds a video owned by user 1001 with one view. Its name is a URL under the image host,
        // and is_vertical is "0".
        return new JSONObject().fluentPut("id", id).fluentPut("uid", "1001").fluentPut("title", title).fluentPut("view_num", 1)
                .fluentPut("name", "http://hlsj.image.alimmdn.com/video/" + id + ".mp4").fluentPut("is_vertical", "0");
    }

    private static void touch(View view, int action, float y) {
        // The event's down time and event time are the same moment; x stays at 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    @Test
    public void myVideosListsTheSignedInUsersVideos() {
        MyPublishActivity publish = myVideos(signIn());
        waitUntil("the rows", () -> row(publish, "我的第一个录播") != null);
        assertEquals(2, rows(publish));
        View first = row(publish, "竖屏小片");
        assertTrue(shows(first, "3人看过"));
        assertTrue(shows(row(publish, "我的第一个录播"), "15人看过"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_video).getVisibility());
        ImageView cover = first.findViewById(R.id.item_live_cover);
        waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 16);
        assertEquals(View.GONE, publish.noneRl.getVisibility());

        click(publish, R.id.back_iv);
        assertTrue(publish.isFinishing());
    }

    @Test
    public void refreshReloadsAndTheEndOfTheListLoadsTheNextPage() {
        JSONArray vods = Backend.state().getJSONArray("vods");
        // The 23 added videos plus the 2 seeded ones make 25, so the first page is full at 20.
        for (int i = 0; i < 23; i++) vods.add(vod(String.valueOf(7100 + i), "录播" + i));
        MyPublishActivity publish = myVideos(signIn());
        RecyclerView list = publish.publishListView;
        waitUntil("the rows", () -> list.getChildCount() > 2);
        assertEquals(20, rows(publish));

        // A row deleted from the full first page: the end of the list still loads the next one.
        row(publish, "竖屏小片").findViewById(R.id.delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The deletion takes the row away locally, leaving 19.
        waitUntil("the deletion", () -> rows(publish) == 19);
        list.scrollToPosition(20);
        // The 24 left on the backend give a second page of 4, and 19 + 4 = 23.
        waitUntil("the next page", () -> rows(publish) == 23);
        // Reaching the end again after the short second page adds no rows.
        list.scrollToPosition(24);
        idleFor(300);
        assertEquals(23, rows(publish));

        // Added at the front of the backend's list, so only a refresh, not paging, can show it.
        vods.add(0, vod("7200", "刚刚上传"));
        list.scrollToPosition(0);
        // Waits until the list is back at the top and the new video is not yet shown.
        waitUntil("the top", () -> row(publish, "刚刚上传") == null && list.getChildCount() > 2);
        // A drag from y 100 down to 600 in steps of 150 triggers the refresh on release.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 600; y += 150) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, 600);
        waitUntil("the refresh", () -> row(publish, "刚刚上传") != null);
        // The refresh replaces the list with a new first page of 20.
        assertEquals(20, rows(publish));

        View fresh = row(publish, "刚刚上传");
        // A tap inside the new row's top edge opens the player with that row's video in the
        // videoBean extra.
        touch(list, MotionEvent.ACTION_DOWN, fresh.getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, fresh.getTop() + 10);
        final Intent[] next = new Intent[1];
        waitUntil("the tapped video", () -> (next[0] = shadowOf(publish).getNextStartedActivity()) != null);
        assertEquals("7200", ((LiveBean) next[0].getSerializableExtra("videoBean")).getId());
    }

    @Test
    public void anEmptyOrFailedAnswerShowsTheEmptyViewWhoseTapRetries() {
        JSONArray vods = Backend.state().getJSONArray("vods");
        // Every video of user 1001 is removed from the backend and kept in mine, so it can be put
        // back for the retry.
        JSONArray mine = new JSONArray();
        for (Object v : vods) if ("1001".equals(((JSONObject) v).getString("uid"))) mine.add(v);
        vods.removeAll(mine);
        MyPublishActivity publish = myVideos(signIn());
        assertEquals(View.VISIBLE, publish.noneRl.getVisibility());
        assertEquals(View.GONE, publish.publishListView.getVisibility());

        vods.addAll(mine);
        // A tap on the empty view reloads the list.
        click(publish, R.id.none_rl);
        waitUntil("the rows", () -> row(publish, "竖屏小片") != null);
        assertEquals(View.GONE, publish.noneRl.getVisibility());

        // A screen opened while the backend is stopped shows the same empty view after the failed
        // load.
        Backend.stop();
        MyPublishActivity failed = open(MyPublishActivity.class, new Intent());
        waitUntil("the failure", () -> failed.pbFl.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.noneRl.getVisibility());
        assertEquals(View.GONE, failed.publishListView.getVisibility());
    }

    @Test
    public void aPickedVideoIsUploadedAndOpensTheForm() throws IOException {
        MyPublishActivity publish = myVideos(signIn());
        Intent form = uploadAVideo(publish);
        // The uploaded file's URL is built from the user id 1001, an underscore and digits.
        assertTrue(form.getStringExtra("url").matches("http://hlsj\\.image\\.alimmdn\\.com/video/1001_\\d+\\.mp4"));
    }

    @Test
    public void recordingAsksTheCameraAndFailuresAreToldOf() throws IOException {
        MyPublishActivity publish = myVideos(signIn());
        click(publish, R.id.add_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the add dialog closes it without starting anything.
        dialog.findViewById(R.id.pay_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(publish).getNextStartedActivityForResult());

        click(publish, R.id.add_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.lu_video).performClick();
        // Recording starts the camera's video capture with request code 2.
        ShadowActivity.IntentForResult record = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        assertEquals(2, record.requestCode);
        Uri video = recordedVideo(publish);
        // A cancelled recording starts no upload, so no ProgressDialog appears.
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // With no upload tokens on the backend, the upload fails with a toast and the progress
        // dialog is dismissed.
        Backend.state().getJSONArray("wantuTokens").clear();
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_OK, new Intent().setData(video));
        Dialog pd = ShadowDialog.getLatestDialog();
        waitUntil("the upload failure", () -> "文件上传失败".equals(toast()));
        assertFalse(pd.isShowing());

        // With the backend stopped, the request made before the upload fails: an error toast
        // shows, the dialog closes, and the form is never started.
        Backend.stop();
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_OK, new Intent().setData(video));
        Dialog pd2 = ShadowDialog.getLatestDialog();
        waitUntil("the naming failure", () -> "出现未知错误，请重试".equals(toast()));
        assertFalse(pd2.isShowing());
        idleFor(300);
        assertNull(shadowOf(publish).getNextStartedActivityForResult());
    }

    @Test
    public void deletingAnOwnVideoAsksFirstAndTakesTheRowAway() throws InterruptedException {
        MyPublishActivity publish = myVideos(signIn());
        waitUntil("the rows", () -> row(publish, "竖屏小片") != null);
        row(publish, "竖屏小片").findViewById(R.id.delete_video).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first, and cancelling leaves both rows.
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定要删除该录播吗？"));
        confirm.findViewById(R.id.bt_cancel).performClick();
        idleFor(300);
        assertEquals(2, rows(publish));

        // The second row's view is kept before the first deletion, so it can still be tapped while
        // the list changes.
        View second = row(publish, "我的第一个录播");
        JSONArray vods = Backend.state().getJSONArray("vods");
        int before = vods.size();
        row(publish, "竖屏小片").findViewById(R.id.delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The other row's deletion is confirmed before the first answer is handled.
        long end = System.currentTimeMillis() + 5000;
        while (vods.size() == before && System.currentTimeMillis() < end) Thread.sleep(10);
        second.findViewById(R.id.delete_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitUntil("the deletion", () -> "删除录播成功".equals(toast()));
        // Both rows go and both videos are removed from the backend.
        waitUntil("the rows to go", () -> rows(publish) == 0);
        assertFalse(vods.toJSONString().contains("\"7002\""));
        assertFalse(vods.toJSONString().contains("\"7001\""));
    }
}
