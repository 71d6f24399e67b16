/*
 * Tests the screen that starts a live broadcast. The title is required, the two share options
 * exclude each other, and the start creates a backend room with that title. The start then opens
 * the horizontal or vertical streaming screen, after a WeChat share when one is selected. An empty
 * share link stops the start with a toast, and a refused RECORD_AUDIO permission closes the screen
 * through PermissionsActivity. publish needs a sign-in first; each call opens a fresh screen with
 * the title and orientation already set.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.live.HWCodecCameraStreamingActivity;
import com.uh.zhibo.live.HWCodecCameraStreamingVerticalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import wechat.WechatShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishActivityTest extends AppTestBase {

    private PublishActivity publish(String title, boolean vertical) {
        PublishActivity publish = open(PublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.pre_title)).setText(title);
        ((RadioButton) publish.findViewById(R.id.vertical)).setChecked(vertical);
        return publish;
    }

    @Test
    public void startWithoutShareOpensTheStreamingScreenWithTheRoomsStream() {
        MainActivity main = signIn();
        // Tapping publish from the main screen first shows the dialog about opening a personal
        // live room.
        click(main, R.id.publish);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "成为金牌导师之后即可开启您的专属直播间，与粉丝们互动。"));

        PublishActivity publish = publish("", false);
        // With permissions granted, opening the screen starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(publish, R.id.start_live_btn);
        // An empty title only shows a toast.
        assertEquals("取个标题吧~", toast());

        // Selecting friends deselects wechat, and tapping a selected option again clears it.
        click(publish, R.id.pre_share_wechat);
        click(publish, R.id.pre_share_friends);
        assertFalse(publish.findViewById(R.id.pre_share_wechat).isSelected());
        assertTrue(publish.findViewById(R.id.pre_share_friends).isSelected());
        click(publish, R.id.pre_share_friends);
        assertFalse(publish.findViewById(R.id.pre_share_friends).isSelected());

        ((EditText) publish.findViewById(R.id.pre_title)).setText("今晚开讲");
        click(publish, R.id.start_live_btn);
        Intent next = started(HWCodecCameraStreamingActivity.class);
        assertTrue(publish.isFinishing());
        // The room id kept in CurLiveInfo must belong to a backend room that has the entered
        // title.
        String room = CurLiveInfo.getLiveBean().getO_id();
        assertEquals("今晚开讲", Backend.state().getJSONArray("rooms").stream()
                .filter(r -> room.equals(((JSONObject) r).getString("id"))).map(r -> ((JSONObject) r).getString("title")).findFirst().get());
        String pubUrl = next.getStringExtra("pub_url");
        // pub_url is "JSON:" followed by a JSON object; substring(5) skips that five-character
        // prefix. The object's id is "liveshow.room" followed by the room id.
        assertTrue(pubUrl.startsWith("JSON:"));
        assertEquals("liveshow.room" + room, JSONObject.parseObject(pubUrl.substring(5)).getString("id"));
    }

    @Test
    public void sharedStartOpensTheStreamingScreenAfterTheShare() {
        signIn();
        PublishActivity publish = publish("分享开讲", false);
        click(publish, R.id.pre_share_wechat);
        click(publish, R.id.start_live_btn);
        started(HWCodecCameraStreamingActivity.class);
        assertTrue(publish.isFinishing());
        // WechatShare.last keeps the arguments of the last share: element 3 is the room's play URL
        // and element 4 is "session" for wechat, or "timeline" for friends below.
        assertEquals(CurLiveInfo.getLiveBean().getO_play_url(), WechatShare.last[3]);
        assertEquals("session", WechatShare.last[4]);

        publish = publish("竖屏开讲", true);
        click(publish, R.id.pre_share_friends);
        click(publish, R.id.start_live_btn);
        started(HWCodecCameraStreamingVerticalActivity.class);
        assertTrue(publish.isFinishing());
        assertEquals("timeline", WechatShare.last[4]);

        // Blanking play_url on all rooms of user 1001 leaves the share without a link.
        for (Object r : Backend.state().getJSONArray("rooms"))
            if ("1001".equals(((JSONObject) r).getString("uid"))) ((JSONObject) r).put("play_url", "");
        publish = publish("没有链接", false);
        click(publish, R.id.pre_share_wechat);
        click(publish, R.id.start_live_btn);
        waitUntil("the empty link", () -> "分享链接为空，请重试".equals(toast()));
        // After the toast, nothing is started and the screen stays open.
        idleFor(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void refusedPermissionClosesTheScreen() {
        signIn();
        // With RECORD_AUDIO denied, opening the screen starts PermissionsActivity for a result.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PublishActivity publish = open(PublishActivity.class, new Intent());
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        PermissionsActivity permissions = open(PermissionsActivity.class, asked.intent);
        // PermissionsActivity gets a denied grant, and its result code is handed back to the
        // publish screen, which then finishes.
        permissions.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(publish).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        assertTrue(publish.isFinishing());
    }
}
