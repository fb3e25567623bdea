/*
 * Checks the lower-level rules the order screens rely on: HttpSender's success, refusal,
 * stale-login and no-server outcomes against the test server, JsonMap's readers, StringUtil,
 * SunXiuUtils time conversions, and the wallet screens' amount refusals. The send helper wraps an
 * HttpSender in a listener that records which outcome arrived and still calls the listener's own
 * handling, so the app's toasts and logout run and can be asserted.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.MELNENIX.example.sunxiuuser.activity.LoginActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletBalanceActivity;
import com.MELNENIX.example.sunxiuuser.activity.WithdrawActivity;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import repairserver.Store;
import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

/** The rules the jobs rest on: HttpSender's outcomes, JsonMap, StringUtil, time conversions, amount checks. */
public class RulesTest extends AppHarness {

	@Test
	public void httpSenderAnswersSuccessRefusalStaleLoginAndNoServer() throws Exception {
		Store.User user = login();
		Map<String, String> params = new HashMap<>();
		params.put("uid", user.uid);
		params.put("token", user.token);
		String answer = send("getPrice", params);
		// The success data is JSON whose price field reads "0.00" for this user.
		assertEquals("0.00", JsonParseHelper.getJsonMap(answer.substring("success ".length())).getString("price"));

		params.put("name", "张三");
		params.put("user", "zhangsan@example.com");
		params.put("price", "999");
		// A take of 999 is refused with status 400, and the listener shows the server's message as
		// a toast.
		assertEquals("failure 400 余额不足", send("take", params));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		// another device logged in with the same account: the open screen closes for the login screen
		WalletBalanceActivity screen = open(WalletBalanceActivity.class);
		synchronized (server.store) {
			// Moving the token into oldTokens makes the server answer with 502.
			user.oldTokens.add(user.token);
			user.token = "newer";
		}
		assertEquals("failure 502 你的账号在其他地方登录", send("getPrice", params));
		assertEquals("你的账号在其他地方登陆,请修改密码", ShadowToast.getTextOfLatestToast());
		// On 502 the app finishes the open screen, clears the saved uid and starts LoginActivity,
		// using its own toast text.
		assertTrue(screen.isFinishing());
		assertEquals("", SunXiuUtils.getUid(context()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		int closed;
		// Binding port 0 and closing it gives a port with nothing listening, so the connection
		// fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("app.server", "http://127.0.0.1:" + closed);
		try {
			assertEquals("localError", send("getPrice", params));
			assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// The server is restarted in finally so later tests find it even if an assertion
			// fails.
			startServer();
		}
	}

	@Test
	public void jsonMapReadsNumbersAsTextMissingKeysAndNestedText() {
		JsonMap<String, Object> map = JsonParseHelper.getJsonMap(
				"{\"n\":\"12\",\"d\":3.5,\"blank\":\"\",\"nil\":null,\"obj\":{\"x\":\"y\"},\"list\":[{\"k\":1},{\"k\":2}]}");
		// A number stored as text "12" still reads as the int 12, and 3.5 reads back as the text
		// "3.5".
		assertEquals(12, map.getInt("n"));
		assertEquals(3.5, map.getDouble("d"), 0);
		assertEquals("3.5", map.getString("d"));
		// A blank value falls back to the given default, while a missing key gives 0 for getInt
		// and null for getString.
		assertEquals(7.0, map.getDouble("blank", 7.0), 0);
		assertEquals(0, map.getInt("missing"));
		assertNull(map.getString("missing"));
		// A JSON null reads as an empty string through getStringNoNull.
		assertEquals("", map.getStringNoNull("nil"));
		assertEquals("默认", map.getStringNoNull("blank", "默认"));
		// A nested object can be read as JSON text and parsed again, or read directly as a
		// JsonMap.
		assertEquals("y", JsonParseHelper.getJsonMap(map.getString("obj")).getString("x"));
		assertEquals("y", map.getJsonMap("obj").getString("x"));
		List<JsonMap<String, Object>> list = map.getList_JsonMap("list");
		assertEquals(2, list.get(1).getInt("k"));
		assertTrue(map.getList_JsonMap("missing").isEmpty());
		// Text that cannot be parsed gives an empty map or list instead of an exception.
		assertTrue(JsonParseHelper.getJsonMap("not json").isEmpty());
		assertTrue(JsonParseHelper.getList_JsonMap("").isEmpty());
	}

	@Test
	public void stringUtilTellsBlankTextAndMobileNumbers() {
		// Null and whitespace-only text count as blank, and text with any other character does
		// not.
		assertTrue(StringUtil.isBlank(null));
		assertTrue(StringUtil.isBlank(" \t"));
		assertFalse(StringUtil.isBlank(" a "));
		// Only 11-digit numbers are accepted, and the 13 prefix passes while the 12 prefix is
		// refused.
		assertTrue(StringUtil.isMobileNO("13800138000"));
		assertFalse(StringUtil.isMobileNO("12800138000"));
		assertFalse(StringUtil.isMobileNO("1380013800"));
		assertFalse(StringUtil.isMobileNO("138001380001"));
		assertFalse(StringUtil.isMobileNO(null));
	}

	@Test
	public void timeConversionsRoundTripInSecondsAndGiveBlankForBadInput() {
		// Timestamps are in seconds, so 1500000000 survives a round trip through the date text.
		String date = SunXiuUtils.timeStamp2Date("1500000000", "yyyy-MM-dd HH:mm:ss");
		assertEquals("1500000000", SunXiuUtils.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss"));
		// the pickers' minute-precision text comes back to the same minute
		String minute = SunXiuUtils.timeStamp2Date(SunXiuUtils.date2TimeStamp("2017-07-14 10:40", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
		assertEquals("2017-07-14 10:40", minute);
		// Empty or non-numeric input gives an empty string.
		assertEquals("", SunXiuUtils.timeStamp2Date("", "HH:mm"));
		assertEquals("", SunXiuUtils.timeStamp2Date("abc", "HH:mm"));
		assertEquals("", SunXiuUtils.date2TimeStamp("", "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void rechargeAndWithdrawRefuseBlankOrBadAmounts() {
		login();
		WalletBalanceActivity balance = open(WalletBalanceActivity.class);
		// Both an empty amount and a lone "." are refused.
		for (String amount : new String[] {"", "."}) {
			tap(balance, R.id.wallet_balance_tv_recharge);
			android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
			amountField(dialog.getWindow().getDecorView()).setText(amount);
			ShadowToast.reset();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Lets posted work run before the toast is read.
			idle();
			assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		}

		WithdrawActivity withdraw = open(WithdrawActivity.class);
		String[] refusals = {"请输入支付宝用户真实姓名", "请输入支付宝账号", "请输入提现金额"};
		int[] fields = {R.id.withdraw_et_withdraw_username, R.id.withdraw_et_zhifubao_number};
		// Each pass fills one more field, so the next refusal in order is shown.
		for (int i = 0; i < refusals.length; i++) {
			if (i > 0) {
				type(withdraw, fields[i - 1], "x");
			}
			tap(withdraw, R.id.withdraw_bt_confim);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		// No refusal goes on to open a confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Sends a form to the server path as the screens do; answers which outcome the listener got. */
	private String send(String path, Map<String, String> params) {
		// A one-element array lets the callbacks hand back the outcome.
		String[] got = new String[1];
		new HttpSender("http://api.example/app/clientorder/" + path, path, params, new MyOnHttpResListener(context()) {
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
				got[0] = "success " + data;
			}

			@Override
			public void doFailure(String url, String name, String info, int status, ResponseInfo<String> response) {
				got[0] = "failure " + status + " " + info;
				// The super calls keep the app's own toasts and stale-login handling running.
				super.doFailure(url, name, info, status, response);
			}

			@Override
			public void localError(String name, String id) {
				got[0] = "localError";
				super.localError(name, id);
			}
		}).send();
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private static EditText amountField(View root) {
		// Depth-first search that returns the first EditText under root, or null if there is none.
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText found = amountField(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
