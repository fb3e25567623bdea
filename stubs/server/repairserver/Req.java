package repairserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the server stand-in (written for this app): its parameters, uploaded pictures and the
 * {@code info} text of the answer, with the checks every path shares.
 */
final class Req {

	/** A refused call: its status (400, or 502 for a stale login) and the message shown to the user. */
	static final class Refused extends RuntimeException {
		final int status;

		Refused(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	final Map<String, String> params = new HashMap<>();
	final List<byte[]> pics = new ArrayList<>();
	final Store store;
	final String origin;
	String info = "操作成功";

	Req(Store store, String origin) {
		this.store = store;
		this.origin = origin;
	}

	static Refused refuse(String info) {
		return new Refused(400, info);
	}

	/** The trimmed value, "" when missing or sent as Java null. */
	String get(String key) {
		String v = params.get(key);
		return v == null || v.trim().equals("null") ? "" : v.trim();
	}

	/** A value that must not be blank; {@code what} is the refusal text. */
	String need(String key, String what) {
		String v = get(key);
		if (v.isEmpty()) throw refuse(what);
		return v;
	}

	int num(String key, int dflt) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	double amount(String key) {
		try {
			return Double.parseDouble(need(key, "请填写金额"));
		} catch (NumberFormatException e) {
			throw refuse("金额格式不正确");
		}
	}

	/** The logged-in user: uid and token must match its latest login; an older login's token gives 502. */
	Store.User user() {
		Store.User u = store.users.get(get("uid"));
		String token = get("token");
		if (u == null || token.isEmpty()) throw refuse("请先登录");
		if (token.equals(u.token)) return u;
		if (u.oldTokens.contains(token)) throw new Refused(502, "你的账号在其他地方登录");
		throw refuse("登录信息无效,请重新登录");
	}

	/** The user's order under {@code key}. */
	Store.Order order(Store.User u, String key) {
		Store.Order o = store.orderMap.get(need(key, "缺少订单编号"));
		if (o == null || !o.uid.equals(u.uid)) throw refuse("订单不存在");
		return o;
	}

	String url(String fileId) {
		return fileId.isEmpty() ? "" : origin + "/files/" + fileId;
	}

	String keep(byte[] bytes) {
		String id = "f" + store.next();
		store.files.put(id, bytes);
		return id;
	}

	/** A page of a list: page from 1, pagesize items. */
	<T> List<T> page(List<T> all, int dfltSize) {
		int size = Math.max(1, num("pagesize", dfltSize)), from = (Math.max(1, num("page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
