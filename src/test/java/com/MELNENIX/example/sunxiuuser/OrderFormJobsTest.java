/*
 * Drives the user app's order screens end to end under Robolectric against the test server that
 * AppHarness provides, then reads that server's store back to check what the screens sent. Each
 * test logs in, may seed an address, opens a screen and works it through taps, picker dialogs,
 * faked gallery results and waits on background HTTP calls. It then asserts on the stored order
 * and on toasts. The helpers at the end make up one flow: openOrderForm fills the craft cache
 * through MainActivity, pickCraft, pickTime and pickPicture fill a form, and release sends it and
 * follows to the waiting screen. Direct field edits on server.store are made while holding its
 * lock.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.MELNENIX.example.sunxiuuser.activity.EditOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.GeneralRepairsActivity;
import com.MELNENIX.example.sunxiuuser.activity.GrabOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.HomeActivity;
import com.MELNENIX.example.sunxiuuser.activity.HomeWebviewActivity;
import com.MELNENIX.example.sunxiuuser.activity.ReleaseOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.SelectServiceAddressActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import repairserver.Store;

import striveen.util.used.json.JsonParseHelper;

/** Order form jobs: home, publish an order, book an artisan on the map, the waiting screen, edit an order. */
public class OrderFormJobsTest extends AppHarness {

	/**
	 * The device's gallery: its media store and a mounted card.
	 */
	@Before
	public void device() {
		// Registers the fake media provider under the MediaStore authority so pickPicture can
		// insert an image row and query its file path.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void homeBannerOpensItsPageAndACategoryOpensTheOrderForm() {
		login();
		HomeActivity home = open(HomeActivity.class);
		// The banner's first child is taken as its pager, and clicking that pager's first page
		// must start the web screen.
		ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
		pager.getChildAt(0).performClick();
		HomeWebviewActivity web = follow(home, HomeWebviewActivity.class);
		String page = shadowOf((WebView) web.findViewById(R.id.webview_homeWeb)).getLastLoadedUrl();
		// Only the scheme and the path ending are checked, so any host passes.
		assertTrue(page, page.startsWith("https://") && page.endsWith("/welcome/carouselFigureDetailsTwo"));

		// The category is found in the home window by its label, and tapping it must start the
		// order form.
		withText(home.getWindow().getDecorView(), "管道疏通").performClick();
		follow(home, ReleaseOrderActivity.class);
	}

	@Test
	public void publishAnAppointmentAndAnUrgentOrderLandsOnTheWaitingScreen() throws Exception {
		Store.User user = login();
		// A default address, also saved on the device, so the form starts with an address filled
		// in.
		withAddress(user, true);
		ReleaseOrderActivity release = openOrderForm();

		// Page 0 of the form's pager is the appointment form with a time field, and page 1,
		// reached through the urgency tab below, hides that field.
		View form = page(release, 0).getView();
		((TextView) form.findViewById(R.id.release_order_et_content)).setText("书桌抽屉坏了");
		pickCraft(release, form, "家居维修", "桌椅维修");
		pickTime(form.findViewById(R.id.release_order_tv_subscribetime));
		pickPicture(release, form);
		Store.Order order = release(release, form);
		assertEquals("书桌抽屉坏了", order.content);
		assertEquals("桌椅维修", order.cname);
		assertEquals(1, order.pics.size());
		// pickTime chooses the first day of next month at 10:30, so the stored reception timestamp
		// formats back as "01 10:30" in the device's zone.
		assertEquals("01 10:30", SunXiuUtils.timeStamp2Date(order.reception, "dd HH:mm"));

		// The urgency tab switches the pager, so the form view is fetched again from page 1.
		tap(release, R.id.release_order_tv_urgency);
		form = page(release, 1).getView();
		assertEquals(View.GONE, form.findViewById(R.id.release_order_tv_subscribetime).getVisibility());
		((TextView) form.findViewById(R.id.release_order_et_content)).setText("马桶堵了");
		pickCraft(release, form, "家电维修", "空调维修");
		form.findViewById(R.id.release_order_tv_selectcraft).performClick();
		GeneralRepairsActivity again = follow(release, GeneralRepairsActivity.class);   // picked again: the urgent list opens at the group
		ExpandableListView groups = again.findViewById(R.id.general_repairs_elv);
		assertTrue(groups.isGroupExpanded(1));
		withText(groups, "空调维修").performClick();     // unticked, then the group is drawn again
		// Collapsing and expanding group 1 redraws its rows, and idling the main looper for 50 ms
		// lets the list lay them out before the checkbox is read.
		groups.collapseGroup(1);
		groups.expandGroup(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The untick must still show after the redraw.
		assertFalse(((CheckBox) withText(groups, "空调维修")).isChecked());
		// The craft is ticked again so the urgent form has one to send, and tv_fun confirms it
		// back to the form.
		withText(groups, "空调维修").performClick();
		tap(again, R.id.tv_fun);
		back(again, release);
		pickPicture(release, form);
		order = release(release, form);
		assertEquals("空调维修", order.cname);
		// An urgent order carries no reception time and is stored with an empty string.
		assertEquals("", order.reception);
	}

	@Test
	public void bookANearbyArtisanOnTheMap() throws Exception {
		Store.User user = login();
		withAddress(user, true);
		MainActivity main = open(MainActivity.class);      // caches the crafts
		// Polls until MainActivity has written work_type into the cache.
		waitFor(() -> ACache.get(main).getAsString("work_type") != null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9110);
		fix.setLongitude(116.4010);
		// A simulated GPS fix that the map screen centres on, as the latitude check with a 1e-9
		// tolerance shows.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		GrabOrderActivity grab = open(GrabOrderActivity.class);
		MapView map = grab.findViewById(R.id.graborder_map_view);
		// More than one child means at least one artisan marker has been added next to the user's
		// own.
		waitFor(() -> map.getChildCount() > 1);
		assertEquals(39.9110, map.getMap().getMapStatus().target.latitude, 1e-9);

		// child 0 is the user's own marker, then the artisans nearest first
		map.getChildAt(3).performClick();
		// Child 3 is a farther artisan whose distance shows in km with two decimals, while child
		// 1, the nearest, shows under a kilometre in whole metres.
		assertEquals("张师傅", text(grab, R.id.grab_order_tv_artisan_name));
		assertTrue(text(grab, R.id.grab_order_tv_artisan_distance).matches("1\\.\\d\\dkm"));
		map.getChildAt(1).performClick();
		assertEquals("王师傅", text(grab, R.id.grab_order_tv_artisan_name));
		assertTrue(text(grab, R.id.grab_order_tv_artisan_distance).matches("\\d{3}m"));
		// Subscribing opens the booking form inside the same activity, so its fields are looked up
		// on grab.
		tap(grab, R.id.grab_order_bt_subscribe);
		type(grab, R.id.release_order_et_content, "柜门合页松了");
		tap(grab, R.id.release_order_tv_selectcraft);
		Dialog crafts = ShadowDialog.getLatestDialog();
		View wheel = crafts.findViewById(R.id.id_craft);
		// A press at y=1000 followed by a move to y=0 drags the craft wheel up by its full height,
		// so it settles on its last entry.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));   // to the last craft
		crafts.findViewById(R.id.btn_confirm).performClick();
		pickTime(grab.findViewById(R.id.release_order_tv_subscribetime));
		// Sending with no picture is refused with a toast and no order is released.
		tap(grab, R.id.release_order_bt);
		assertEquals("请选择要上传的图片", ShadowToast.getTextOfLatestToast());
		View form = grab.getWindow().getDecorView();
		pickPicture(grab, form);
		longPressTheAddCell(form);
		Store.Order order = release(grab, form);
		assertEquals("a1", order.oid);
		assertEquals("柜门合页松了", order.content);
		// The last craft on the wheel becomes the order's cname.
		assertEquals("装修", order.cname);

		// a second order: the address stays, the craft went with its label
		type(grab, R.id.release_order_et_content, "灯不亮了");
		pickTime(grab.findViewById(R.id.release_order_tv_subscribetime));
		pickPicture(grab, form);
		// The second order is sent without choosing a craft again, so its cid is empty.
		assertEquals("", release(grab, form).cid);

		// Zooms the map out to level 12 around the fix before the own marker is tapped.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(39.9110, 116.4010)).zoom(12).build()));
		map.getChildAt(0).performClick();     // the own marker, zoomed out
	}

	@Test
	public void theWaitingScreenRaisesThePriceCancelsAndOpensTheEditForm() throws Exception {
		Store.User user = login();
		withAddress(user, true);
		// The order is published through the app's HttpSender with an empty reach time.
		Store.Order order = server.store.order(newOrder(user, ""));
		synchronized (server.store) {
			order.ctime = String.valueOf(System.currentTimeMillis() / 1000 - 601); // waited past the ten minutes
		}
		WaitorderReceivingActivity wait = openWaiting(order);
		// The raise dialog is shown from the countdown's timer thread, so it is polled for and not
		// read as the latest dialog.
		Dialog raise = waitForDialog(R.id.dialog_rg_raisepice);
		raise.findViewById(R.id.dialog_rb_raisepice20).performClick();
		raise.findViewById(R.id.dialog_bt_cmf_raise_price).performClick();
		waitForToast("加价成功");
		// On a first raise, the chosen 20 is stored as the order's addprice and shown as "+20元".
		assertEquals(20, order.addprice);
		assertEquals("+20元", text(wait, R.id.waitorder_raiseprice_tv_price));

		tap(wait, R.id.waitorder_iv_edit_order);
		// The edit form opens with the order's content already loaded.
		EditOrderActivity edit = follow(wait, EditOrderActivity.class);
		assertEquals("水管漏水", text(edit, R.id.release_order_et_content));

		tap(wait, R.id.waitorder_receiving_bt_cancleorder);
		// Cancelling first asks for confirmation, and only the positive button sends the cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("已取消,可在全部订单中查看此订单");
		assertEquals(1, order.cancel);
		// Once the server confirms the cancel, the waiting screen finishes.
		assertTrue(wait.isFinishing());
	}

	@Test
	public void editAnOrderFromTheWaitingScreenSavesTheChange() throws Exception {
		Store.User user = login();
		withAddress(user, true);
		// A reach time far in the future, so this order is an appointment.
		Store.Order order = server.store.order(newOrder(user, "2030-01-01 10:30"));
		WaitorderReceivingActivity wait = openWaiting(order);
		tap(wait, R.id.waitorder_iv_edit_order);
		EditOrderActivity edit = follow(wait, EditOrderActivity.class);
		longPressTheAddCell(edit.getWindow().getDecorView());
		type(edit, R.id.release_order_et_content, "水管和龙头都漏水");
		tap(edit, R.id.release_order_bt);
		// The edit form closes once the server has saved the change.
		waitFor(edit::isFinishing);
		assertEquals("水管和龙头都漏水", order.content);
		// The one picture from newOrder is still the only one.
		assertEquals(1, order.pics.size());

		back(edit, wait);
		// Back on the waiting screen, the content line is reloaded and ends with the new text.
		waitFor(() -> text(wait, R.id.waitorder_tv_content).endsWith("水管和龙头都漏水"));
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void theReleaseFormAsksForWhatIsMissingInItsOrder() throws Exception {
		Store.User user = login();
		// The address exists on the server but is neither the default nor saved on the device, so
		// the form starts without one.
		withAddress(user, false);
		ReleaseOrderActivity release = openOrderForm();
		View form = page(release, 0).getView();
		View send = form.findViewById(R.id.release_order_bt);
		send.performClick();
		// The checks run in a fixed order: address, content, craft, time, then picture, and each
		// send reports only the first missing item.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.release_order_ll_addaddress).performClick();
		SelectServiceAddressActivity select = follow(release, SelectServiceAddressActivity.class);
		AdapterView<?> addresses = select.findViewById(R.id.service_address_manage_lv);
		waitFor(() -> addresses.getAdapter() != null);
		// Row 0 is the only address the user has.
		addresses.performItemClick(null, 0, 0);
		back(select, release);
		assertEquals("张三", ((TextView) form.findViewById(R.id.release_order_address_tv_name)).getText().toString());
		send.performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		((TextView) form.findViewById(R.id.release_order_et_content)).setText("床板断了");
		send.performClick();
		assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());
		pickCraft(release, form, "家居维修", "床具维修");
		send.performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		pickTime(form.findViewById(R.id.release_order_tv_subscribetime));
		send.performClick();
		assertEquals("请上传维修图片", ShadowToast.getTextOfLatestToast());
		// None of the refused sends reached the server.
		assertEquals(0, server.store.orders().stream().filter(o -> o.uid.equals(user.uid)).count());
	}

	@Test
	public void theTimePickersTakeOnlyALaterMoment() {
		login();
		// Opened directly, without filling the craft cache, because only the time dialogs are
		// exercised.
		ReleaseOrderActivity release = open(ReleaseOrderActivity.class);
		TextView time = page(release, 0).getView().findViewById(R.id.release_order_tv_subscribetime);
		time.performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// Going back a month and tapping day 1 gives a past date, which is refused while the date
		// dialog stays open.
		withText(dates.getWindow().getDecorView(), "<").performClick();
		withText(dates.getWindow().getDecorView(), "1").performClick();
		assertEquals("请选择正确时间段", ShadowToast.getTextOfLatestToast());
		assertTrue(dates.isShowing());

		// Clears the last toast so the next check can only see a new one.
		ShadowToast.reset();
		// Moving forward again returns to the current month, so tapping today's day number accepts
		// the date and hands over to the clock dialog.
		withText(dates.getWindow().getDecorView(), ">").performClick();
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		withText(dates.getWindow().getDecorView(), today).performClick();
		assertTrue(!dates.isShowing());
		View clock = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TimePicker) clock.findViewById(R.id.dialog_timePicker)).setHour(0);
		((TimePicker) clock.findViewById(R.id.dialog_timePicker)).setMinute(0);
		clock.findViewById(R.id.bt_cmf_dialog).performClick();
		assertEquals("请选择正确时间段", ShadowToast.getTextOfLatestToast());
		assertEquals("", time.getText().toString());
	}

	@Test
	public void theRaiseDialogOffersOnlyHigherAmountsAndAtMostTwoRaises() throws Exception {
		Store.User user = login();
		withAddress(user, true);
		Store.Order order = server.store.order(newOrder(user, ""));
		synchronized (server.store) {
			// One raise of 20 has already been made, and its time is set 601 s back so the dialog
			// is due again.
			order.addnum = 1;
			order.addprice = 20;
			order.onetime = String.valueOf(System.currentTimeMillis() / 1000 - 601);
		}
		openWaiting(order);
		Dialog raise = waitForDialog(R.id.dialog_rg_raisepice);
		// Amounts 10 and 20 are not above the earlier 20, so they cannot be clicked.
		assertTrue(!raise.findViewById(R.id.dialog_rb_raisepice10).isClickable());
		assertTrue(!raise.findViewById(R.id.dialog_rb_raisepice20).isClickable());
		// Confirming without a selection asks for an amount.
		raise.findViewById(R.id.dialog_bt_cmf_raise_price).performClick();
		assertEquals("请选择加价金额", ShadowToast.getTextOfLatestToast());
		raise.findViewById(R.id.dialog_rb_raisepice30).performClick();
		raise.findViewById(R.id.dialog_bt_cmf_raise_price).performClick();
		waitForToast("加价成功");
		assertEquals(30, order.addprice); // the amount picked is the whole raise
		assertEquals(2, order.addnum);

		synchronized (server.store) {
			// With two raises made and the second one past its wait, reopening the screen only
			// warns that no more raises are allowed.
			order.twotime = String.valueOf(System.currentTimeMillis() / 1000 - 601);
		}
		openWaiting(order);
		waitForToast("你已经加价2次了,不能再加价了");
	}

	// ---- helpers ----

	/** MainActivity caches the crafts as after login; the order form is opened from it. */
	private ReleaseOrderActivity openOrderForm() {
		MainActivity main = open(MainActivity.class);
		// Polls until MainActivity has cached skill_type, so the form's craft picker has data.
		waitFor(() -> ACache.get(main).getAsString("skill_type") != null);
		return open(ReleaseOrderActivity.class);
	}

	/** Taps release and waits for the waiting screen of the new order; the server's order. */
	private Store.Order release(Activity host, View form) {
		form.findViewById(R.id.release_order_bt).performClick();
		// The send goes over HTTP in the background, so this waits until the next activity has
		// actually been started.
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		WaitorderReceivingActivity wait = follow(host, WaitorderReceivingActivity.class);
		// The msg1 extra carries the new order's id, which is used to fetch the server's record.
		Store.Order order = server.store.order(wait.getIntent().getStringExtra("msg1"));
		// Returns only after the waiting screen shows the order's content, so callers get a loaded
		// screen.
		waitFor(() -> text(wait, R.id.waitorder_tv_content).endsWith(order.content));
		return order;
	}

	private WaitorderReceivingActivity openWaiting(Store.Order order) {
		// Starts the screen with msg1 as the order id, just as release reaches it.
		WaitorderReceivingActivity wait = open(WaitorderReceivingActivity.class,
				new Intent(context(), WaitorderReceivingActivity.class).putExtra("msg1", order.id));
		waitFor(() -> text(wait, R.id.waitorder_tv_content).endsWith(order.content));
		return wait;
	}

	/** The waiting screen's countdown runs on a timer thread: waits for the dialog holding this view. */
	private Dialog waitForDialog(int id) {
		// A one-element array lets the lambda hand back the dialog it found.
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			// All shown dialogs are scanned, and the last one that is showing and holds the view
			// wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * An order published through the app's HttpSender with the fields the release form sends (craft 501,
	 * one picture); the craft is left in the cache as the craft picker leaves it.
	 */
	private String newOrder(Store.User user, String reachtime) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", user.uid);
		params.put("token", user.token);
		// The address id matches the one withAddress creates, so withAddress must run before this.
		params.put("addressid", "addr" + user.uid);
		params.put("content", "水管漏水");
		params.put("mobile", user.mobile);
		params.put("cid", "501");
		params.put("reachtime", reachtime);
		String[] id = new String[1];
		HttpSender sender = new HttpSender(GetDataConfing.method_orders, "发布订单", params, new MyOnHttpResListener(context()) {
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
				// The new order's id comes from the success data, and the poll below waits on it.
				id[0] = JsonParseHelper.getJsonMap(data).getStringNoNull("id");
			}
		});
		File pic = new File(context().getCacheDir(), "pipe.png");
		png(pic);
		// One 16 by 16 PNG is attached under the "pic" field.
		sender.addFiles("pic", Collections.singletonList(pic));
		sender.sendPost();
		waitFor(() -> id[0] != null);
		ACache.get(context()).put("aid", "501");
		ACache.get(context()).put("worktype", "水管维修");
		ACache.get(context()).put("parentId", "5");
		return id[0];
	}

	/** An address on the server; asDefault: its default one, saved on the device as LoginActivity saves it. */
	private void withAddress(Store.User user, boolean asDefault) {
		Store.Address a = new Store.Address();
		a.id = "addr" + user.uid;
		a.name = "张三";
		a.useraddress = "北京市东城区";
		a.detailedaddress = "东长安街1号";
		a.lat = "39.9110";
		a.lng = "116.4010";
		synchronized (server.store) {
			user.addresses.put(a.id, a);
			// An empty defAddress means the user has no default address.
			user.defAddress = asDefault ? a.id : "";
		}
		// Only a default address is written to the device's saved address fields.
		if (asDefault) {
			SunXiuUtils.saveAddress(context(), a.detailedaddress);
			SunXiuUtils.saveAddressId(context(), a.id);
			SunXiuUtils.saveAddressName(context(), a.name);
		}
	}

	private static Fragment page(ReleaseOrderActivity release, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// this finds only pages that have already been created.
		return release.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.relesaeorder_viewpager + ":" + position);
	}

	/** Ticks the craft in GeneralRepairsActivity and hands its answer back to the form. */
	private void pickCraft(Activity host, View form, String group, String craft) {
		form.findViewById(R.id.release_order_tv_selectcraft).performClick();
		GeneralRepairsActivity crafts = follow(host, GeneralRepairsActivity.class);
		AdapterView<?> list = crafts.findViewById(R.id.general_repairs_elv);
		View row = withText(list, group);
		int position = list.getPositionForView(row);
		// Clicking the group row through the list expands it, so its child rows can be drawn.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays out the opened group
		// The craft is searched in the whole window because its row only exists once the group has
		// been laid out.
		withText(crafts.getWindow().getDecorView(), craft).performClick();
		tap(crafts, R.id.tv_fun);
		back(crafts, host);
	}

	/** A long press on the add cell after the pictures asks nothing. */
	private static void longPressTheAddCell(View form) {
		AdapterView<?> pics = form.findViewById(R.id.release_order_hlv_servicepic);
		int shown = ShadowDialog.getShownDialogs().size();
		// Calls the long-click listener directly with the last position, which is the add cell,
		// and a null view.
		pics.getOnItemLongClickListener().onItemLongClick(pics, null, pics.getAdapter().getCount() - 1, 0);
		// The dialog count must not change.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** The first day of next month, then 10:30. */
	private void pickTime(View timeField) {
		timeField.performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// ">" moves to next month and "1" picks its first day, after which the clock dialog
		// becomes the latest dialog.
		withText(picker, ">").performClick();
		withText(picker, "1").performClick();
		View clock = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TimePicker time = clock.findViewById(R.id.dialog_timePicker);
		time.setHour(10);
		time.setMinute(30);
		clock.findViewById(R.id.bt_cmf_dialog).performClick();
		// Assumes the field shows the date and time ending with "-01 10:30".
		assertTrue(((TextView) timeField).getText().toString().endsWith("-01 10:30"));
	}

	/** A small picture picked from the gallery: a real file with its MediaStore row, as the gallery answers. */
	private void pickPicture(Activity host, View form) throws Exception {
		AdapterView<?> pics = form.findViewById(R.id.release_order_hlv_servicepic);
		// Tapping the last cell, the add cell, opens a choice dialog, where the gallery option is
		// picked.
		pics.performItemClick(null, pics.getAdapter().getCount() - 1, 0);
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去相册选择图片").performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// The DATA column gives the file path that the fake provider assigned to the row.
		Cursor data = context().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		data.moveToFirst();
		File file = new File(data.getString(0));
		data.close();
		// The file's parent folder is created because nothing has made it yet, and then a real PNG
		// is written there.
		file.getParentFile().mkdirs();
		png(file);
		// Hands the picker result back with the row's URI, as a gallery answers ACTION_PICK.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static void png(File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The view under root showing exactly this text. */
	private static View withText(View root, String text) {
		// Fails with the missing text instead of returning null.
		View view = find(root, text);
		assertNotNull("no view shows " + text, view);
		return view;
	}

}
