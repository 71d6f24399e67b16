/*
 * Checks the identity-verification screen against the records kept in the backend's state under
 * the key 1001. The first test walks the status values. With no record or with status 2, the form
 * shows, and status 2 also shows a dialog. Status 0 and status 1 each show the other panel, in
 * different text colours. Status 1 is also written into the stored user, so a later open shows the
 * passed state with no record at all. The second test checks the order of submit's checks, then
 * reads the upload and the sent record back from the backend and the image host.
 */
package com.uh.zhibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationActivityTest extends AppTestBase {

    @Test
    public void statusComesFromTheServerUnlessStoredAsVerified() {
        MainActivity main = signIn();
        // Waits for the main screen to set homeFragment before switching tabs.
        waitUntil("the tabs", () -> main.homeFragment != null);
        click(main, R.id.mine_rb);
        click(main, R.id.my_authentication);
        // This entry first shows a dialog whose confirm button starts VipActivity rather than the
        // verification screen.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(shows(check.getWindow().getDecorView(), "会员充值"));
        check.findViewById(R.id.bt_confirm).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With no record, the form is still shown after a second of answers.
        AuthenticationActivity none = open(AuthenticationActivity.class, new Intent());
        idleFor(1000);
        assertTrue(showsForm(none));

        // Status 0 hides the form and draws the status text in #999999.
        verifies().put("1001", new JSONObject().fluentPut("status", "0"));
        AuthenticationActivity pending = open(AuthenticationActivity.class, new Intent());
        waitUntil("the pending state", () -> !showsForm(pending));
        assertEquals(Color.parseColor("#999999"), ((TextView) pending.findViewById(R.id.vertify_pass_text)).getCurrentTextColor());

        verifies().put("1001", new JSONObject().fluentPut("status", "2"));
        AuthenticationActivity rejected = open(AuthenticationActivity.class, new Intent());
        // Status 2 shows a dialog and keeps the form, so the user can submit again.
        waitUntil("the rejection", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您提交的审核已被拒接, 请重新提交审核！"));
        assertTrue(showsForm(rejected));

        verifies().put("1001", new JSONObject().fluentPut("status", "1"));
        AuthenticationActivity passed = open(AuthenticationActivity.class, new Intent());
        waitUntil("the passed state", () -> !showsForm(passed));
        assertEquals(Color.parseColor("#DF4548"), ((TextView) passed.findViewById(R.id.vertify_pass_text)).getCurrentTextColor());
        // Status 1 is also written into the stored user, which the final open depends on.
        assertEquals("1", UserConfig.getUserInfo().getUser().getVerified());

        // With no record left, only the stored flag can give the passed state, and it shows
        // without waiting for the server.
        verifies().clear();
        AuthenticationActivity stored = open(AuthenticationActivity.class, new Intent());
        assertFalse(showsForm(stored));
        assertEquals(Color.parseColor("#DF4548"), ((TextView) stored.findViewById(R.id.vertify_pass_text)).getCurrentTextColor());
    }

    @Test
    public void submitChecksItsFieldsThenUploadsThePhotoAndSendsTheVerification() throws Exception {
        signIn();
        // The upload token arrives after sign-in. It is emptied for the first submit and restored
        // after it.
        waitUntil("the upload token", () -> !UserConfig.getSpWantuToken().isEmpty());
        String token = UserConfig.getSpWantuToken();
        UserConfig.setSpWantuToken("");
        click(open(AuthenticationActivity.class, new Intent()), R.id.submit);
        // An empty token stops submit before any field is checked, since the fields are still
        // empty here.
        assertEquals("图片服务正在初始化...", toast());

        UserConfig.setSpWantuToken(token);
        AuthenticationActivity auth = open(AuthenticationActivity.class, new Intent());
        // Each submit stops at the first missing input, in this order: name, then ID number, then
        // photo, each with its own toast.
        click(auth, R.id.submit);
        assertEquals("姓名不能为空", toast());
        ((TextView) auth.findViewById(R.id.auth_name)).setText("张三");
        click(auth, R.id.submit);
        assertEquals("请输入证件号码", toast());
        ((TextView) auth.findViewById(R.id.auth_id_num)).setText("110101199001011234");
        click(auth, R.id.submit);
        assertEquals("请选择一张照片", toast());

        // Picking a photo hides the add button and shows the preview.
        byte[] photo = pick(auth, R.id.add_image, "id.png");
        assertEquals(View.GONE, auth.findViewById(R.id.add_rl).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.personal_pic).getVisibility());
        click(auth, R.id.submit);
        // Success shows a toast and closes the screen.
        waitUntil("the submission", () -> "提交审核成功".equals(toast()));
        assertTrue(auth.isFinishing());
        JSONObject sent = verifies().getJSONObject("1001");
        assertEquals("张三", sent.getString("name"));
        assertEquals("110101199001011234", sent.getString("id_card_no"));
        // The photo path must be a single segment under /verify/; on failure the message shows the
        // actual value.
        assertTrue(sent.getString("id_pic"), sent.getString("id_pic").matches("/verify/[^/]+"));
        // The file the image host serves must match the picked file byte for byte.
        assertArrayEquals(photo, fetch(Constants.IMAGE_HOST + sent.getString("id_pic")));

        AuthenticationActivity again = open(AuthenticationActivity.class, new Intent());
        // The new record is pending, so reopening hides the form.
        waitUntil("the pending state", () -> !showsForm(again));
    }

    private static boolean showsForm(Activity auth) {
        // The form and the verified panel must never both show or both hide; every call asserts
        // this.
        boolean form = auth.findViewById(R.id.no_vertify_ll).getVisibility() == View.VISIBLE;
        assertEquals(form, auth.findViewById(R.id.vertify_ll).getVisibility() != View.VISIBLE);
        return form;
    }

    private static JSONObject verifies() {
        // Tests change this object to set the server's records, and read it to see what was
        // submitted.
        return Backend.state().getJSONObject("verifies");
    }
}
