package repairserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in paths for accounts, SMS codes, the user centre, addresses and the wallet,
 * written for this app.
 */
final class Accounts {

	private static final SecureRandom RANDOM = new SecureRandom();
	private final Store store;

	Accounts(Store store) {
		this.store = store;
	}

	void addTo(Map<String, RepairServer.Path> p) {
		p.put("clientLogin", this::login);
		p.put("clientRegister", this::register);
		p.put("sendMcode", this::sendCode);
		p.put("findpwd", this::findPwd);
		p.put("editPwd", this::editPwd);
		p.put("bindMobile", this::bindMobile);
		p.put("rlog", this::logout);
		p.put("contre", this::centre);
		p.put("isSwitch", this::locationSwitch);
		p.put("editPhoto", this::editPhoto);
		p.put("cooperation", this::cooperation);
		p.put("subComplain", this::feedback);
		p.put("failLog", this::errorLog);
		p.put("getAddress", this::addresses);
		p.put("addAddress", this::saveAddress);
		p.put("delAddress", this::deleteAddress);
		p.put("defAddress", this::defaultAddress);
		p.put("walletPay", this::recharge);
		p.put("getPrice", this::balance);
		p.put("take", this::withdraw);
		p.put("walletLog", this::walletLog);
		p.put("notify", this::payNotice);
	}

	private Object login(Req r) {
		Store.User u = store.byMobile(r.need("mobile", "请填写手机号"));
		if (u == null || !u.pwd.equals(r.need("pwd", "请填写密码"))) throw Req.refuse("账号或密码错误");
		if (!u.token.isEmpty()) u.oldTokens.add(u.token);
		u.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		Store.Address a = u.addresses.get(u.defAddress);
		r.info = "登录成功";
		return Req.map("uid", u.uid, "token", u.token, "address", a == null ? "" : a.detailedaddress,
				"addressid", a == null ? "" : a.id, "name", a == null ? "" : a.name);
	}

	/** Checks and uses up the SMS code sent to mobile for action. */
	private void checkCode(Req r, String mobile, String action) {
		String code = r.need("code", "请填写验证码");
		if (!code.equals(store.codes.get(mobile + "|" + action))) throw Req.refuse("验证码错误");
		store.codes.remove(mobile + "|" + action);
	}

	private String newPwd(Req r, String key) {
		String pwd = r.need(key, "请填写密码");
		if (!pwd.equals(r.need("apwd", "请确认密码"))) throw Req.refuse("两次密码不一致");
		return pwd;
	}

	private Object register(Req r) {
		String name = r.need("name", "请填写用户名"), mobile = r.need("mobile", "请填写手机号"), pwd = newPwd(r, "pwd");
		if (store.byMobile(mobile) != null) throw Req.refuse("该手机号已注册");
		checkCode(r, mobile, "creguser");
		store.addUser(mobile, pwd).name = name;
		r.info = "注册成功";
		return null;
	}

	private Object sendCode(Req r) {
		String mobile = r.need("mobile", "请填写手机号"), action = r.need("action", "缺少验证类型");
		if (!mobile.matches("1\\d{10}")) throw Req.refuse("手机号码格式不正确");
		boolean known = store.byMobile(mobile) != null;
		if (action.equals("cfindpwd") && !known) throw Req.refuse("该手机号未注册");
		if (action.equals("creguser") && known) throw Req.refuse("该手机号已注册");
		if (action.equals("bindmobile")) {
			r.user();
			if (known) throw Req.refuse("该手机号已被绑定");
		} else if (!action.equals("creguser") && !action.equals("cfindpwd")) {
			throw Req.refuse("验证类型错误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.codes.put(mobile + "|" + action, code);
		r.info = "验证码已发送";
		return Req.map("code", code);
	}

	private Object findPwd(Req r) {
		String mobile = r.need("mobile", "请填写手机号"), pwd = newPwd(r, "pwd");
		Store.User u = store.byMobile(mobile);
		if (u == null) throw Req.refuse("该手机号未注册");
		checkCode(r, mobile, "cfindpwd");
		u.pwd = pwd;
		r.info = "密码已重置";
		return null;
	}

	private Object editPwd(Req r) {
		Store.User u = r.user();
		if (!u.pwd.equals(r.need("pwd", "请填写原密码"))) throw Req.refuse("原密码错误");
		u.pwd = newPwd(r, "npwd");
		r.info = "密码修改成功";
		return null;
	}

	private Object bindMobile(Req r) {
		Store.User u = r.user();
		String mobile = r.need("mobile", "请填写手机号");
		if (store.byMobile(mobile) != null) throw Req.refuse("该手机号已被绑定");
		checkCode(r, mobile, "bindmobile");
		u.mobile = mobile;
		r.info = "手机号绑定成功";
		return null;
	}

	private Object logout(Req r) {
		Store.User u = r.user();
		u.oldTokens.add(u.token);
		u.token = "";
		r.info = "已退出登录";
		return null;
	}

	/** The user centre: profile, balance, location switch and order figures (refuse/complain in %). */
	private Object centre(Req r) {
		Store.User u = r.user();
		int all = 0, cancelled = 0, complained = 0, done = 0;
		for (Store.Order o : store.orderMap.values()) {
			if (!o.uid.equals(u.uid)) continue;
			all++;
			if (o.cancel != 0) cancelled++;
			if (o.istou != 0) complained++;
			if (o.status == 7 || o.status == 8) done++;
		}
		Store.Address a = u.addresses.get(u.defAddress);
		return Req.map("photo", r.url(u.photo), "address", a == null ? "" : a.detailedaddress, "mobile", u.mobile,
				"name", u.name, "price", Store.money(u.balance), "location", u.location,
				"refuse", all == 0 ? 0 : cancelled * 100 / all, "complain", all == 0 ? 0 : complained * 100 / all, "complete", done);
	}

	private Object locationSwitch(Req r) {
		Store.User u = r.user();
		String type = r.get("type");
		if (!type.equals("1") && !type.equals("2")) throw Req.refuse("参数错误");
		u.location = type.equals("1") ? 1 : 0;
		r.info = u.location == 1 ? "已开启定位和推送" : "已关闭定位和推送";
		return null;
	}

	/** photo: the picture as base64 (a data: prefix is allowed); name, when given, renames the user. */
	private Object editPhoto(Req r) {
		Store.User u = r.user();
		String text = r.need("photo", "请选择头像");
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			throw Req.refuse("图片格式不正确");
		}
		if (bytes.length == 0) throw Req.refuse("图片格式不正确");
		u.photo = r.keep(bytes);
		if (!r.get("name").isEmpty()) u.name = r.get("name");
		r.info = "头像修改成功";
		return Req.map("photo", r.url(u.photo));
	}

	/** Cooperation form: name, mobile (or phone), content; a logged-in user is recorded too. */
	private Object cooperation(Req r) {
		String name = r.need("name", "请填写姓名"), mobile = r.get("mobile").isEmpty() ? r.get("phone") : r.get("mobile");
		if (mobile.isEmpty()) throw Req.refuse("请填写联系电话");
		String content = r.need("content", "请填写合作内容");
		String uid = r.get("uid").isEmpty() ? "" : r.user().uid;
		store.cooperation.add(Map.of("uid", uid, "name", name, "mobile", mobile, "content", content, "time", Store.now()));
		r.info = "提交成功,我们会尽快与您联系";
		return null;
	}

	private Object feedback(Req r) {
		Store.User u = r.user();
		u.feedback.add(r.need("content", "请填写反馈内容"));
		r.info = "感谢您的反馈";
		return null;
	}

	private Object errorLog(Req r) {
		store.errorLogs.add(Map.copyOf(r.params));
		return null;
	}

	private Object addresses(Req r) {
		Store.User u = r.user();
		List<Object> list = new ArrayList<>();
		for (Store.Address a : r.page(new ArrayList<>(u.addresses.values()), 100)) {
			list.add(Req.map("id", a.id, "name", a.name, "detailedaddress", a.detailedaddress, "useraddress", a.useraddress,
					"addresss", a.useraddress, "content", a.detailedaddress, "lng", a.lng, "lat", a.lat, "town", a.town,
					"isdef", a.id.equals(u.defAddress) ? 1 : 0));
		}
		return Req.map("list", list);
	}

	private Store.Address address(Req r, Store.User u) {
		Store.Address a = u.addresses.get(r.need("id", "缺少地址编号"));
		if (a == null) throw Req.refuse("地址不存在");
		return a;
	}

	/** Adds an address, or edits the one given by id; the first address becomes the default. */
	private Object saveAddress(Req r) {
		Store.User u = r.user();
		Store.Address a = r.get("id").isEmpty() ? new Store.Address() : address(r, u);
		a.name = r.need("name", "请填写联系人");
		a.detailedaddress = r.need("detailedaddress", "请填写详细地址");
		a.useraddress = r.get("useraddress");
		a.town = r.get("town");
		a.lng = r.get("lng");
		a.lat = r.get("lat");
		if (a.id == null) {
			a.id = store.next();
			u.addresses.put(a.id, a);
			if (u.defAddress.isEmpty()) u.defAddress = a.id;
			r.info = "地址添加成功";
		} else {
			r.info = "地址修改成功";
		}
		return Req.map("id", a.id);
	}

	private Object deleteAddress(Req r) {
		Store.User u = r.user();
		Store.Address a = address(r, u);
		u.addresses.remove(a.id);
		if (a.id.equals(u.defAddress)) u.defAddress = "";
		r.info = "地址已删除";
		return null;
	}

	private Object defaultAddress(Req r) {
		Store.User u = r.user();
		u.defAddress = address(r, u).id;
		r.info = "已设为默认地址";
		return null;
	}

	/** Starts a recharge: its id goes to the payment provider, whose notice credits the wallet. */
	private Object recharge(Req r) {
		Store.User u = r.user();
		if (!r.get("type").equals("1")) throw Req.refuse("参数错误");
		String id = "CZ" + Store.now() + store.next();
		store.recharges.put(id, u.uid);
		return Req.map("orderid", id, "url", r.origin + "/app/checkpay/notify");
	}

	private Object balance(Req r) {
		return Req.map("price", Store.money(r.user().balance));
	}

	/** Withdrawal to an alipay account: name, user (account), price; answers the new balance. */
	private Object withdraw(Req r) {
		Store.User u = r.user();
		r.need("name", "请填写真实姓名");
		r.need("user", "请填写支付宝账号");
		double price = r.amount("price");
		if (price <= 0) throw Req.refuse("提现金额不正确");
		if (price > u.balance) throw Req.refuse("余额不足");
		u.balance -= price;
		store.move(u, 3, 1, "", price);
		r.info = "您的提现已受理";
		return Req.map("price", Store.money(u.balance));
	}

	private Object walletLog(Req r) {
		List<Object> list = new ArrayList<>();
		for (Store.Move m : r.page(r.user().moves, 100)) {
			list.add(Req.map("paytype", m.paytype, "check", m.check, "oid", m.oid, "price", m.price, "time", m.time));
		}
		return Req.map("list", list);
	}

	/** The payment provider's notice (the url handed out by walletPay and orderDetail): orderid, price. */
	private Object payNotice(Req r) {
		if (!store.paid(r.need("orderid", "缺少订单编号"), r.amount("price"))) throw Req.refuse("订单不存在");
		return null;
	}
}
