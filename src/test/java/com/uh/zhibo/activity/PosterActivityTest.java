/*
 * Tests the poster screen, reached from the 我的 tab or opened directly. A picked image is shown,
 * uploaded with the stored upload token, saved as the user's poster path on the backend and in
 * UserConfig, and then served back with the same bytes. The second test empties the backend's
 * upload tokens so the upload fails and the old poster path stays. It then refuses the storage
 * permission, which sends the screen through PermissionsActivity and closes it. user1001 reads the
 * signed-in user's record straight from Backend's state.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PosterActivityTest extends AppTestBase {

    @Test
    public void pickedPosterIsUploadedSavedAndServedBack() throws Exception {
        MainActivity main = signIn();
        // Both the tabs and the upload token are needed before the poster can be uploaded.
        waitUntil("the tabs and the upload token", () -> main.homeFragment != null && !UserConfig.getSpWantuToken().isEmpty());
        click(main, R.id.mine_rb);
        click(main, R.id.my_poster);
        PosterActivity poster = openNext(PosterActivity.class);
        ImageView posterIv = poster.findViewById(R.id.poster_iv);
        waitUntil("the current poster", () -> posterIv.getDrawable() instanceof BitmapDrawable);

        // Saving before anything is picked uploads nothing, so no dialog appears.
        click(poster, R.id.save_poster);
        assertNull(ShadowDialog.getLatestDialog());

        // pick returns the picked file's bytes; the image shown afterwards is the picked one, 8
        // pixels wide.
        byte[] picked = pick(poster, R.id.tv_poster, "poster.png");
        assertEquals(8, ((BitmapDrawable) posterIv.getDrawable()).getBitmap().getWidth());
        click(poster, R.id.save_poster);
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(shows(pd.getWindow().getDecorView(), "上传文件"));
        waitUntil("the save", () -> "保存成功".equals(toast()));
        assertFalse(pd.isShowing());
        String path = user1001().getString("poster");
        // The saved path is /poster/ followed by a single name segment.
        assertTrue(path, path.matches("/poster/[^/]+"));
        assertEquals(path, UserConfig.getUserInfo().getUser().getPoster());
        // The image host serves exactly the bytes that were picked.
        assertArrayEquals(picked, fetch(Constants.IMAGE_HOST + path));
    }

    @Test
    public void failedUploadKeepsThePosterAndRefusedPermissionCloses() throws Exception {
        signIn();
        waitUntil("the upload token", () -> !UserConfig.getSpWantuToken().isEmpty());
        // With no upload tokens on the backend, the upload fails.
        Backend.state().getJSONArray("wantuTokens").clear();
        PosterActivity poster = open(PosterActivity.class, new Intent());
        pick(poster, R.id.poster_iv, "poster.png");
        click(poster, R.id.save_poster);
        waitUntil("the failure", () -> "文件上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The user's poster stays at the seeded path.
        assertEquals("/poster/1001.png", user1001().getString("poster"));

        // With READ_EXTERNAL_STORAGE denied, the screen asks PermissionsActivity on opening, and
        // its PERMISSIONS_DENIED result finishes the screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PosterActivity refused = open(PosterActivity.class, new Intent());
        ShadowActivity.IntentForResult asked = shadowOf(refused).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(refused).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(refused.isFinishing());
    }


    /**
     * Scans Backend's users array for id "1001" and fails the test if it is missing.
     */
    private static JSONObject user1001() {
        for (Object u : Backend.state().getJSONArray("users")) {
            if ("1001".equals(((JSONObject) u).getString("id"))) return (JSONObject) u;
        }
        throw new AssertionError("no user 1001");
    }
}
