package repairserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP server, written for this app. Listens on 127.0.0.1 and answers every path
 * the app calls by its last segment (hosts and leading folders ignored) with {@code {"status","info","data"}}:
 * status 200 for success, 400 with a Chinese info for a refused call, 502 for a token of an older login.
 * Parameters come from the query string, url-encoded or multipart bodies; multipart files under "pic*"
 * are kept in memory and served back at {@code GET /files/<id>}.
 * <p>
 * State and test hooks are in {@link #store} (see {@link Store}). Run alone:
 * {@code java -cp <classes>:<gson.jar> repairserver.RepairServer [port]} (default 8090).
 */
public class RepairServer {

	/** One path: returns the answer's data (or throws {@link Req.Refused}) and may set {@code r.info}. */
	interface Path {
		Object call(Req r);
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	public final Store store = new Store();
	private final Map<String, Path> paths = new HashMap<>();
	private HttpServer http;

	public RepairServer() {
		new Accounts(store).addTo(paths);
		new Orders(store).addTo(paths);
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		RepairServer server = new RepairServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("repairserver listening on http://127.0.0.1:" + server.port());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				byte[] file;
				synchronized (store) {
					file = store.files.get(path.substring(7));
				}
				if (file == null) {
					answer(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
					answer(ex, 200, type == null ? "application/octet-stream" : type, file);
				}
				return;
			}
			Req r = new Req(store, "http://127.0.0.1:" + port());
			form(ex.getRequestURI().getRawQuery(), r);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.toLowerCase().startsWith("multipart/")) {
				multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
			} else {
				form(new String(body, StandardCharsets.UTF_8), r);
			}
			Map<String, Object> out;
			try {
				Path p = paths.get(path.substring(path.lastIndexOf('/') + 1));
				if (p == null) throw new Req.Refused(404, "接口不存在");
				Object data;
				synchronized (store) {
					data = p.call(r);
				}
				out = Req.map("status", 200, "info", r.info, "data", data == null ? Req.map() : data);
			} catch (Req.Refused e) {
				out = Req.map("status", e.status, "info", e.getMessage(), "data", Req.map());
			}
			answer(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 200, "application/json; charset=utf-8",
					GSON.toJson(Req.map("status", 500, "info", "服务器错误", "data", Req.map())).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** key=value&... pairs (query string or url-encoded body). */
	private static void form(String text, Req r) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts become params, non-empty file parts named pic* are kept as pictures. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;            // past the delimiter and its CRLF (or "--")
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, gap, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head), file = FILE.matcher(head);
			if (name.find()) {
				if (!file.find()) r.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				else if (name.group(1).startsWith("pic") && value.length > 0) r.pics.add(value);
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
			return i;
		}
		return -1;
	}
}
