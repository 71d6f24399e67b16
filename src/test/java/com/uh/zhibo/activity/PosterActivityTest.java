package com.uh.zhibo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.Backend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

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
        waitUntil("the tabs and the upload token", () -> main.homeFragment != null && !UserConfig.getSpWantuToken().isEmpty());
        click(main, R.id.mine_rb);
        click(main, R.id.my_poster);
        PosterActivity poster = openNext(PosterActivity.class);
        ImageView posterIv = poster.findViewById(R.id.poster_iv);
        waitUntil("the current poster", () -> posterIv.getDrawable() instanceof BitmapDrawable);

        click(poster, R.id.save_poster);
        assertNull(ShadowDialog.getLatestDialog());

        byte[] picked = pick(poster, R.id.tv_poster);
        assertEquals(8, ((BitmapDrawable) posterIv.getDrawable()).getBitmap().getWidth());
        click(poster, R.id.save_poster);
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(shows(pd.getWindow().getDecorView(), "上传文件"));
        waitUntil("the save", () -> "保存成功".equals(toast()));
        assertFalse(pd.isShowing());
        String path = user1001().getString("poster");
        assertTrue(path, path.matches("/poster/[^/]+"));
        assertEquals(path, UserConfig.getUserInfo().getUser().getPoster());
        assertArrayEquals(picked, get(Constants.IMAGE_HOST + path));
    }

    @Test
    public void failedUploadKeepsThePosterAndRefusedPermissionCloses() throws Exception {
        signIn();
        waitUntil("the upload token", () -> !UserConfig.getSpWantuToken().isEmpty());
        Backend.state().getJSONArray("wantuTokens").clear();
        PosterActivity poster = open(PosterActivity.class, new Intent());
        pick(poster, R.id.poster_iv);
        click(poster, R.id.save_poster);
        waitUntil("the failure", () -> "文件上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("/poster/1001.png", user1001().getString("poster"));

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PosterActivity refused = open(PosterActivity.class, new Intent());
        ShadowActivity.IntentForResult asked = shadowOf(refused).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(refused).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(refused.isFinishing());
    }

    /** Puts an image in the shared Pictures folder, picks it in the picker the tap opens, and answers its bytes. */
    private byte[] pick(Activity screen, int tapId) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "poster.png");
        BufferedImage im = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        im.setRGB(3, 3, 0xE91E63);
        ImageIO.write(im, "png", file);

        click(screen, tapId);
        MultiImageSelectorActivity picker = openNext(MultiImageSelectorActivity.class);
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(shows(list, "poster.png"));
        for (int i = 0; i < list.getCount(); i++) {
            if (file.getPath().equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return Files.readAllBytes(file.toPath());
    }

    private static JSONObject user1001() {
        for (Object u : Backend.state().getJSONArray("users")) {
            if ("1001".equals(((JSONObject) u).getString("id"))) return (JSONObject) u;
        }
        throw new AssertionError("no user 1001");
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }
}
