package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush client's JPushInterface, written for this app: the broadcast actions and
 * extra keys the push receiver reads (values are this stand-in's own and match the manifest's
 * receiver filter), and a notification-opened report that only logs.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.CONNECTION_CHANGE";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.RICHPUSH_CALLBACK";

	public static final String EXTRA_TITLE = "cn.jpush.android.api.EXTRA_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.api.EXTRA_CONTENT_TYPE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.api.EXTRA_MSG_ID";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.EXTRA_REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.api.EXTRA_CONNECTION_CHANGE";
	public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.api.EXTRA_RICHPUSH_FILE_PATH";
	public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.api.EXTRA_RICHPUSH_HTML_PATH";
	public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.api.EXTRA_RICHPUSH_HTML_RES";

	/** No push service here: the report is only logged. */
	public static void reportNotificationOpened(Context context, String msgId) {
		Log.i("JPushInterface", "notification opened: " + msgId);
	}
}
