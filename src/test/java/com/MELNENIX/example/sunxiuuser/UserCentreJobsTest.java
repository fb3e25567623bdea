/*
 * Robolectric tests of the user-centre screens, run against the harness's repair server. Each test
 * seeds the server's Store, either directly under the store's monitor or through the HTTP order
 * endpoint. It then opens a screen, taps views by id or by shown text, and checks what the list
 * rows show and what the store holds afterwards. Rows are read by asking each adapter to draw its
 * data rows and joining their visible texts, so the checks follow what the screen would show.
 * Screens that post their loads late are driven by advancing the main looper's clock in 100 ms
 * steps inside polled waits. ShadowPlaces answers geocoder calls from a static list that each test
 * using it sets.
 */
package com.MELNENIX.example.sunxiuuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.activity.AddNewAddressActivity;
import com.MELNENIX.example.sunxiuuser.activity.CooperationActivity;
import com.MELNENIX.example.sunxiuuser.activity.DetailsevaluationActivity;
import com.MELNENIX.example.sunxiuuser.activity.EditAddressInfoActivity;
import com.MELNENIX.example.sunxiuuser.activity.EditUserInfoActivity;
import com.MELNENIX.example.sunxiuuser.activity.HelpActivity;
import com.MELNENIX.example.sunxiuuser.activity.LocationAndPoiSearchActivity;
import com.MELNENIX.example.sunxiuuser.activity.MyOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.RegisterActivity;
import com.MELNENIX.example.sunxiuuser.activity.ReleaseOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.SelectServiceAddressActivity;
import com.MELNENIX.example.sunxiuuser.activity.ServiceAddressManageActivity;
import com.MELNENIX.example.sunxiuuser.activity.UserFeedbackActivity;
import com.MELNENIX.example.sunxiuuser.activity.UserInfoActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.activity.WalletActivity;
import com.MELNENIX.example.sunxiuuser.activity.WebViewActivity;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.view.SwitchButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import repairserver.Store;

/** User centre jobs: my orders, my evaluations, addresses, the user centre, photo, cooperation, feedback, help, web page. */
public class UserCentreJobsTest extends AppHarness {

	/** The platform geocoder answering from the places a test sets, whichever instance a screen makes. */
	@Implements(Geocoder.class)
	public static class ShadowPlaces {
		/**
		 * Shared by every geocoder instance and not reset here, so each test using this shadow
		 * assigns it before opening a screen.
		 */
		static List<Address> places = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Ignores the coordinates and max, so a screen asking for nearby places gets every
			// place the test set.
			return places;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<>();
			// Substring match on the feature name only, with max ignored; a keyword contained in
			// no name yields an empty list.
			for (Address a : places) if (a.getFeatureName().contains(name)) found.add(a);
			return found;
		}
	}

	@Test
	public void myOrdersListEachTabAndTheTimetable() throws IOException {
		Store.User user = login();
		String addressId = address(user, "张三").id;
		// Only this order carries an appointment time; the other two get their statuses set
		// straight in the store.
		Store.Order waiting = order(user, addressId, "修桌子", "2030-01-02 10:00");
		server.store.setStatus(order(user, addressId, "修柜门", "").id, 61);
		server.store.setStatus(order(user, addressId, "修床", "").id, 7);

		MyOrderActivity orders = open(MyOrderActivity.class);
		later(100);     // the tabs are built 100 ms after start
		ListView all = tab(orders, 0).getView().findViewById(R.id.fg_lmlv_wait_service);
		// The list fills only after the server answers, so the check is polled while the looper
		// clock moves on.
		waitLate(() -> rows(all).size() == 3);
		// The expectations put the newest order first: row 0 is the last one made, and row 2 is
		// the appointment order with its time reformatted.
		assertTrue(rows(all).get(0), rows(all).get(0).contains("修床") && rows(all).get(0).contains("进保中"));
		assertTrue(rows(all).get(2), rows(all).get(2).contains("等待接单") && rows(all).get(2).contains("预约2030年01月02日 10:00"));
		// Clicks position 2 with no row view; the started intent must target the waiting-order
		// screen and carry the order id as "msg1".
		all.performItemClick(null, 2, 2);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals(WaitorderReceivingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(waiting.id, opened.getStringExtra("msg1"));

		tap(orders, R.id.myorder_rl_wait_gathering);
		ListView toPay = tab(orders, 1).getView().findViewById(R.id.fg_lmlv_wait_service);
		// Each filtered tab shows just one of the three orders: the status-61 one on the second
		// tab, the status-7 one on the third.
		waitLate(() -> rows(toPay).size() == 1 && rows(toPay).get(0).contains("修柜门") && rows(toPay).get(0).contains("待付款"));
		tap(orders, R.id.myorder_rl_wait_comment);
		ListView toEvaluate = tab(orders, 2).getView().findViewById(R.id.fg_lmlv_wait_service);
		waitLate(() -> rows(toEvaluate).size() == 1 && rows(toEvaluate).get(0).contains("修床"));

		tap(orders, R.id.myorder_rl_timetable);
		View timetable = tab(orders, 3).getView();
		// 99999 names today's page of the timetable pager; see day().
		ListView today = day(tab(orders, 3), 99999);
		waitLate(() -> rows(today).size() == 3);
		today.performItemClick(null, 3, 3);    // the footer row opens nothing
		Calendar now = Calendar.getInstance();
		assertEquals("" + now.get(Calendar.DAY_OF_MONTH), ((TextView) timetable.findViewById(R.id.fg_timetable_tv_day)).getText().toString());
		// After the before control the label must show yesterday's day; Calendar.add rolls across
		// month ends, so on the 1st it expects the previous month's last day.
		timetable.findViewById(R.id.fg_timetable_ll_before).performClick();
		now.add(Calendar.DATE, -1);
		assertEquals("" + now.get(Calendar.DAY_OF_MONTH), ((TextView) timetable.findViewById(R.id.fg_timetable_tv_day)).getText().toString());
		// Yesterday is page 99998, one below today; it has no orders, and the test expects that
		// page's list to be hidden.
		ListView yesterday = day(tab(orders, 3), 99998);
		waitLate(() -> yesterday.getVisibility() == View.GONE);
	}

	@Test
	public void myEvaluationsListShowsEachWithTheArtisansReplyAndOpensItsOrder() throws IOException {
		Store.User user = login();
		String addressId = address(user, "张三").id;
		// This older evaluation gets no reply and ends up as row 1, below the newer one.
		evaluated(order(user, addressId, "修柜门", ""), "还行");
		Store.Order order = order(user, addressId, "修桌子", "");
		evaluated(order, "师傅很准时");
		// Written under the store's monitor, like every direct store edit in these tests.
		synchronized (server.store) {
			order.reply = "谢谢好评";
		}
		UserInfoActivity centre = open(UserInfoActivity.class);
		tap(centre, R.id.userinfo_ll_editinfo);
		// The centre control with this id leads to the evaluations list.
		DetailsevaluationActivity evaluations = follow(centre, DetailsevaluationActivity.class);
		ListView list = evaluations.findViewById(R.id.lv_detail);
		waitLate(() -> rows(list).size() == 2);
		String row = rows(list).get(0);
		// Row 0 is the newer evaluation and must show the artisan's name, the comment and the
		// reply together.
		assertTrue(row, row.contains("王师傅") && row.contains("师傅很准时") && row.contains("谢谢好评"));
		View recycled = list.getAdapter().getView(0, null, list);     // a row drawn again for a review with no reply
		// Reusing row 0's view for row 1 checks that the adapter blanks the reply field instead of
		// leaving the previous row's reply in it.
		assertEquals("", ((TextView) list.getAdapter().getView(1, recycled, list).findViewById(R.id.tv_jigong_comm)).getText().toString());
		list.performItemClick(null, 0, 0);
		// A row click opens its order, passing the order id as "msg1".
		assertEquals(order.id, shadowOf(evaluations).getNextStartedActivity().getStringExtra("msg1"));
	}

	@Test
	@Config(shadows = ShadowPlaces.class)
	public void addressesAreSelectedAddedThroughThePlaceSearchEditedMadeDefaultAndDeleted() {
		Store.User user = login();
		// One place only, so pickPlace's wait for exactly one result row holds.
		ShadowPlaces.places = Arrays.asList(place("国贸大厦", "建国门外大街1号", 39.909, 116.459));
		ReleaseOrderActivity form = open(ReleaseOrderActivity.class);
		tap(form, R.id.release_order_ll_addaddress);
		SelectServiceAddressActivity select = follow(form, SelectServiceAddressActivity.class);
		tap(select, R.id.service_address_manage_bt_newaddress);
		AddNewAddressActivity add = follow(select, AddNewAddressActivity.class);
		tap(add, R.id.add_address_bt_save_address);
		// The refusal toast is read at once, with no waiting, so the blank form is turned down
		// before anything is sent.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		tap(add, R.id.add_address_tv_address);
		pickPlace(add, "国贸");
		tap(add, R.id.add_address_bt_save_address);
		waitForToast("地址添加成功");
		// The map holds just this one address at this point, so its first value is the one the
		// form saved.
		Store.Address first = user.addresses.values().iterator().next();
		assertEquals(Arrays.asList("国贸大厦", "建国门外大街1号", "北京市", "39.909"), Arrays.asList(first.useraddress, first.detailedaddress, first.town, first.lat));
		back(add, select);
		ListView list = select.findViewById(R.id.service_address_manage_lv);
		waitFor(() -> rows(list).size() == 1);
		list.performItemClick(null, 0, 0);
		back(select, form);
		// Choosing the row returns to the order form, which shows place and street joined with no
		// separator.
		assertEquals("国贸大厦建国门外大街1号", text(form, R.id.release_order_address_tv_address));

		// the address book: edit the second, make it the default, delete the first
		Store.Address second = address(user, "李四");
		ServiceAddressManageActivity book = open(ServiceAddressManageActivity.class,
				new Intent(context(), ServiceAddressManageActivity.class).putExtra("msg1", 1));
		ListView rows = book.findViewById(R.id.service_address_manage_lv);
		waitFor(() -> rows(rows).size() == 2);
		rows.performItemClick(null, 1, 1);
		EditAddressInfoActivity edit = follow(book, EditAddressInfoActivity.class);
		type(edit, R.id.eidt_address_et_name, "李四新");
		type(edit, R.id.eidt_address_et_detail_address, "朝阳路9号");
		tap(edit, R.id.tv_fun);
		waitForToast("地址修改成功");
		// Only name and street were typed, so the place and latitude keep the values address()
		// gave.
		assertEquals(Arrays.asList("李四新", "望京小区", "朝阳路9号", "39.99"),
				Arrays.asList(second.name, second.useraddress, second.detailedaddress, second.lat));
		back(edit, book);
		waitFor(() -> rows(rows).get(1).contains("李四新"));
		rows.performItemClick(null, 1, 1);
		edit = follow(book, EditAddressInfoActivity.class);
		tap(edit, R.id.eidt_address_bt_set_default);
		// Making the address default ends the edit screen with no toast, so the wait is on
		// finishing.
		waitFor(edit::isFinishing);
		assertEquals(second.id, user.defAddress);
		back(edit, book);
		waitFor(() -> rows(rows).get(1).contains("默认") && !rows(rows).get(0).contains("默认"));
		// The default id must also be kept on the device.
		assertEquals(second.id, SunXiuUtils.getAddressId(book));
		rows.performItemClick(null, 0, 0);
		edit = follow(book, EditAddressInfoActivity.class);
		// Row 0 is the address added through the form earlier; deleting it must remove its id from
		// the user's map.
		tap(edit, R.id.eidt_address_tv_delete_address);
		waitForToast("地址已删除");
		assertFalse(user.addresses.containsKey(first.id));
		back(edit, book);
		waitFor(() -> rows(rows).size() == 1);
	}

	@Test
	public void theUserCentreShowsItsFiguresSwitchesLocationAndSharesRatesAndHelps() throws IOException {
		Store.User user = login();
		String addressId = address(user, "张三").id;
		Store.Order cancelled = order(user, addressId, "修桌子", "");
		// The checks below rest on these orders: one cancelled order out of two shows as 50%, and
		// the status-8 order counts as one completed.
		synchronized (server.store) {
			cancelled.cancel = 1;
			user.balance = 12.5;
		}
		server.store.setStatus(order(user, addressId, "修柜门", "").id, 8);
		UserInfoActivity centre = open(UserInfoActivity.class);
		// The balance is expected as "12.5", the double as stored, not padded to two decimals.
		waitFor(() -> text(centre, R.id.userinfo_tv_wallet_price).equals("12.5"));
		assertEquals(user.name, text(centre, R.id.userinfo_tv_username));
		assertEquals(Arrays.asList(user.mobile, "50%", "0%", "1"), Arrays.asList(text(centre, R.id.userinfo_tv_phone),
				text(centre, R.id.userinfo_tv_refuse), text(centre, R.id.userinfo_tv_complain), text(centre, R.id.userinfo_tv_complete)));

		SwitchButton location = centre.findViewById(R.id.sb_location);
		// The location switch starts on; tapping it must write 0 to the user's location on the
		// server.
		assertEquals(SwitchButton.STATUS.ON, location.getmStatus());
		location.performClick();
		waitFor(() -> user.location == 0);

		// Sharing goes through a chooser whose wrapped intent carries text that includes the app
		// name.
		tapText(centre, "分享给好友");
		Intent share = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(centre.getString(R.string.app_name)));
		tapText(centre, "给应用评分");
		// Rating opens the market details page for this package.
		assertEquals("market://details?id=" + centre.getPackageName(), shadowOf(centre).getNextStartedActivity().getDataString());
		tapText(centre, "客服与帮助");
		follow(centre, HelpActivity.class);

		// the order figures are kept for the screen to show while there is no network
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network set, the connectivity broadcast is delivered and the looper
		// idled, and the figures must still read as before.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(Arrays.asList("50%", "0%", "1"), Arrays.asList(text(centre, R.id.userinfo_tv_refuse),
				text(centre, R.id.userinfo_tv_complain), text(centre, R.id.userinfo_tv_complete)));
	}

	@Test
	public void aNewUserPhotoIsUploadedAndTheCentreReloads() throws IOException {
		Store.User user = login();
		UserInfoActivity centre = open(UserInfoActivity.class);
		waitFor(() -> text(centre, R.id.userinfo_tv_username).equals(user.name));
		tap(centre, R.id.toEditer);
		EditUserInfoActivity edit = follow(centre, EditUserInfoActivity.class);
		assertEquals(user.name, text(edit, R.id.edit_userinfo_tv_name));
		tap(edit, R.id.edit_userinfo_iv_photo);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A few bytes in a temporary file, handed back as a file Uri as if the user picked it.
		File photo = File.createTempFile("photo", ".png");
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(photo.toPath(), bytes);
		// Delivers the pick result to the edit screen as a completed activity result.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForToast("头像修改成功");
		// The server must serve back exactly the uploaded bytes under the file name it stored as
		// the user's photo.
		try (java.io.InputStream kept = new URL(System.getProperty("app.server") + "/files/" + user.photo).openStream()) {
			assertTrue(Arrays.equals(bytes, kept.readAllBytes()));
		}
		synchronized (server.store) {
			user.name = "王小明";      // renamed meanwhile, so the reload shows
		}
		back(edit, centre);
		waitFor(() -> text(centre, R.id.userinfo_tv_username).equals("王小明"));
	}

	@Test
	public void theCooperationFormIsSentAndABlankFieldRefused() {
		login();
		UserInfoActivity centre = open(UserInfoActivity.class);
		tap(centre, R.id.userinfo_ll_coffee);
		CooperationActivity form = follow(centre, CooperationActivity.class);
		type(form, R.id.cooperation_et_name, "赵六");
		tap(form, R.id.cooperation_bt_send);
		// With only the name filled, sending is refused at once with a toast.
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(form, R.id.cooperation_et_phone, "13800000000");
		type(form, R.id.cooperation_et_content, "想做家电维修加盟");
		tap(form, R.id.cooperation_bt_send);
		waitForToast("提交成功,我们会尽快与您联系");
		// A successful send closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void feedbackReachesTheServerAndABlankOneIsRefused() {
		Store.User user = login();
		UserInfoActivity centre = open(UserInfoActivity.class);
		tap(centre, R.id.userinfo_ll_feedback);
		UserFeedbackActivity feedback = follow(centre, UserFeedbackActivity.class);
		tap(feedback, R.id.user_feedback_bt_subComplaint);
		// An empty feedback is refused with a toast, so the server's list later holds only the one
		// real entry.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.user_feedback_et_content, "师傅来得很快");
		tap(feedback, R.id.user_feedback_bt_subComplaint);
		waitFor(feedback::isFinishing);
		assertEquals(Arrays.asList("师傅来得很快"), user.feedback);
	}

	@Test
	public void helpQuestionsExpandToAnswersAndTheHotlineIsDialled() {
		HelpActivity help = open(HelpActivity.class);
		ListView questions = help.findViewById(R.id.exlistview);
		// The five question groups start collapsed.
		assertEquals(5, rows(questions).size());
		// Expanding group 1 inserts its answer as row 2, right below it.
		questions.performItemClick(null, 1, 1);
		assertTrue(rows(questions).get(2).contains("一旦评价即不可修改"));
		tapText(help, "拨打客服电话");
		Intent dial = shadowOf(help).getNextStartedActivity();
		// The hotline uses ACTION_DIAL, which only fills in the dialler and needs no call
		// permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void theAgreementLinkShowsItsPageWithTitle() {
		RegisterActivity register = open(RegisterActivity.class);
		tap(register, R.id.tv_shunxiu_protocol);
		WebViewActivity page = follow(register, WebViewActivity.class);
		// The register screen's agreement link opens the web page screen with its title set and
		// the agreement page loaded.
		assertEquals("用户协议", text(page, R.id.tv_title));
		WebView web = page.findViewById(R.id.webview_activity);
		assertEquals("https://www.repair.example/appwap/alone/index/5", shadowOf(web).getLastLoadedUrl());
	}

	// ---- rules the jobs rest on ----

	@Test
	public void listsLoadTheirNextPageAtTheEnd() throws IOException {
		Store.User user = login();
		String addressId = address(user, "张三").id;
		// 21 evaluated orders are one more than a first page of 20, both in the order list and in
		// the evaluations list.
		for (int i = 1; i <= 21; i++) {
			evaluated(order(user, addressId, "订单" + i, ""), "评价" + i);
		}
		MyOrderActivity orders = open(MyOrderActivity.class);
		later(100);
		ListView all = tab(orders, 0).getView().findViewById(R.id.fg_lmlv_wait_service);
		toTheEnd(all, 20);
		toTheEnd(all, 21);
		// Newest first, so the 21st row, index 20, is the first order made.
		assertTrue(rows(all).get(20).contains("订单1"));

		DetailsevaluationActivity evaluations = open(DetailsevaluationActivity.class);
		ListView list = evaluations.findViewById(R.id.lv_detail);
		toTheEnd(list, 20);
		toTheEnd(list, 21);
		assertTrue(rows(list).get(20).contains("评价1"));

		// With the address made earlier in this test that is 101, one more than a first page of
		// 100.
		for (int i = 1; i <= 100; i++) address(user, "地址" + i);
		ServiceAddressManageActivity book = open(ServiceAddressManageActivity.class);
		ListView addresses = book.findViewById(R.id.service_address_manage_lv);
		toTheEnd(addresses, 100);
		toTheEnd(addresses, 101);

		// 101 moves are again one more than the wallet log's page of 100.
		synchronized (server.store) {
			for (int i = 1; i <= 101; i++) {
				Store.Move move = new Store.Move();
				move.paytype = 1;
				move.oid = "O" + i;
				move.price = "1.00";
				move.time = "1500000000";
				user.moves.add(move);
			}
		}
		ActivityController<WalletActivity> wallet = launch(WalletActivity.class, new Intent(context(), WalletActivity.class));
		ListView log = wallet.get().findViewById(R.id.listView);
		toTheEnd(log, 100);
		toTheEnd(log, 101);
		wallet.pause().resume();      // back on the wallet, its log starts again at the first page
		// Waits until the log is no longer 101 rows, then checks that it holds exactly the first
		// page again rather than more rows appended.
		waitLate(() -> rows(log).size() != 101);
		assertEquals(100, rows(log).size());
	}

	@Test
	@Config(shadows = ShadowPlaces.class)
	public void anAddressEditedWithANewPlaceTakesItsCoordinatesAndTown() {
		Store.Address address = address(login(), "张三");
		ShadowPlaces.places = Arrays.asList(place("天坛公园", "天坛东里甲1号", 39.882, 116.41));
		ServiceAddressManageActivity book = open(ServiceAddressManageActivity.class,
				new Intent(context(), ServiceAddressManageActivity.class).putExtra("msg1", 1));
		ListView rows = book.findViewById(R.id.service_address_manage_lv);
		waitFor(() -> rows(rows).size() == 1);
		rows.performItemClick(null, 0, 0);
		EditAddressInfoActivity edit = follow(book, EditAddressInfoActivity.class);
		tap(edit, R.id.eidt_address_et_address);
		pickPlace(edit, "天坛");
		tap(edit, R.id.tv_fun);
		waitForToast("地址修改成功");
		// All five fields follow the new place; the longitude 116.41 is stored as "116.41".
		assertEquals(Arrays.asList("天坛公园", "天坛东里甲1号", "北京市", "39.882", "116.41"),
				Arrays.asList(address.useraddress, address.detailedaddress, address.town, address.lat, address.lng));
	}

	@Test
	@Config(shadows = ShadowPlaces.class)
	public void thePlaceSearchListsNearbyPlacesOnOpeningAndSaysWhenAKeywordFindsNone() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.909);
		here.setLongitude(116.459);
		// A last known GPS fix lets the search screen ask the geocoder for nearby places as soon
		// as it opens.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ShadowPlaces.places = Arrays.asList(place("国贸大厦", "建国门外大街1号", 39.909, 116.459), place("国贸商城", "建国门外大街1号", 39.910, 116.460));
		LocationAndPoiSearchActivity search = open(LocationAndPoiSearchActivity.class);
		ListView places = search.findViewById(R.id.poi_search_lv);
		// The shadow returns both places for any coordinates, so two rows appear.
		waitFor(() -> rows(places).size() == 2);
		tap(search, R.id.poi_search_bt_search);
		// An empty keyword is refused at once.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		type(search, R.id.poi_search_et_keyword, "天坛");
		tap(search, R.id.poi_search_bt_search);
		waitForToast("没有找到相关地点");
		// A keyword matching no feature name leaves the list empty.
		assertEquals(0, rows(places).size());
	}

	// ---- helpers ----

	/** An address kept on the server as the address form leaves it. */
	private static Store.Address address(Store.User user, String name) {
		// The id is the user's uid, a dash and the map's size before insertion, so uid "u7" gets
		// "u7-0" and then "u7-1". The place, street, town and coordinates are fixed, so tests can
		// check which fields an edit changed.
		Store.Address a = new Store.Address();
		synchronized (server.store) {
			a.id = user.uid + "-" + user.addresses.size();
			a.name = name;
			a.useraddress = "望京小区";
			a.detailedaddress = "朝阳路8号";
			a.town = "朝阳区";
			a.lng = "116.48";
			a.lat = "39.99";
			user.addresses.put(a.id, a);
		}
		return a;
	}

	/** An order made on the server as the order form sends it: one picture, an appointment time when given. */
	private static Store.Order order(Store.User user, String addressId, String content, String reachtime) throws IOException {
		// The query carries the user's credentials, the address and a fixed cid of 101; an empty
		// reachtime is sent as an empty value.
		String query = "uid=" + user.uid + "&token=" + user.token + "&addressid=" + addressId + "&mobile=" + user.mobile
				+ "&cid=101&content=" + URLEncoder.encode(content, "UTF-8") + "&reachtime=" + URLEncoder.encode(reachtime, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "/app/clientorder/orders?" + query).openConnection();
		c.setDoOutput(true);
		// Writing a multipart body with one part named "pic", using the boundary declared in the
		// header, makes the request a POST.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\npic\r\n--b--\r\n"
				.getBytes(StandardCharsets.UTF_8));
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Extracts the id from the JSON answer. The greedy leading .* makes it the last "id":"…"
		// pair, so {"data":{"id":"42"}} gives "42". If nothing matches, the whole answer is looked
		// up unchanged.
		return server.store.order(answer.replaceAll("(?s).*\"id\":\"([^\"]+)\".*", "$1"));
	}

	/** The order done by the first artisan and evaluated by the user. */
	private static void evaluated(Store.Order order, String comment) {
		synchronized (server.store) {
			// Taken by artisan "a1", set to status 8 and marked evaluated with the given comment
			// and fixed scores of 5, 4 and 3.
			server.store.take(order.id, "a1");
			server.store.setStatus(order.id, 8);
			order.isping = 1;
			order.acontent = comment;
			order.punctuality = 5;
			order.attitude = 4;
			order.skill = 3;
		}
	}

	private static Address place(String name, String street, double latitude, double longitude) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, street);
		// The locality is the same for every place, which the town checks expect.
		a.setLocality("北京市");
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		return a;
	}

	/** On the place search the screen started: finds the keyword, picks the first place and goes back with it. */
	private void pickPlace(Activity from, String keyword) {
		LocationAndPoiSearchActivity search = follow(from, LocationAndPoiSearchActivity.class);
		type(search, R.id.poi_search_et_keyword, keyword);
		tap(search, R.id.poi_search_bt_search);
		ListView places = search.findViewById(R.id.poi_search_lv);
		// Waits for exactly one row, so the keyword must match a single place in
		// ShadowPlaces.places.
		waitFor(() -> rows(places).size() == 1);
		places.performItemClick(null, 0, 0);
		back(search, from);
	}

	/** Lets the device's clock run on, for the screens that post their work late. */
	private static void later(long ms) {
		// Runs the main looper's tasks that fall due in the next ms milliseconds of its clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void waitLate(BooleanSupplier condition) {
		// Each poll advances the clock 100 ms before checking, so screens that post delayed loads
		// make progress between checks.
		waitFor(() -> {
			later(100);
			return condition.getAsBoolean();
		});
	}

	/** Scrolls the list to its last row once it has the given rows. */
	private void toTheEnd(ListView list, int rows) {
		// Waits for at least the given rows, then asserts exactly that many, so a list that loaded
		// too much fails here.
		waitLate(() -> rows(list).size() >= rows);
		assertEquals(rows, rows(list).size());
		// Selects the last data row: 20 rows and one footer give getCount 21, and 21 - 1 - 1
		// selects index 19. The following 100 ms let the list react and load its next page.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		later(100);
	}

	private static Fragment tab(MyOrderActivity orders, int page) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
		// fragment is found by that tag.
		return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myorder_viewpager + ":" + page);
	}

	/** The timetable's list for the given page (99999 is today). */
	private static ListView day(Fragment timetable, int page) {
		// Matches the child fragment whose "hello" argument holds the page number as text, and
		// throws when none does.
		for (Fragment f : timetable.getChildFragmentManager().getFragments()) {
			if (String.valueOf(page).equals(f.getArguments().getString("hello"))) return f.getView().findViewById(R.id.listView);
		}
		throw new AssertionError("no page " + page);
	}

	/** What each data row of a list shows, as its adapter draws it. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// No adapter gives no rows; header and footer rows are skipped.
		int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
		// Each row is drawn fresh, with no view to reuse.
		for (int i = list.getHeaderViewsCount(); i < end; i++) rows.add(shown(adapter.getView(i, null, list)));
		return rows;
	}

	/** The texts of the visible views of a tree, in order. */
	private static String shown(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		// Texts are joined with no separator, so contains checks can also match across
		// neighbouring views.
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(shown(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** Taps the control that shows the given text (or the row holding it). */
	private static void tapText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
	}
}
