/*
 * Tests the video form in its two modes, which the caller picks with the flag extra. Flag 0
 * uploads a new recording reached from the publish list, and flag 1 edits an existing one passed
 * as a LiveBean. Each test fills the form and saves. It then checks the toast, the result code 11,
 * and the record kept in the backend's vods array. Feeding that result back to the publish list
 * must reload it. A refused or failed save must keep the form open and dismiss its progress
 * dialog.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.uh.zhibo.activity.MyPublishActivityTest.myVideos;
import static com.uh.zhibo.activity.MyPublishActivityTest.row;
import static com.uh.zhibo.activity.MyPublishActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpLoadActivityTest extends AppTestBase {

    /**
     * Linear search of the backend's vods array by id; returns null once no entry matches, as
     * after the third test removes 7002.
     */
    private static JSONObject vod(String id) {
        for (Object v : Backend.state().getJSONArray("vods"))
            if (id.equals(((JSONObject) v).getString("id"))) return (JSONObject) v;
        return null;
    }

    /**
     * Sets the field's text directly, as the form would read it on save.
     */
    private static void type(UpLoadActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }


    @Test
    public void aNewVideoIsSavedWithItsCoverAndTheListReloads() throws Exception {
        MyPublishActivity publish = myVideos(signIn());
        Intent asked = MyPublishActivityTest.uploadAVideo(publish);
        UpLoadActivity form = open(UpLoadActivity.class, asked);
        assertEquals("上传录播视频", text(form.getWindow().getDecorView(), R.id.edit_video_title));
        // An empty title is refused locally with a toast, before any request is made, and the form
        // stays open.
        click(form, R.id.save_video_btn);
        assertEquals("请输入视频标题", toast());
        assertFalse(form.isFinishing());

        type(form, R.id.video_title, "新录播");
        // Supplies an 800-pixel-wide image as the picked cover.
        pick(form, R.id.poster_iv, "cover.png", 800);
        // A camera-sized picture is previewed at about the screen's width.
        ImageView preview = form.findViewById(R.id.poster_iv);
        // The preview must be scaled down from the 800-pixel source rather than kept at full size.
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() < 800);
        RadioGroup orientation = form.findViewById(R.id.is_vertical_rg);
        // The second orientation button is what stores is_vertical as "1" below.
        orientation.getChildAt(1).performClick();
        ((CheckBox) form.findViewById(R.id.is_default)).setChecked(true);
        click(form, R.id.save_video_btn);
        waitUntil("the saved video", () -> form.isFinishing());
        assertEquals("上传成功", toast());
        // 11 is the code the publish list is given back through receiveResult further down.
        assertEquals(11, shadowOf(form).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The new video is expected at index 0, the front of the vods array.
        JSONObject saved = Backend.state().getJSONArray("vods").getJSONObject(0);
        assertEquals("新录播", saved.getString("title"));
        assertFalse(saved.getString("desc").isEmpty());
        // The stored name is the upload URL that the publish list passed in the request intent.
        assertEquals(asked.getStringExtra("url"), saved.getString("name"));
        // The poster name must carry the signed-in user's id 1001 and a run of digits.
        assertTrue(saved.getString("poster").matches("http://hlsj\\.image\\.alimmdn\\.com/poster/1001_\\d+\\.jpg"));
        assertEquals("1", saved.getString("is_vertical"));
        assertEquals("1", saved.getString("is_default"));

        shadowOf(publish).receiveResult(asked, 11, null);
        waitUntil("the reloaded list", () -> row(publish, "新录播") != null);
        // The editing test shows two rows beforehand, so 3 is those two plus the new upload.
        assertEquals(3, rows(publish));
    }

    @Test
    public void editingShowsTheVideoAndSavesTheChange() {
        MyPublishActivity publish = myVideos(signIn());
        waitUntil("the rows", () -> row(publish, "我的第一个录播") != null);
        row(publish, "我的第一个录播").findViewById(R.id.edit_live_info).performClick();
        // Editing starts the form for a result with request code 0, flag 1 and the row's LiveBean.
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        assertEquals(1, asked.intent.getIntExtra("flag", 0));
        assertEquals("7001", ((LiveBean) asked.intent.getSerializableExtra("liveBean")).getId());

        UpLoadActivity form = open(UpLoadActivity.class, asked.intent);
        View root = form.getWindow().getDecorView();
        assertEquals("修改视屏信息", text(root, R.id.edit_video_title));
        assertEquals("我的第一个录播", text(root, R.id.video_title));
        assertEquals("第一次上传", text(root, R.id.video_desc));
        ImageView cover = form.findViewById(R.id.poster_iv);
        // The cover loads asynchronously; the check waits until a bitmap 16 pixels wide has been
        // set.
        waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 16);

        type(form, R.id.video_title, "改过的标题");
        click(form, R.id.save_video_btn);
        waitUntil("the saved change", () -> form.isFinishing());
        assertEquals("保存成功", toast());
        assertEquals(11, shadowOf(form).getResultCode());
        assertEquals("改过的标题", vod("7001").getString("title"));
        // Only the title was changed, so the description and poster must come back unchanged.
        assertEquals("第一次上传", vod("7001").getString("desc"));
        assertEquals("http://hlsj.image.alimmdn.com/cover/7001.png", vod("7001").getString("poster"));

        shadowOf(publish).receiveResult(asked.intent, 11, null);
        waitUntil("the changed row", () -> row(publish, "改过的标题") != null);
        assertEquals(2, rows(publish));
    }

    @Test
    public void aFailedSaveKeepsTheForm() {
        MyPublishActivity publish = myVideos(signIn());
        waitUntil("the rows", () -> row(publish, "竖屏小片") != null);
        row(publish, "竖屏小片").findViewById(R.id.edit_live_info).performClick();
        UpLoadActivity edit = open(UpLoadActivity.class, shadowOf(publish).getNextStartedActivityForResult().intent);
        // Removing 7002 after the form has opened makes the backend refuse the save, which gives
        // the "保存失败" toast rather than a network failure.
        Backend.state().getJSONArray("vods").remove(vod("7002"));
        click(edit, R.id.save_video_btn);
        waitUntil("the refusal", () -> "保存失败，请重试".equals(toast()));
        assertFalse(edit.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new-upload form built by hand with flag 0 and a URL, without going through the publish
        // list.
        UpLoadActivity form = open(UpLoadActivity.class, new Intent(publish, UpLoadActivity.class)
                .putExtra("url", "http://hlsj.image.alimmdn.com/video/1001_1.mp4").putExtra("flag", 0));
        type(form, R.id.video_title, "新录播");
        // With the backend stopped, a new upload fails with the "上传失败" toast instead of the edit
        // refusal above.
        Backend.stop();
        click(form, R.id.save_video_btn);
        waitUntil("the failure", () -> "上传失败，请重试".equals(toast()));
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
