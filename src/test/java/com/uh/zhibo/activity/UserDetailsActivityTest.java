/*
 * Opens a user's detail screen from two places, the invitation list and a live room's audience
 * row. It checks the header fields and the list of that user's videos. Rows are found by the bean
 * set as the view's tag, not by their text, so the same helpers work for user, room and video
 * lists. row polls the window until a view tagged with a ViewerBean or LiveBean of that id is laid
 * out, and tap clicks it.
 */
package com.uh.zhibo.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.fragment.MineFragmentTest;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.live.VideoActivity;

import org.junit.Test;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserDetailsActivityTest extends AppTestBase {

    @Test
    public void inviteeDetailsShowTheHeaderAndTheirVideosWhichPlay() {
        // The third stored video is given to user 1004 before any screen loads, so it appears in
        // that user's video list.
        Backend.state().getJSONArray("vods").getJSONObject(2).put("uid", "1004");
        MineFragmentTest.openMine(signIn()).getView().findViewById(R.id.my_invitation_ll).performClick();
        MyInvitationActivity invitations = openNext(MyInvitationActivity.class);
        tap(invitations, "1004");
        UserDetailsActivity details = openNext(UserDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        assertEquals("小张", text(root, R.id.user_nickname_title));
        RecyclerView videos = details.findViewById(R.id.user_listview);
        // Both the row count and the view-count text arrive asynchronously, so the test waits for
        // both.
        waitUntil("the videos", () -> MyInvitationActivityTest.rows(videos) == 2 && shows(videos, "60人看过"));
        assertEquals("白银会员", text(root, R.id.user_level_tv));
        assertEquals("视界号：1004", text(root, R.id.user_id_tv));
        assertEquals("邀请人：微信用户", text(root, R.id.user_invite_tv));
        assertEquals("总收入：0.0", text(root, R.id.user_earn_tv));

        // Tapping a video must start playback with a bean that also carries its anchor's details.
        tap(details, "7003");
        VideoActivity video = openNext(VideoActivity.class);
        LiveBean played = (LiveBean) video.getIntent().getSerializableExtra("videoBean");
        assertEquals("7003", played.getId());
        assertEquals("小张", played.getAnchor().getNickname());
        assertFalse(video.isFinishing());

        // The invitation screen is still there to tap; user 1005 has no videos, so the empty view
        // must replace the list.
        tap(invitations, "1005");
        UserDetailsActivity none = openNext(UserDetailsActivity.class);
        waitUntil("the empty view", () -> none.findViewById(R.id.none_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.user_listview).getVisibility());
        assertTrue(shows(none.getWindow().getDecorView(), "邀请人：微信用户"));
    }

    @Test
    public void audienceMemberOfARoomOpensTheirDetails() {
        MainActivity main = signIn();
        tap(main, "2001");
        PLMediaPlayerActivity room = openNext(PLMediaPlayerActivity.class);
        View viewer = row(room, "1003");
        View avatar = viewer.findViewById(R.id.live_audience_icon);
        // The touch is aimed at the avatar's centre, from its left, top, width and height.
        float x = avatar.getLeft() + avatar.getWidth() / 2f, y = avatar.getTop() + avatar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point form a tap that passes through the row's
        // touch dispatch rather than performClick.
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        UserDetailsActivity details = openNext(UserDetailsActivity.class);
        assertEquals("王主播", text(details.getWindow().getDecorView(), R.id.user_nickname_title));
        // The header fields fill in after the details load, so the test waits before reading the
        // level.
        waitUntil("the header", () -> details.findViewById(R.id.user_level_tv) != null);
        assertEquals("铂金会员", text(details.getWindow().getDecorView(), R.id.user_level_tv));
    }

    /** Taps the list row showing the user, room or video with this id once it is there. */
    private static void tap(Activity activity, String id) {
        row(activity, id).performClick();
    }

    /** The list row showing the user, room or video with this id, once it is laid out. */
    private static View row(Activity activity, String id) {
        // A one-element array lets the lambda hand the found view out, because captured locals
        // must be effectively final.
        View[] row = new View[1];
        // A width above 0 means the row has been laid out, so a click or a touch on it lands.
        waitUntil("the row of " + id, () -> (row[0] = find(activity.getWindow().getDecorView(), id)) != null && row[0].getWidth() > 0);
        return row[0];
    }

    private static View find(View view, String id) {
        Object tag = view.getTag();
        // Because && binds tighter than ||, a view matches if it holds either bean type with the
        // wanted id.
        if (tag instanceof ViewerBean && id.equals(((ViewerBean) tag).getId())
                || tag instanceof LiveBean && id.equals(((LiveBean) tag).getId())) return view;
        // Searches depth-first and returns the first match in child order, or null if none is
        // found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
