package repairserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the home-repair server's data, written for this app: everything lives in memory.
 * Seeded only with what other programs maintain (the artisans and the craft tree); accounts, addresses
 * and orders come from the app's calls.
 * <p>
 * Test hooks (what the artisans' app and the payment provider do; all lock this store):
 * {@link #addUser}, {@link #user}, {@link #order}, {@link #orders}, {@link #take} (an artisan accepts),
 * {@link #quote} (an artisan quotes), {@link #setStatus} (any other move, e.g. 3 set off, 6 repair done
 * by the artisan, 8 finished), {@link #paid} (the payment provider's notice), and the public
 * {@link #artisans} list. Order fields are public and may be changed directly under the store's lock.
 */
public class Store {

	public static class User {
		public String uid, mobile, name, pwd, token = "", photo = "", defAddress = "";
		public int location = 1;
		public double balance;
		public final List<String> oldTokens = new ArrayList<>(), feedback = new ArrayList<>();
		public final Map<String, Address> addresses = new LinkedHashMap<>();
		public final List<Move> moves = new ArrayList<>();
	}

	public static class Address {
		public String id, name, detailedaddress, useraddress, town, lng, lat;
	}

	/** One wallet move: paytype 1 paid out, 2 paid in, 3 withdrawal (check 0 done, 1 pending). */
	public static class Move {
		public int paytype, check;
		public String oid, price, time;
	}

	public static class Artisan {
		public String uid, name, mobile, photo = "", cname, city, area;
		public double lat, lng;
		public int refuse, complete, punctuality, attitude, skill;

		Artisan(String uid, String name, String mobile, String cname, String area, double lat, double lng, int complete) {
			this.uid = uid; this.name = name; this.mobile = mobile; this.cname = cname; this.city = "北京市";
			this.area = area; this.lat = lat; this.lng = lng; this.complete = complete;
			refuse = 3; punctuality = 92; attitude = 95; skill = 90;
		}
	}

	/** An order. status as the app labels it; cancel 1 = cancelled; money in whole yuan. */
	public static class Order {
		public String id, orderid, uid, oid = "", artisan = "", content, mobile, addressid, address, name,
				cid = "", cname = "", fid = "", ctime, reception = "", onetime = "", twotime = "", endtime = "",
				remarks = "", acontent = "", reply = "", complaint = "";
		public double lng, lat;
		public int status = 1, before, cancel, addnum, addprice, artificial, material, receivables,
				isping, istou, isred, negotiate, punctuality, attitude, skill;
		public final List<String> pics = new ArrayList<>();

		public int total() {
			return artificial + material + addprice;
		}
	}

	/** Craft tree: group id, name, then "subId:subName" entries; groups 3-5 also take urgent orders. */
	private static final String[][] CRAFTS = {
			{"1", "家居维修", "101:桌椅维修", "102:柜门维修", "103:床具维修"},
			{"2", "安装打孔", "201:灯具安装", "202:挂件打孔", "203:卫浴安装"},
			{"3", "管道疏通", "301:马桶疏通", "302:下水道疏通", "303:地漏疏通"},
			{"4", "家电维修", "401:空调维修", "402:洗衣机维修", "403:热水器维修"},
			{"5", "水电维修", "501:水管维修", "502:电路维修", "503:开关插座"},
			{"6", "装修", "601:墙面粉刷", "602:地板铺设", "603:吊顶安装"}};
	private static final List<String> URGENT = Arrays.asList("3", "4", "5");

	public final List<Artisan> artisans = new ArrayList<>(Arrays.asList(
			new Artisan("a1", "王师傅", "13900000001", "家居维修,安装打孔", "东城区", 39.9100, 116.4000, 128),
			new Artisan("a2", "李师傅", "13900000002", "管道疏通", "东城区", 39.9125, 116.4090, 86),
			new Artisan("a3", "张师傅", "13900000003", "家电维修,水电维修", "西城区", 39.9050, 116.3850, 203),
			new Artisan("a4", "赵师傅", "13900000004", "装修", "朝阳区", 39.9210, 116.4430, 57)));

	final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String> codes = new HashMap<>();          // mobile|action -> SMS code
	final Map<String, Order> orderMap = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> recharges = new HashMap<>();      // recharge id -> uid
	final List<Map<String, String>> cooperation = new ArrayList<>(), errorLogs = new ArrayList<>();
	final Map<String, String[]> craftOf = new HashMap<>();      // craft id -> {name, group id}
	final Map<String, Object> skill = new LinkedHashMap<>();    // getSkill data
	private int seq = 1000;

	public Store() {
		List<Object> appointment = new ArrayList<>(), urgent = new ArrayList<>(), work = new ArrayList<>();
		work.add(Req.map("id", "-1", "name", "不限工种"));
		for (String[] g : CRAFTS) {
			List<Object> subs = new ArrayList<>();
			for (int i = 2; i < g.length; i++) {
				String[] s = g[i].split(":");
				subs.add(Req.map("id", s[0], "name", s[1], "sub", ""));
				craftOf.put(s[0], new String[]{s[1], g[0]});
			}
			craftOf.put(g[0], new String[]{g[1], g[0]});
			Map<String, Object> group = Req.map("id", g[0], "name", g[1], "sub", subs);
			appointment.add(group);
			if (URGENT.contains(g[0])) urgent.add(group);
			work.add(Req.map("id", g[0], "name", g[1]));
		}
		skill.put("appointmentList", appointment);
		skill.put("urgentList", urgent);
		skill.put("workType", work);
	}

	synchronized String next() {
		return String.valueOf(++seq);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	User byMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	/** Names of the comma-joined craft ids, and the group of the first one: {cname, fid}. */
	String[] crafts(String ids) {
		StringBuilder names = new StringBuilder();
		String fid = "";
		for (String id : ids.split(",")) {
			String[] c = craftOf.get(id.trim());
			if (c == null) continue;
			if (names.length() > 0) names.append(',');
			names.append(c[0]);
			if (fid.isEmpty()) fid = c[1];
		}
		return new String[]{names.toString(), fid};
	}

	Artisan artisan(String uid) {
		for (Artisan a : artisans) if (a.uid.equals(uid)) return a;
		return null;
	}

	void move(User u, int paytype, int check, String oid, double price) {
		Move m = new Move();
		m.paytype = paytype; m.check = check; m.oid = oid; m.price = money(price); m.time = now();
		u.moves.add(0, m);
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** Day of a timestamp as yyyy-M-d, in this machine's zone. */
	static String day(String stamp) {
		return new SimpleDateFormat("yyyy-M-d").format(new Date(Long.parseLong(stamp) * 1000));
	}

	// ---- test hooks ----

	/** Makes an account directly (the register flow needs an SMS code). */
	public synchronized User addUser(String mobile, String pwd) {
		User u = new User();
		u.uid = next(); u.mobile = mobile; u.pwd = pwd; u.name = mobile;
		users.put(u.uid, u);
		return u;
	}

	public synchronized User user(String mobile) {
		return byMobile(mobile);
	}

	public synchronized Order order(String id) {
		return orderMap.get(id);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<>(orderMap.values());
	}

	/** An artisan accepts the order (status 2); artisanUid null takes the one the user booked, else the first. */
	public synchronized void take(String id, String artisanUid) {
		Order o = orderMap.get(id);
		String a = artisanUid != null ? artisanUid : !o.oid.isEmpty() ? o.oid : artisans.get(0).uid;
		o.artisan = a;
		setStatus(id, 2);
	}

	/** The artisan's quote: status 11 (议价中) with the costs set. */
	public synchronized void quote(String id, int artificial, int material) {
		Order o = orderMap.get(id);
		o.artificial = artificial;
		o.material = material;
		setStatus(id, 11);
	}

	/** Any other move made on the artisans' side; the order gets its red dot. */
	public synchronized void setStatus(String id, int status) {
		Order o = orderMap.get(id);
		o.status = status;
		o.isred = 1;
		if (status == 7 || status == 8) o.endtime = now();
	}

	/** The payment provider's notice: a recharge id credits the wallet, an order number pays that order. */
	public synchronized boolean paid(String payId, double amount) {
		User u = users.get(recharges.remove(payId));
		if (u != null) {
			u.balance += amount;
			move(u, 2, 0, payId, amount);
			return true;
		}
		for (Order o : orderMap.values()) {
			if (o.orderid.equals(payId) && o.status == 61) {
				setStatus(o.id, 7);
				return true;
			}
		}
		return false;
	}
}
