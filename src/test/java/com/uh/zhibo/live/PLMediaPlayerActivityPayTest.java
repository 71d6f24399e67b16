/*
 * Exercises the paying paths of the live room screen against the in-process backend and a
 * WechatPay stub: gifts, rewards and red packets sent from the gift dialog, grabbing a red packet
 * from a chat message, the user dialog's manager and delete actions, and buying or playing an
 * anchor's videos. Room setup, chat access, label reading and the reflective field reader get come
 * from PLMediaPlayerActivityTest. Results are checked by reading the backend's orders, balances
 * and messages, and by counting the room's chat messages of each custom type.
 */
package com.uh.zhibo.live;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.bean.CurLiveInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import wechat.WechatPay;

import static com.uh.zhibo.live.PLMediaPlayerActivityTest.chat;
import static com.uh.zhibo.live.PLMediaPlayerActivityTest.get;
import static com.uh.zhibo.live.PLMediaPlayerActivityTest.label;
import static com.uh.zhibo.live.PLMediaPlayerActivityTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PLMediaPlayerActivityPayTest extends AppTestBase {

    @Test
    public void giftsRewardsAndRedPacketsMakeTheirOrdersAndPay() {
        // The four extra gifts, g5 to g8 with money 5 to 8, make the gift dialog need a second
        // grid page.
        for (int i = 5; i <= 8; i++) {
            Backend.state().getJSONArray("gifts").add(JSONObject.parseObject(
                    "{\"id\":\"g" + i + "\",\"name\":\"礼物" + i + "\",\"money\":\"" + i + "\",\"icon\":\"\"}"));
        }
        signIn();
        PLMediaPlayerActivity room = room("2001");
        waitUntil("the gift dialog", () -> room.giftDialog != null && room.awardDialog != null);
        click(room, R.id.live_gift_iv);
        room.giftDialog.findViewById(R.id.dialog_gift_send).performClick();
        assertEquals("请选择一个礼物", toast());

        click(room, R.id.live_gift_iv);
        List<GridView> pages = get(((ViewGroup) room.giftDialog.findViewById(R.id.gift_ll)).getChildAt(0), "pages");
        // Two taps on different pages still produce a single order of 7.0, so the dialog holds
        // only one selected gift across its pages.
        tapCell(pages.get(0), 2);
        tapCell(pages.get(1), 0);
        // The pay choice is picked by position: child 1 of pay_radio is the option recorded as
        // surplus and charged to the balance.
        payByBalance(room.giftDialog);
        room.giftDialog.findViewById(R.id.dialog_gift_send).performClick();
        JSONObject gift = lastOrder(1);
        assertEquals("interact/gift", gift.getString("kind"));
        assertEquals("2001", gift.getString("target"));
        assertEquals(7.0, gift.getDoubleValue("amount"), 0);
        assertEquals("surplus", gift.getString("pay_type"));
        assertTrue(gift.getBooleanValue("paid"));
        // A balance payment is settled by the backend at once, so the user's money falls from
        // 120.5 to 113.5.
        assertEquals(120.5 - 7, Backend.state().getJSONArray("users").getJSONObject(0).getDoubleValue("money"), 0.001);
        waitUntil("the gift in the room", () -> shown(room, "gift") == 1);

        WechatPay.answerPaid(true);
        click(room, R.id.live_gift_iv);
        tapCell(pages.get(0), 1);
        assertTrue(room.awardDialog.isShowing());
        GridView prices = room.awardDialog.findViewById(R.id.dialog_award_gv);
        // Price position 1 gives the reward amount of 5.0 checked below.
        prices.performItemClick(null, 1, 1);
        room.awardDialog.findViewById(R.id.dialog_award_send).performClick();
        waitUntil("the payment", () -> "支付成功".equals(toast()));
        JSONObject reward = lastOrder(2);
        assertEquals("interact/reward", reward.getString("kind"));
        assertEquals(5.0, reward.getDoubleValue("amount"), 0);
        assertEquals("wxpay", reward.getString("pay_type"));
        // A WeChat payment reports success on the client, but the order stays unpaid in the
        // backend.
        assertFalse(reward.getBooleanValue("paid"));

        click(room, R.id.live_gift_iv);
        tapCell(pages.get(0), 0);
        assertTrue(room.luckDialog.isShowing());
        ((EditText) room.luckDialog.findViewById(R.id.dialog_luck_num)).setText("2");
        ((EditText) room.luckDialog.findViewById(R.id.dialog_luck_money)).setText("200");
        payByBalance(room.luckDialog);
        room.luckDialog.findViewById(R.id.dialog_luck_send).performClick();
        // Two packets totalling 200 are more than the 113.5 balance, so the send is refused.
        waitUntil("the refusal", () -> "余额不足".equals(toast()));
        click(room, R.id.live_gift_iv);
        tapCell(pages.get(0), 0);
        ((EditText) room.luckDialog.findViewById(R.id.dialog_luck_money)).setText("");
        room.luckDialog.findViewById(R.id.dialog_luck_send).performClick();
        waitUntil("the refusal", () -> "请输入金额".equals(toast()));
        // Neither refusal made an order, so only the gift and the reward are stored.
        assertEquals(2, Backend.state().getJSONArray("orders").size());

        click(room, R.id.live_gift_iv);
        tapCell(pages.get(0), 0);
        ((RadioGroup) room.luckDialog.findViewById(R.id.pay_radio)).check(R.id.rmb_rb);
        ((EditText) room.luckDialog.findViewById(R.id.dialog_luck_money)).setText("10");
        // A 支付成功 toast already exists from the reward, so toasts are reset to keep the wait below
        // from passing before this payment happens.
        ShadowToast.reset();
        room.luckDialog.findViewById(R.id.dialog_luck_send).performClick();
        waitUntil("the payment", () -> "支付成功".equals(toast()));
        assertEquals("interact/redpack", lastOrder(3).getString("kind"));
        assertFalse(lastOrder(3).getBooleanValue("paid"));
        assertEquals(1, Backend.state().getJSONArray("redpacks").size());
        idleFor(500);
        assertEquals(0, shown(room, "dashang"));
        assertEquals(1, shown(room, "hongbaoset"));
        // An unpaid red packet still creates one redpack record and one hongbaoset message, but
        // leaves the balance at 113.5.
        assertEquals(113.5, Backend.state().getJSONArray("users").getJSONObject(0).getDoubleValue("money"), 0.001);
    }

    /** Counts the room's chat messages of a custom type. */
    private static long shown(PLMediaPlayerActivity room, String type) {
        return chat(room).stream().filter(m -> m.getMsg().getCustom() != null && type.equals(m.getMsg().getCustom().getType())).count();
    }

    @Test
    public void redPacketMessageGrabsAndShowsTheLogOtherMessagesOpenTheUserDialog() {
        signIn();
        PLMediaPlayerActivity room = room("2001");
        ListView list = room.findViewById(R.id.im_msg_listview);
        // Chat row 2 is the red packet message, and tapping it opens the grab dialog.
        list.performItemClick(null, 2, 2);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("李老师", label(open, R.id.open_money_nickname));
        open.findViewById(R.id.open_money).performClick();
        waitUntil("the log", () -> ShadowDialog.getLatestDialog().findViewById(R.id.redpack_total) != null);
        assertEquals("已领取2/3个，共4.0/6元", label(ShadowDialog.getLatestDialog(), R.id.redpack_total));
        // Grabbing adds 2.0 to the balance: 120.5 becomes 122.5.
        assertEquals(122.5, Backend.state().getJSONArray("users").getJSONObject(0).getDoubleValue("money"), 0.001);

        list.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_money).performClick();
        // A second grab of the same packet is refused.
        waitUntil("the refusal", () -> "您已经领过这个红包了".equals(toast()));
        list.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_money_details).performClick();
        waitUntil("the log", () -> ShadowDialog.getLatestDialog().findViewById(R.id.open_redpack_list) != null);
        ListView log = ShadowDialog.getLatestDialog().findViewById(R.id.open_redpack_list);
        assertEquals(2, log.getAdapter().getCount());

        // Chat row 0 is a plain message, so tapping it opens the dialog for the user who sent it.
        list.performItemClick(null, 0, 0);
        Dialog user = ShadowDialog.getLatestDialog();
        assertEquals("小张", label(user, R.id.dialog_user_nick));
        assertEquals("视界号：1004", label(user, R.id.dialog_user_id));
        user.findViewById(R.id.dialog_user_manager).performClick();
        waitUntil("the manager", () -> "设置成功".equals(toast()));
        assertTrue(Backend.state().getJSONArray("rooms").getJSONObject(0).getJSONArray("managers").contains("1004"));
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_del).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(toast()));
        // After the delete, the message that was first in the chat is gone from both the screen
        // and the backend.
        assertEquals("今天讲什么？", chat(room).get(0).getMsg().getText());
        assertFalse(Backend.state().getJSONArray("msgs").toJSONString().contains("老师好"));
    }

    @Test
    public void anchorsVideosPlayFreeOnesSellPaidOnesAndCheckTheLevel() {
        JSONArray videos = Backend.state().getJSONArray("videos");
        // The 52 vertical videos for room 2005 are more than the 50 that the first page returns,
        // so a second page has two rows.
        for (int i = 0; i < 52; i++) {
            videos.add(JSONObject.parseObject("{\"id\":\"9" + i + "\",\"room_id\":\"2005\",\"title\":\"竖屏" + i
                    + "\",\"type\":\"mp4\",\"video_url\":\"http://hlsj.image.alimmdn.com/video/9.mp4\",\"is_vertical\":\"1\",\"purview\":\"free\"}"));
        }
        signIn();
        PLMediaPlayerActivity room = room("2001");
        ListView list = openVideos(room);
        // The title list offers three rooms, and row 2 is room 2005.
        assertEquals(3, titles(room).getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        waitUntil("video 3001", () -> CurLiveInfo.getLiveInfoBean().getVideo_url().endsWith("3001.mp4")
                && !chat(room).isEmpty() && "第一课讲得好".equals(chat(room).get(0).getMsg().getText()));

        WechatPay.answerPaid(true);
        list = openVideos(room);
        list.performItemClick(null, 1, 1);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(shows(buy.getWindow().getDecorView(), "该视频为付费视频，是否购买？"));
        buy.findViewById(R.id.bt_confirm).performClick();
        waitUntil("the payment", () -> "支付成功".equals(toast()));
        assertEquals("3002", lastOrder(1).getString("target"));
        waitUntil("video 3002", () -> CurLiveInfo.getLiveInfoBean().getVideo_url().endsWith("3002.mp4"));
        // Buying and playing a paid video switches the stream but keeps room 2001 as the current
        // room.
        assertEquals("2001", CurLiveInfo.getLiveInfoBean().getId());

        list = openVideos(room);
        list.performItemClick(null, 2, 2);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(shows(upgrade.getWindow().getDecorView(), "会员等级不够，是否升级？"));
        upgrade.findViewById(R.id.bt_confirm).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ListView vertical = openVideos(room);
        titles(room).performItemClick(null, 2, 2);
        // The first page of room 2005 holds 50 of its 52 videos.
        waitUntil("room 2005", () -> "2005".equals(CurLiveInfo.getLiveInfoBean().getId()) && vertical.getAdapter().getCount() == 50);
        // Measuring and laying out the list at 480 by 100000 pixels gives it real rows before the
        // scroll listener is fired by hand.
        vertical.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        vertical.layout(0, 0, 480, 100000);
        // The list's scroll listener is read by reflection so that an idle scroll state can be
        // delivered without a real fling.
        AbsListView.OnScrollListener scroll = get(vertical, "mOnScrollListener");
        scroll.onScrollStateChanged(vertical, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The list stops again and another room is tapped while that page loads: the tap is ignored.
        scroll.onScrollStateChanged(vertical, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        titles(room).performItemClick(null, 0, 0);
        // The count ends at 52, so the second idle did not load the page twice, and the room stays
        // 2005 despite the tap made during the load.
        waitUntil("the next page", () -> vertical.getAdapter().getCount() == 52);
        assertEquals("2005", CurLiveInfo.getLiveInfoBean().getId());
    }

    /** Opens the anchor's videos and waits for the chosen room's list. */
    private static ListView openVideos(PLMediaPlayerActivity room) {
        // The videos dialog is created after the room loads, so the test waits for the field
        // before clicking the icon and reading its list.
        waitUntil("the videos dialog", () -> get(room, "vodDialog") != null);
        click(room, R.id.live_vod_iv);
        Dialog dialog = get(room, "vodDialog");
        ListView list = dialog.findViewById(R.id.vod_lv);
        waitUntil("the videos", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static ListView titles(PLMediaPlayerActivity room) {
        return ((Dialog) get(room, "vodDialog")).findViewById(R.id.vod_title_lv);
    }

    private static void tapCell(GridView page, int position) {
        // The cell is built fresh through getView with no recycled view and clicked on its own, so
        // the click works only through the listener that getView sets on item_gift_layout.
        page.getAdapter().getView(position, null, page).findViewById(R.id.item_gift_layout).performClick();
    }

    /**
     * Child 1 of pay_radio is the balance option, which the orders record as the surplus pay type.
     */
    private static void payByBalance(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(R.id.pay_radio)).getChildAt(1).performClick();
    }

    private static JSONObject lastOrder(int count) {
        // Waits until exactly count orders exist and returns the one at index count minus 1, so
        // lastOrder(3) returns the third order.
        waitUntil("order " + count, () -> Backend.state().getJSONArray("orders").size() == count);
        return Backend.state().getJSONArray("orders").getJSONObject(count - 1);
    }
}
