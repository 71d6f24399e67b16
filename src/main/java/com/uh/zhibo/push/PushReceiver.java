/*
 * Handles push SDK broadcasts by their "action" code: 10001 carries a JSON payload naming a room,
 * and 10002 carries a client id that is stored in UserConfig. For a payload, onReceive sends a
 * feedback message, parses the payload into PushMsg and calls sendNotification. That method fills
 * a builder, fetches the room's live info and, in the callback, picks the target activity by the
 * room's access rules. notifyed then posts the notification. The context, intent and builder
 * fields carry state from onReceive into that callback.
 */
package com.uh.zhibo.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on every onReceive and read later by sendNotification, its callback and notifyed.
	 */
	private Context context;
	/**
	 * Assigned only inside the live-info callback, then passed to notifyed.
	 */
	private Intent intent;
	/**
	 * Rebuilt on each sendNotification call; the callback reads it through this field.
	 */
	private Notification.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				//第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
				// A missing payload ends this case without showing anything.
				if (payload != null) {
					// Decoded with the platform default charset.
					String data = new String(payload);
					try {
						// Any exception here, including one thrown synchronously from
						// sendNotification, goes to the catch below and is shown as a parse
						// failure with the raw text in a toast.
						PushMsg pushMsg = JSONObject.parseObject(data, PushMsg.class);
						System.out.println("数据解析正常：" + data);
						sendNotification(pushMsg);
					} catch (Exception e) {
						Toast.makeText(context, "数据解析异常：" + data, Toast
								.LENGTH_LONG).show();
						System.out.println("数据解析异常：" + data);
					}
				}
				break;

			case 10002:
				String cid = bundle.getString("clientid");
				System.out.println("clientid： " + bundle.getString("clientid"));
				//记录个推ID
				UserConfig.setGetuiId(cid);
				break;

			// Other action codes are ignored.
			default:
				break;
		}
	}

	/**
	 * Sets fixed texts and auto-cancel on the shared builder. The content intent is attached later
	 * in notifyed, once the live-info response has chosen the target.
	 */
	private void sendNotification(final PushMsg pushMsg) {
		builder = new Notification.Builder(context);
		//设置标题
		builder.setContentTitle("视商168");
		//设置图标
		builder.setSmallIcon(R.mipmap.ic_launcher);
		//设置通知到达时的提示文字
		builder.setTicker("新消息");
		//设置在点击后是否取消通知
		builder.setAutoCancel(true);
		//设置通知时间
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText("主播开始直播啦");
		// No notification is posted when the pushed room is the one already open in CurLiveInfo
		// (none is open while it is null). Otherwise it is posted only from onSucceed.
		if (CurLiveInfo.getLiveInfoBean() == null || !CurLiveInfo.getLiveInfoBean().getId().equals(pushMsg.getRoomid())) {
			Requester.getLiveInfo(pushMsg.getRoomid(), "", new HttpCallBack<LiveInfoBean>() {
				@Override
				public void onSucceed(final LiveInfoBean data) {
					// A "buy" value from getPruview opens MainActivity with the push flag and the
					// LiveInfoBean, skipping the rank checks.
					if (data.getPruview() != null && data.getPruview().equals("buy")) {
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("push", 1).putExtra("liveInfoBean", data);
						notifyed(intent, builder);
					} else {
						// Only "rank" gets access checks; any other value opens the player for the
						// pushed room with live_status 0.
						switch (data.getPurview()) {
							case "rank":
								// A rank_id of 0 checks the user's o_agent_rank against
								// agent_rank; otherwise vip_level_id is checked against rank_id.
								if (data.getRank_id() == 0) {
									// The player opens only when the user's level is above the
									// required one. With agent_rank 2, a user o_agent_rank of 2
									// gives 3 > 2 and routes to MainActivity, while 3 gives 3 > 3,
									// which is false, and opens the player.
									if (data.getAgent_rank() + 1 > UserConfig.getUserInfo().getUser().getO_agent_rank()) {
										intent = new Intent(context, MainActivity.class);
										intent.putExtra("push", 1).putExtra("liveInfoBean", data);
										notifyed(intent, builder);
									} else {
										intent = new Intent(context, PLMediaPlayerActivity.class);
										intent.putExtra("live_status", 0).putExtra("live_id", pushMsg
												.getRoomid());
										notifyed(intent, builder);
									}
								} else {
									// The same rule applies to the VIP level: with rank_id 4, the
									// player needs a vip_level_id of at least 5.
									if (data.getRank_id() + 1 > UserConfig.getUserInfo().getUser().getVip_level_id()) {
										intent = new Intent(context, MainActivity.class);
										intent.putExtra("push", 1).putExtra("liveInfoBean", data);
										notifyed(intent, builder);
									} else {
										intent = new Intent(context, PLMediaPlayerActivity.class);
										intent.putExtra("live_status", 0).putExtra("live_id", pushMsg
												.getRoomid());
										notifyed(intent, builder);
									}
								}
								break;
							default:
								intent = new Intent(context, PLMediaPlayerActivity.class);
								intent.putExtra("live_status", 0).putExtra("live_id", pushMsg
										.getRoomid());
								notifyed(intent, builder);
								break;
						}
					}
				}
			});
		}
	}

	/**
	 * Notification.Builder.build() requires API level 16, which this annotation matches.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifyed(Intent intent, Notification.Builder builder) {
		// Seconds since the epoch serve as both the request code and the notification id. For
		// example, 1,700,000,123,456 ms gives 1,700,000,123. Two messages posted in the same
		// second share an id, so the later one replaces the earlier.
		int requestCode = (int) (System.currentTimeMillis() / 1000);
		// With FLAG_ONE_SHOT, the pending intent can be sent only once.
		PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pIntent);
		Notification notification = builder.build();
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
		nManager.notify(requestCode, notification);
	}
}
