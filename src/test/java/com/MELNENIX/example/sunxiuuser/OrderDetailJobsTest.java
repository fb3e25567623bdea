/*
 * Checks the order detail screen against the test server. order() makes a user and publishes an
 * order through the app's HttpSender, then moves it on the server to the wanted status. detail()
 * opens the screen as the order lists do and waits until the order is shown or the screen closes.
 * Tests tap buttons, follow started screens, send push broadcasts, and compare toasts, status
 * texts and the server's order record. user, id and controller are set by order() and detail(), so
 * order() must run first.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.MELNENIX.example.sunxiuuser.activity.BigPicActivity;
import com.MELNENIX.example.sunxiuuser.activity.ComplainActivity;
import com.MELNENIX.example.sunxiuuser.activity.Complaint;
import com.MELNENIX.example.sunxiuuser.activity.EvaluateActivity;
import com.MELNENIX.example.sunxiuuser.activity.OrderDetailActivity;
import com.MELNENIX.example.sunxiuuser.activity.OrderMapActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import repairserver.Store;
import striveen.util.used.json.JsonParseHelper;

/** Order detail jobs: the action of each status, evaluating, complaints, the big pictures, the order map, push messages. */
public class OrderDetailJobsTest extends AppHarness {

	/**
	 * The account of the latest order() call; each call replaces it.
	 */
	private Store.User user;
	/**
	 * The order every helper works on: held(), detail() and push() all read it.
	 */
	private String id;
	/**
	 * Kept so a test can pause and resume the detail screen it opened.
	 */
	private ActivityController<OrderDetailActivity> controller;

	@Before
	public void holdFrames() {
		// the detail's map dot pulses forever (each fade starts the other): frames wait for the clock, so idle() ends
		ShadowChoreographer.setPaused(true);
	}

	/** The harness's idle() with the clock moved on a frame: layout, drawing, a step of the pulse, and the answers that came in. */
	@Override
	protected void idle() {
		// Each call moves the looper clock on by 20 ms. Paused frames then run one step, and
		// waitFor() loops call it again after each 10 ms real sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A new user's order published through the orders path, then moved by the artisans' side to status. */
	private void order(int status) throws Exception {
		// A fresh account per call, so a test that calls order() several times gets orders of
		// different users.
		user = login();
		Store.Address a = new Store.Address();
		a.id = "a" + user.uid; a.name = "张先生"; a.useraddress = "天安门"; a.detailedaddress = "1号楼"; a.town = "北京市";
		// The same coordinates are checked later on the order map.
		a.lng = "116.40"; a.lat = "39.91";
		// Locked because the server reads its store from its own threads.
		synchronized (server.store) {
			user.addresses.put(a.id, a);
		}
		Map<String, String> p = new HashMap<>();
		p.put("uid", user.uid); p.put("token", user.token); p.put("addressid", a.id);
		p.put("content", "桌子腿断了"); p.put("mobile", user.mobile); p.put("cid", "101");
		File pic = File.createTempFile("pic", ".jpg");
		Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0});
		// A one-element array lets the anonymous listener hand the new order id back to this
		// method.
		String[] made = new String[1];
		HttpSender sender = new HttpSender("http://host/app/clientorder/orders", "新建订单", p, new MyOnHttpResListener(context()) {
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
				// The server's answer carries the new order's id in the field id.
				made[0] = JsonParseHelper.getJsonMap(data).getStringNoNull("id");
			}
		});
		// The order is sent with one picture file; tapAPictureToSeeItBig later finds its name
		// among the order's pics.
		sender.addFiles("pic", Collections.singletonList(pic));
		sender.sendPost();
		// The answer is delivered on the main looper, which waitFor() keeps running.
		waitFor(() -> made[0] != null);
		id = made[0];
		// Status 1 leaves the order untaken; every other status has it taken first.
		if (status != 1) server.store.take(id, null);
		// The quote is 100 labour and 30 materials for status 5 and above and for negative ones.
		// For example, order(61) takes, quotes and then sets 61, so 130 is owed.
		if (status >= 5 || status < 0) server.store.quote(id, 100, 30);
		// Statuses 1 and 2 are left as the earlier steps leave them; the rest are set directly.
		if (status > 2 || status < 0) server.store.setStatus(id, status);
	}

	private Store.Order held() {
		// Read from the server each time, so it always shows the latest changes.
		return server.store.order(id);
	}

	/** The detail screen opened as the order lists open it (msg1 id, msg2 status), once the order is shown. */
	private OrderDetailActivity detail(int listStatus) {
		// msg2 is the status the list thinks the order has; the server's may differ.
		Intent intent = new Intent(context(), OrderDetailActivity.class).putExtra("msg1", id).putExtra("msg2", listStatus);
		controller = launch(OrderDetailActivity.class, intent);
		OrderDetailActivity d = controller.get();
		// The screen either closes, after a redirect or a refusal, or reveals the detail layout
		// once the order is loaded.
		waitFor(() -> d.isFinishing() || d.findViewById(R.id.orderdetail_rl).getVisibility() == View.VISIBLE);
		return d;
	}

	private OrderDetailActivity detail() {
		// Uses the server's current status, as an up-to-date list would pass it.
		return detail(held().status);
	}

	private void waitForStatusText(OrderDetailActivity d, String label) {
		// Waits because the status text changes only after the server answers.
		waitFor(() -> label.equals(text(d, R.id.order_state_tv_staus)));
	}

	private static void positive(Dialog dialog) {
		(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
				: ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
	}

	private void push(String action, int status, String more) {
		Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"txt\":{\"orderid\":\"" + id + "\",\"status\":" + status + more + "}}");
		context().sendBroadcast(intent);
		// The broadcast is delivered only once the looper runs.
		idle();
	}

	// ---- one action per status group ----

	@Test
	public void negotiateOrCancelAnOrderWaitingForItsArtisan() throws Exception {
		order(2);
		OrderDetailActivity d = detail();
		tap(d, R.id.bt_thick_gray_frame);
		// Item 0 of MyDialog asks the artisan to agree to the cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_tv_negotiate).performClick();
		waitForToast("等待技工确认");
		// The server counts the negotiate request.
		assertEquals(1, held().negotiate);

		tap(d, R.id.bt_thick_gray_frame);
		// Item 1 cancels the order outright.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_tv_cancel).performClick();
		waitForToast("已取消,可在全部订单中查看此订单");
		assertEquals(1, held().cancel);
		assertTrue(d.isFinishing());
	}

	@Test
	public void confirmTheArtisansQuote() throws Exception {
		order(11);
		OrderDetailActivity d = detail();
		tap(d, R.id.order_datail_child_bt_blue);
		// The message shows the quote as materials 30 then labour 100.
		assertEquals("您确认材料费为￥30.0,人工费为￥100.0!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		positive(ShadowAlertDialog.getLatestAlertDialog());
		waitForToast("确认报价");
		// Confirming the quote moves the order to 5.
		assertEquals(5, held().status);
		waitForStatusText(d, "维修中");
	}

	@Test
	public void askForANewQuote() throws Exception {
		order(11);
		tap(detail(), R.id.order_datail_yijia_again);
		waitForToast("等待技工师傅重新报价");
		// Asking again sends the order back to 4.
		assertEquals(4, held().status);
	}

	@Test
	public void confirmTheRepairIsDone() throws Exception {
		order(6);
		OrderDetailActivity d = detail();
		assertEquals("维修完成", text(d, R.id.bt_blue));
		tap(d, R.id.bt_blue);
		waitForToast("维修完成");
		// Done repairs go to 61, where the payment choices appear.
		assertEquals(61, held().status);
		waitForStatusText(d, "待付款");
		assertTrue(d.findViewById(R.id.order_datail_payway_layout).isShown());
	}

	@Test
	public void onlinePaymentAnsweredUnpaidThenPayFromTheWallet() throws Exception {
		order(61);
		synchronized (server.store) {
			user.balance = 200;
		}
		OrderDetailActivity d = detail();
		// The more-ways layout must be opened to reach this choice.
		tap(d, R.id.layout_more_pay_way);
		tap(d, R.id.pay_way_rb_zhifubao);
		tap(d, R.id.bt_blue);
		// The payment answer comes back unpaid, so the payment_failure toast shows and the status
		// stays 61.
		waitForToast(d.getString(R.string.payment_failure));
		assertEquals(61, held().status);

		tap(d, R.id.pay_way_rb_sunxiu_wallet);
		tap(d, R.id.bt_blue);
		waitForToast("支付成功");
		assertEquals(7, held().status);
		// The wallet pays the 130 of the quote: 200 - 130 = 70.
		assertEquals(70, user.balance, 0.001);
		waitForStatusText(d, "进保中");
	}

	@Test
	public void payOffline() throws Exception {
		order(61);
		OrderDetailActivity d = detail();
		tap(d, R.id.pay_way_rb_weixin);
		tap(d, R.id.bt_blue);
		// This payment choice asks for confirmation in a dialog before anything is sent.
		positive(ShadowDialog.getLatestDialog());
		waitForToast("支付成功,等待技工确认收款");
		// The server marks the order as waiting for the artisan to confirm the money.
		assertEquals(1, held().receivables);
		waitForStatusText(d, "等待技工确认收款");
		// The payment choices are hidden once paid this way.
		assertEquals(View.GONE, d.findViewById(R.id.order_datail_payway_layout).getVisibility());
	}

	@Test
	public void complainDuringTheRepairThenWithdrawTheComplaint() throws Exception {
		order(6);
		OrderDetailActivity d = detail();
		tap(d, R.id.tv_fun);
		Complaint complaint = follow(d, Complaint.class);
		type(complaint, R.id.user_tousu_content, "师傅迟到两小时");
		tap(complaint, R.id.user_tousu_sender);
		waitForToast("您的业务已提交,请耐心等待!");
		// The complaint puts the order in status -2.
		assertEquals(-2, held().status);
		assertTrue(complaint.isFinishing());

		controller.pause().resume();   // back on the detail
		waitForStatusText(d, "正在投诉");
		tap(d, R.id.order_datail_child_bt_black);
		waitForToast("您取消了投诉");
		// Withdrawing the complaint brings back status 6 and closes the detail.
		assertEquals(6, held().status);
		assertTrue(d.isFinishing());
	}

	// ---- evaluation, complaint, pictures and map ----

	@Test
	public void evaluateAnOrder() throws Exception {
		order(7);
		OrderDetailActivity d = detail();
		tap(d, R.id.order_datail_child_bt_blue);
		// Peeked before follow() takes it, so the same request can be answered at the end.
		Intent started = shadowOf(d).peekNextStartedActivityForResult().intent;
		EvaluateActivity e = follow(d, EvaluateActivity.class);
		for (int stars : new int[]{R.id.evaluate_lsv_degrees_on_time, R.id.evaluate_lsv_service_attitude, R.id.evaluate_lsv_skill}) {
			((ViewGroup) e.findViewById(stars)).getChildAt(3).performClick();
		}
		type(e, R.id.evaluate_et_content, "修得很好");
		tap(e, R.id.evaluate_bt_subCommon);
		waitForToast("评价成功");
		assertTrue(e.isFinishing());
		Store.Order o = held();
		// isping becomes 1 once the order is evaluated.
		assertEquals("1 4 4 4 修得很好", o.isping + " " + o.punctuality + " " + o.attitude + " " + o.skill + " " + o.acontent);

		// Returning RESULT_OK to the detail makes it show the evaluation.
		shadowOf(d).receiveResult(started, Activity.RESULT_OK, null);
		waitForStatusText(d, "已评价");
		assertEquals("修得很好", text(d, R.id.order_detail_commun_tv_content));
	}

	@Test
	public void makeAQualityComplaint() throws Exception {
		// the order complaint (Complaint, from 投诉 during the repair) is in complainDuringTheRepairThenWithdrawTheComplaint
		order(8);
		OrderDetailActivity d = detail();
		// For status 8 this button is the quality complaint.
		tap(d, R.id.order_datail_child_bt_black);
		ComplainActivity c = follow(d, ComplainActivity.class);
		tap(c, R.id.user_complain_bt_subComplaint);
		// An empty complaint is refused.
		waitForToast("请输入投诉内容");
		type(c, R.id.user_tousu_content, "一周后又坏了");
		tap(c, R.id.user_complain_bt_subComplaint);
		waitForToast("投诉已提交");
		// A quality complaint also sets status -2 and stores the text.
		assertEquals(-2, held().status);
		assertEquals("一周后又坏了", held().complaint);
	}

	@Test
	public void tapAPictureToSeeItBig() throws Exception {
		order(5);
		OrderDetailActivity d = detail();
		RecyclerView pictures = (RecyclerView) d.findViewById(R.id.order_datail_viewpager);
		// One more frame so the list lays out its first child before it is tapped.
		idle();
		pictures.getChildAt(0).performClick();
		BigPicActivity big = follow(d, BigPicActivity.class);
		String pic = new JSONObject(big.getIntent().getStringExtra("msg1")).getJSONArray("pic").getString(0);
		// Only the file name after the last slash is compared with the name the server stored.
		assertEquals(server.store.order(id).pics.get(0), pic.substring(pic.lastIndexOf('/') + 1));
		// The big picture pager holds the order's single picture.
		assertEquals(1, ((ViewPager) big.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void openTheOrderMap() throws Exception {
		order(5);
		OrderDetailActivity d = detail();
		tap(d, R.id.show_map_iv);
		OrderMapActivity map = follow(d, OrderMapActivity.class);
		MapStatus shown = ((MapView) map.findViewById(R.id.order_map_view)).getMap().getMapStatus();
		// The map centres on the order address's coordinates.
		assertEquals(39.91, shown.target.latitude, 1e-9);
		assertEquals(116.40, shown.target.longitude, 1e-9);
	}

	// ---- push messages ----

	@Test
	public void aReceivedPushRefreshesTheOpenOrderAndAnOpenedOneOpensIt() throws Exception {
		order(2);
		OrderDetailActivity d = detail();
		server.store.setStatus(id, 3);
		// The server's status changed first, so the refresh the push triggers shows it.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 3, "");
		waitForStatusText(d, "已出发");

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 3, "");
		// An opened push starts the detail through the application, not from the open screen.
		Intent opened = shadowOf((android.app.Application) context()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The started detail gets the order id in msg1 and the push status in msg2.
		assertEquals(id + " 3", opened.getStringExtra("msg1") + " " + opened.getIntExtra("msg2", 0));
	}

	// ---- rules ----

	/** Status → status text and the buttons shown (by their texts). */
	@Test
	public void eachStatusShowsItsOwnButtons() throws Exception {
		// Each row: the status, its status text, then the texts of the shown buttons in the order
		// of buttons below.
		String[] expected = {
				"2 待出发 取消订单", "3 已出发 取消订单", "4 议价中 取消订单", "5 维修中", "6 维修中 维修完成 投诉",
				"61 待付款 确认支付", "7 进保中 质量投诉 评价订单", "8 已完成 质量投诉 评价订单",
				"11 议价中 取消订单 重新议价 确认报价", "-2 正在投诉 取消投诉"};
		int[] buttons = {R.id.bt_thick_gray_frame, R.id.bt_blue, R.id.order_datail_child_bt_black,
				R.id.order_datail_yijia_again, R.id.order_datail_child_bt_blue, R.id.tv_fun};
		for (String row : expected) {
			int status = Integer.parseInt(row.split(" ")[0]);
			// A new user and order per row; screens from earlier rows stay open until the harness
			// closes them.
			order(status);
			OrderDetailActivity d = detail();
			StringBuilder shown = new StringBuilder(status + " " + text(d, R.id.order_state_tv_staus));
			for (int b : buttons) {
				// isShown() needs every parent to be visible too, so hidden groups leave their
				// buttons out.
				if (d.findViewById(b).isShown()) shown.append(' ').append(text(d, b));
			}
			assertEquals(row, shown.toString());
		}
	}

	/** The server's status wins over the list's; a waiting order goes to the waiting screen; a cancelled one shows 已取消. */
	@Test
	public void theServersStatusDecidesWhatTheDetailShows() throws Exception {
		order(2);
		server.store.setStatus(id, 3);
		// The list says 2 but the server says 3, and the server's status is shown.
		waitForStatusText(detail(2), "已出发");

		order(1);
		OrderDetailActivity waiting = detail(2);
		// An untaken order closes the detail and moves to the waiting screen, passing the id in
		// msg1.
		assertTrue(waiting.isFinishing());
		assertEquals(id, follow(waiting, WaitorderReceivingActivity.class).getIntent().getStringExtra("msg1"));

		order(2);
		synchronized (server.store) {
			held().cancel = 1;
		}
		// A cancelled order shows 已取消 whatever status the list passed.
		assertEquals("已取消", text(detail(1), R.id.order_state_tv_staus));
	}

	/** Refusals: too little in the wallet keeps the order to pay; an order not the user's closes the screen. */
	@Test
	public void refusedCallsShowTheServersMessage() throws Exception {
		order(61);
		OrderDetailActivity d = detail();
		// The wallet is the default choice, and this account's balance was never raised to cover
		// the 130.
		tap(d, R.id.bt_blue);
		waitForToast("余额不足,请选择其他支付方式");
		assertEquals(61, held().status);

		String other = id;
		order(2);
		id = other;   // the new user asks for the first user's order
		// A second user's detail for the first user's order closes with the server's message.
		assertTrue(detail(2).isFinishing());
		assertEquals("订单不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Push answers to a negotiated cancel: the artisan's request is agreed in a dialog; "ok" closes the detail. */
	@Test
	public void pushAnswersToANegotiatedCancel() throws Exception {
		order(3);
		OrderDetailActivity d = detail();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 3, ",\"identifier\":\"negotiateCancelOrderArtisan\"");
		// The push opens a dialog; agreeing makes the server cancel the order, then the detail
		// closes.
		positive(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(d::isFinishing);
		assertEquals(1, held().cancel);

		order(3);
		OrderDetailActivity other = detail();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 3, ",\"agree\":\"ok\"");
		// An ok answer closes the detail as soon as the broadcast is handled.
		assertTrue(other.isFinishing());
	}
}
