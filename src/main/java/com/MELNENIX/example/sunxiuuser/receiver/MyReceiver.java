/*
 * Handles JPush broadcasts: onReceive first copies order fields from the extras JSON into instance
 * fields, then branches on the action. On a received notification it calls update methods on
 * whichever screens the application object currently holds; on an opened notification it starts an
 * order screen with the id and status, or the main screen when either is blank.
 */
package com.MELNENIX.example.sunxiuuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.MELNENIX.example.sunxiuuser.MainActivity;
import com.MELNENIX.example.sunxiuuser.MyApplication;
import com.MELNENIX.example.sunxiuuser.activity.OrderDetailActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * Set only when the extras carry EXTRA_EXTRA; otherwise the opened branch below reads whatever
	 * this instance held before, null or 0 on a fresh one.
	 */
	private String orderid;
	private int status;
	private String str_Status;
	private String agree;
	private String identifier;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle.containsKey(JPushInterface.EXTRA_TITLE)) {
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		}
		if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("========", "extrasString:" + extrasString);
			// Reads the object under key txt of the extras JSON; orderid, status, agree and
			// identifier all come from that inner object.
			JsonMap<String, Object> jpushJson = JsonParseHelper.getJsonMap(extrasString).getJsonMap("txt");
			orderid = jpushJson.getStringNoNull("orderid");
			// status is read twice: as an int for the screen choice and the msg2 extra, and as
			// text so a missing status can be caught by the blank check.
			status = jpushJson.getInt("status");
			str_Status = jpushJson.getStringNoNull("status");
			agree = jpushJson.getStringNoNull("agree");
			identifier = jpushJson.getStringNoNull("identifier");
			Log.d("xyzz", "onReceive() returned: " + orderid + "---》" + status +"----》"+str_Status );
		}
		if (bundle.containsKey(JPushInterface.EXTRA_CONTENT_TYPE)) {
			String contentType = bundle
					.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		}
		if (bundle.containsKey(JPushInterface.EXTRA_MSG_ID)) {
			String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			if (bundle.containsKey(JPushInterface.EXTRA_MESSAGE)) {
				String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
			// Each screen getter may return null when that screen is not held by the application,
			// hence the null checks before every call.
			MainActivity mainActivity = ((MyApplication) context.getApplicationContext()).getMain();
			if (mainActivity != null) {
				mainActivity.flushShoppingCatrProCount(true);
			}
			OrderDetailActivity orderDetailActivity = ((MyApplication) context.getApplicationContext()).getOrderDetail();
			// These checks overlap: with agree "no" the first test and the "no" test both pass, so
			// getOrderInfo runs twice and then the tips show; with "ok" only finishOrder runs.
			if (orderDetailActivity != null && !"ok".equals(agree)) {
				orderDetailActivity.getOrderInfo();
			}
			if (orderDetailActivity != null && "ok".equals(agree)) {
				orderDetailActivity.finishOrder();
			}
			if (orderDetailActivity != null && "no".equals(agree)) {
				orderDetailActivity.getOrderInfo();
				orderDetailActivity.disagreeCancleOrderTips();
			}

			// Runs independently of agree, so a matching identifier adds another reload before the
			// cancel confirmation refresh.
			if (orderDetailActivity != null && "negotiateCancelOrderArtisan".equals(identifier)) {
				orderDetailActivity.getOrderInfo();
				orderDetailActivity.refreshConfirmUserclientCancleOrder();
			}

			WaitorderReceivingActivity waitorderReceivingActivity = ((MyApplication) context.getApplicationContext()).getWaitorderreceiving();
			if (waitorderReceivingActivity != null) {
				waitorderReceivingActivity.getOrderInfo();
			}

			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			System.out.println("用户点击打开了通知");

			Intent intent1;
			// Only this path sends "msg3".
			if (!StringUtil.isBlank(orderid) && !StringUtil.isBlank(str_Status) && identifier.equals("negotiateCancelOrderArtisan")) {
				intent1 = new Intent(context, OrderDetailActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
				// clears activities above an existing instance of the target.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("msg1", orderid);
				intent1.putExtra("msg2", status);
				intent1.putExtra("msg3", identifier);
				context.startActivity(intent1);
				JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			} else {
				// Example: id present and status 1 opens the waiting screen; status 3 opens the
				// detail screen. The chosen intent is only started if both id and status text are
				// non-blank.
				if (status == 1) {
					intent1 = new Intent(context, WaitorderReceivingActivity.class);
				} else {
					intent1 = new Intent(context, OrderDetailActivity.class);
				}
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!StringUtil.isBlank(orderid) && !StringUtil.isBlank(str_Status)) {
					intent1.putExtra("msg1", orderid);
					intent1.putExtra("msg2", status);
					context.startActivity(intent1);
				} else {
					// Falls back to the main screen when the payload lacked an order id or status.
					Intent intent2 = new Intent(context, MainActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent2);
				}
				// Reports the opened message id to JPush on both routes.
				JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			}
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
				String customJson = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			}
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_FILE_PATH)) {
				String sdpath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
			}
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_PATH)) {
				String htmlUrl = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
			}
			if (bundle.containsKey(JPushInterface.EXTRA_RICHPUSH_HTML_RES)) {
				String resoures = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
				String[] res = resoures.split(",");
			}
		} else {
			Log.d("其它的action行为", "Unhandled intent - " + intent.getAction());
		}
	}
}
