package repairserver;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in paths for orders, their status moves, evaluations, complaints, crafts and the artisan
 * map, written for this app. Statuses as the app labels them: 1 waiting, 2 to set off, 3 set off,
 * 4/11 bargaining (11 = quote to confirm), 5/6 repairing, 61 to pay, 7 warranty, 8 done, -2 complained.
 */
final class Orders {

	private static final Gson GSON = new Gson();
	private final Store store;

	Orders(Store store) {
		this.store = store;
	}

	void addTo(Map<String, RepairServer.Path> p) {
		p.put("orders", this::save);
		p.put("orderList", this::list);
		p.put("orderShaft", this::shaft);
		p.put("orderDetail", this::detail);
		p.put("delOrder", this::cancel);
		p.put("addPrice", this::addPrice);
		p.put("negotiateCancelOrder", r -> negotiate(r, 1, "等待技工确认"));
		p.put("notAgreeToCancelTheOrderPush", r -> negotiate(r, 0, "您拒绝了取消订单"));
		p.put("expungeUserOrder", this::agreeCancel);
		p.put("renegotiationOrder", this::renegotiate);
		p.put("isoffer", this::confirmQuote);
		p.put("quoteOrder", r -> step(r, "id", 11, 5, "确认报价"));
		p.put("affirmArrive", r -> step(r, "id", 3, 4, "确认到达成功"));
		p.put("maintainAccomplish", this::accomplish);
		p.put("linePrice", this::offlinePay);
		p.put("checkWallet", this::walletPay);
		p.put("orderComplain", r -> complain(r, "orderid"));
		p.put("subComplaint", r -> complain(r, "id"));
		p.put("cancelComplain", r -> step(r, "orderid", -2, -3, "您取消了投诉"));
		p.put("subCommon", this::evaluate);
		p.put("commonList", this::evaluations);
		p.put("artisanFind", this::artisans);
		p.put("getSkill", r -> store.skill);
		p.put("fatherTypeOfWork", this::craftNames);
		p.put("getNoRed", this::unread);
	}

	/** New order (no id) or edit of a waiting or cancelled one (id; pictures listed in "del" removed). */
	private Object save(Req r) {
		Store.User u = r.user();
		boolean isNew = r.get("id").isEmpty();
		Store.Order o = isNew ? new Store.Order() : r.order(u, "id");
		if (!isNew && o.status != 1 && o.cancel == 0) throw Req.refuse("订单已被接单,不能修改");
		Store.Address a = u.addresses.get(r.need("addressid", "请选择地址"));
		if (a == null) throw Req.refuse("地址不存在");
		String content = r.need("content", "请填写维修内容"), mobile = r.need("mobile", "请填写联系电话");
		String reception = "", oid = r.get("oid");
		if (!r.get("reachtime").isEmpty()) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				f.setLenient(false);
				reception = String.valueOf(f.parse(r.get("reachtime")).getTime() / 1000);
			} catch (ParseException e) {
				throw Req.refuse("预约时间格式不正确");
			}
		}
		if (!oid.isEmpty() && store.artisan(oid) == null) throw Req.refuse("技工不存在");
		List<String> pics = new ArrayList<>(o.pics);
		for (String url : r.get("del").replaceAll("[\\[\\]\"]", "").split(",")) pics.remove(url.substring(url.lastIndexOf('/') + 1).trim());
		if (pics.isEmpty() && r.pics.isEmpty()) throw Req.refuse("请上传维修图片");
		for (byte[] pic : r.pics) pics.add(r.keep(pic));
		if (isNew || o.cancel != 0) {     // published again: a fresh wait
			if (isNew) {
				o.id = store.next();
				o.orderid = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + o.id;
				o.uid = u.uid;
				store.orderMap.put(o.id, o);
			}
			o.ctime = Store.now();
			o.status = 1; o.cancel = 0; o.addnum = 0; o.addprice = 0; o.negotiate = 0;
			o.onetime = ""; o.twotime = ""; o.endtime = ""; o.artisan = "";
		}
		o.pics.clear();
		o.pics.addAll(pics);
		o.addressid = a.id;
		o.address = a.useraddress + a.detailedaddress;
		o.name = a.name;
		o.lng = parse(a.lng);
		o.lat = parse(a.lat);
		o.content = content;
		o.mobile = mobile;
		o.reception = reception;
		if (isNew || !oid.isEmpty()) o.oid = oid;   // an edit keeps the booked artisan
		o.cid = r.get("cid");
		String[] craft = store.crafts(o.cid);
		o.cname = craft[0];
		o.fid = craft[1];
		r.info = isNew ? "订单发布成功" : "订单修改成功";
		return Req.map("id", o.id);
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> item(Store.Order o) {
		return Req.map("id", o.id, "orderid", o.orderid, "status", o.status, "cancel", o.cancel, "isred", o.isred,
				"ctime", o.ctime, "reception", o.reception, "content", o.content, "cname", o.cname, "address", o.address);
	}

	private List<Store.Order> mine(Store.User u) {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : store.orderMap.values()) if (o.uid.equals(u.uid)) list.add(o);
		return list;
	}

	/** Tabs: "" every order not cancelled, "kuan" to pay, "evaluate" to evaluate; newest first. */
	private Object list(Req r) {
		String type = r.get("type");
		if (!Arrays.asList("", "kuan", "evaluate").contains(type)) throw Req.refuse("参数错误");
		List<Store.Order> all = mine(r.user());
		Collections.reverse(all);
		all.removeIf(o -> o.cancel != 0 || type.equals("kuan") && o.status != 61
				|| type.equals("evaluate") && (o.status != 7 && o.status != 8 || o.isping != 0));
		List<Object> list = new ArrayList<>();
		for (Store.Order o : r.page(all, 20)) list.add(item(o));
		return Req.map("list", list);
	}

	/** The user's orders (cancelled ones too) made on year-month-day. */
	private Object shaft(Req r) {
		String day = r.num("year", 0) + "-" + r.num("month", 0) + "-" + r.num("day", 0);
		List<Object> list = new ArrayList<>();
		for (Store.Order o : mine(r.user())) if (Store.day(o.ctime).equals(day)) list.add(item(o));
		return Req.map("list", list);
	}

	private Object detail(Req r) {
		Store.User u = r.user();
		Store.Order o = r.order(u, "id");
		o.isred = 0;
		Map<String, Object> d = item(o);
		List<String> urls = new ArrayList<>();
		for (String f : o.pics) urls.add(r.url(f));
		d.putAll(Req.map("addressid", o.addressid, "name", o.name, "amobile", o.mobile, "cateid", o.cid, "fid", o.fid,
				"lng", o.lng, "lat", o.lat, "nowtime", Store.now(), "addnum", o.addnum, "onetime", o.onetime,
				"twotime", o.twotime, "addprice", o.addprice, "raise", o.addprice, "artificial", "" + o.artificial,
				"material", "" + o.material, "total", o.total(), "remarks", o.remarks, "endtime", o.endtime,
				"receivables", o.receivables, "isping", o.isping, "istou", o.istou, "username", u.name,
				"acontent", o.acontent, "aattitude", "" + o.attitude, "apunctuality", "" + o.punctuality,
				"askill", "" + o.skill, "notify", r.origin + "/app/checkpay/notify", "pic", Req.map("pic", urls, "thumb", urls)));
		Store.Artisan a = store.artisan(o.artisan);
		boolean has = a != null;
		d.putAll(Req.map("photo", has ? a.photo : "", "artisanname", has ? a.name : "", "mobile", has ? a.mobile : "",
				"refuse", has ? a.refuse : 0, "accomplish", has ? a.complete : 0, "punctuality", "" + (has ? a.punctuality : 0),
				"serve", "" + (has ? a.attitude : 0), "skill", "" + (has ? a.skill : 0), "alng", has ? a.lng : 0, "alat", has ? a.lat : 0,
				"distance", has ? (int) meters(a.lat, a.lng, o.lat, o.lng) : 0));
		return d;
	}

	/** Cancels an order not yet in repair; type "1" on a cancelled order deletes it. */
	private Object cancel(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.cancel != 0) {
			if (!r.get("type").equals("1")) throw Req.refuse("订单已取消");
			store.orderMap.remove(o.id);
			r.info = "订单已删除";
			return null;
		}
		if (!Arrays.asList(1, 2, 3, 4, 10, 11).contains(o.status)) throw Req.refuse("订单当前状态不能取消");
		o.cancel = 1;
		o.endtime = Store.now();
		r.info = "订单已取消";
		return null;
	}

	/** Raise while waiting (at most twice): price is the whole raise (0 = wait on), the raise time kept. */
	private Object addPrice(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.status != 1 || o.cancel != 0) throw Req.refuse("订单已被接单或已取消");
		if (o.addnum >= 2) throw Req.refuse("最多加价两次");
		int price = r.num("price", -1);
		if (price < 0) throw Req.refuse("加价金额不正确");
		if (price > 0) o.addprice = price;
		o.addnum++;
		if (o.addnum == 1) o.onetime = Store.now(); else o.twotime = Store.now();
		r.info = "加价成功";
		return null;
	}

	/** An order with an artisan, not cancelled and not yet in repair. */
	private Store.Order open(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.cancel != 0 || !Arrays.asList(2, 3, 4, 10, 11).contains(o.status)) throw Req.refuse("订单当前状态不能协商取消");
		return o;
	}

	/** The user asks to cancel (1) or refuses the artisan's request (0). */
	private Object negotiate(Req r, int state, String info) {
		open(r).negotiate = state;
		r.info = info;
		return null;
	}

	private Object agreeCancel(Req r) {
		Store.Order o = open(r);
		o.negotiate = 0;
		o.cancel = 1;
		o.endtime = Store.now();
		r.info = "订单已取消";
		return null;
	}

	private Object renegotiate(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.status != 11 || o.cancel != 0) throw Req.refuse("当前没有待确认的报价");
		o.status = 4;
		o.artificial = 0;
		o.material = 0;
		r.info = "等待技工师傅重新报价";
		return null;
	}

	/** Moves the order under key from status {@code from} to {@code to} (-3: back to its status before the complaint). */
	private Object step(Req r, String key, int from, int to, String info) {
		Store.Order o = r.order(r.user(), key);
		if (o.status != from || o.cancel != 0) throw Req.refuse("订单当前状态不能进行此操作");
		o.status = to == -3 ? o.before : to;
		r.info = info;
		return null;
	}

	/** The quote is confirmed with the prices the customer saw; other prices are refused. */
	private Object confirmQuote(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (r.num("material", -1) != o.material || r.num("manpower", -1) != o.artificial) throw Req.refuse("报价已变更,请刷新后确认");
		return step(r, "id", 11, 5, "确认报价");
	}

	private Object accomplish(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.status != 5 && o.status != 6 || o.cancel != 0) throw Req.refuse("订单当前状态不能确认完成");
		o.status = 61;
		r.info = "维修完成";
		return null;
	}

	private Object offlinePay(Req r) {
		Store.Order o = r.order(r.user(), "id");
		if (o.status != 61) throw Req.refuse("订单当前不需要付款");
		o.receivables = 1;
		r.info = "支付成功,等待技工确认收款";
		return null;
	}

	/** Pays the order (by its number) from the wallet: the total leaves the balance; status 7. */
	private Object walletPay(Req r) {
		Store.User u = r.user();
		String number = r.need("orderid", "缺少订单编号");
		Store.Order o = null;
		for (Store.Order x : mine(u)) if (x.orderid.equals(number)) o = x;
		if (o == null) throw Req.refuse("订单不存在");
		if (o.status != 61) throw Req.refuse("订单当前不需要付款");
		if (o.total() > u.balance) throw Req.refuse("余额不足,请选择其他支付方式");
		u.balance -= o.total();
		store.move(u, 1, 0, o.orderid, o.total());
		o.status = 7;
		o.endtime = Store.now();
		r.info = "支付成功";
		return null;
	}

	private Object complain(Req r, String key) {
		Store.Order o = r.order(r.user(), key);
		String content = r.need("content", "请填写投诉内容");
		if (o.artisan.isEmpty() || o.cancel != 0) throw Req.refuse("订单还没有技工服务,不能投诉");
		if (o.status == -2) throw Req.refuse("订单正在投诉中");
		o.before = o.status;
		o.status = -2;
		o.istou = 1;
		o.complaint = content;
		r.info = "投诉已提交";
		return null;
	}

	private Object evaluate(Req r) {
		Store.Order o = r.order(r.user(), "id");
		int[] stars = {r.num("punctuality", 0), r.num("attitude", 0), r.num("skill", 0)};
		for (int s : stars) if (s < 1 || s > 5) throw Req.refuse("请发表完整评价");
		if (o.status != 7 && o.status != 8) throw Req.refuse("订单完成后才能评价");
		if (o.isping != 0) throw Req.refuse("订单已评价");
		o.punctuality = stars[0];
		o.attitude = stars[1];
		o.skill = stars[2];
		o.acontent = r.need("content", "请填写评价内容");
		o.isping = 1;
		r.info = "评价成功";
		return null;
	}

	/** The user's evaluations, newest first; content is JSON text of [{identity, content}] (1 = the user). */
	private Object evaluations(Req r) {
		List<Store.Order> all = mine(r.user());
		Collections.reverse(all);
		all.removeIf(o -> o.isping == 0);
		List<Object> list = new ArrayList<>();
		for (Store.Order o : r.page(all, 20)) {
			Store.Artisan a = store.artisan(o.artisan);
			List<Object> talk = new ArrayList<>();
			talk.add(Req.map("identity", "1", "content", o.acontent));
			if (!o.reply.isEmpty()) talk.add(Req.map("identity", "2", "content", o.reply));
			list.add(Req.map("oid", o.id, "icon", a == null ? "" : a.photo, "uname", a == null ? "" : a.name,
					"punctuality", o.punctuality, "attitude", o.attitude, "skill", o.skill, "content", GSON.toJson(talk)));
		}
		return list;
	}

	/** Artisans within distance metres of lat/lng, nearest first (list), and their areas within ten times that (list1). */
	private Object artisans(Req r) {
		r.user();
		double lat = parse(r.need("lat", "缺少位置")), lng = parse(r.need("lng", "缺少位置")), range = parse(r.get("distance"));
		if (range <= 0) range = 5000;
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, double[]> areas = new LinkedHashMap<>();   // name -> {lat sum, lng sum, count}
		for (Store.Artisan a : store.artisans) {
			double m = meters(lat, lng, a.lat, a.lng);
			if (m <= range) {
				list.add(Req.map("uid", a.uid, "aname", a.name, "photo", a.photo, "cname", a.cname, "city", a.city,
						"lat", a.lat, "lng", a.lng, "distance", Math.round(m), "refuse", a.refuse, "complete", "" + a.complete,
						"punctuality", a.punctuality, "attitude", a.attitude, "skill", a.skill));
			}
			if (m <= range * 10) {
				double[] s = areas.computeIfAbsent(a.area, k -> new double[3]);
				s[0] += a.lat; s[1] += a.lng; s[2]++;
			}
		}
		list.sort((x, y) -> Long.compare((Long) x.get("distance"), (Long) y.get("distance")));
		List<Object> list1 = new ArrayList<>();
		areas.forEach((name, s) -> list1.add(Req.map("name", name, "lat", s[0] / s[2], "lng", s[1] / s[2], "num", (int) s[2])));
		return Req.map("list", list, "list1", list1);
	}

	/** Great-circle distance in metres. */
	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private Object craftNames(Req r) {
		r.user();
		String names = store.crafts(r.need("aid", "请选择工种"))[0];
		if (names.isEmpty()) throw Req.refuse("工种不存在");
		return Req.map("name", names);
	}

	private Object unread(Req r) {
		int n = 0;
		for (Store.Order o : mine(r.user())) if (o.isred != 0 && o.cancel == 0) n++;
		return Req.map("num", n);
	}
}
