// Stand-in for the app's own API servers (the *.example hosts) and for the coin exchanges named in
// res/values/arrays.xml plus www.okcoin.com's exchange rate; stubs/hosts maps them all to 127.0.0.1.
package com.allalia.mobile.btb.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers from state in memory: users, feedback, news / flash / events from stubs/server-data.txt,
 * the update check, and a ticker, depth book and K-line page for every quote-API array.
 */
public class StubServer {
	/** One feedback as the app posted it. */
	public record Feedback(String content, String contact) {}

	/** A quote-API array (its 18 items) and the price it serves, in the currency of its first price key. */
	static class Quote {
		String[] a;
		double price, base, high, low, vol;
		int n;
	}

	/** A user: registered name, nickname now shown; the HX (chat) account is "btb" + id, its code "BTB" + id. */
	static class User {
		int id;
		String user, name, email, pwd, sign = "";
		byte[] img;
	}

	static final double RATE = 6.2;
	static final int PAGE = 5;
	static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	static StubServer instance;
	static final Map<Integer, Double> pinned = new HashMap<>();
	static final List<Feedback> feedback = new ArrayList<>();
	static String latestVersion = "1.0", apkUrl = "http://api.service.example/download/BTBang.apk";

	HttpServer http;
	HttpsServer https;
	final Map<String, Quote> tickers = new HashMap<>(), depths = new HashMap<>(), klines = new HashMap<>();
	final Map<String, List<Map<String, Object>>> items = new HashMap<>();
	final List<User> users = new ArrayList<>();

	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			StubServer s = new StubServer();
			s.load();
			InetAddress lo = InetAddress.getLoopbackAddress();
			s.http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.http.port", 80)), 0);
			s.https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stub.https.port", 443)), 0);
			s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer h : new HttpServer[] { s.http, s.https }) {
				h.createContext("/", s::handle);
				h.setExecutor(Executors.newCachedThreadPool());
				h.start();
			}
			instance = s;
		}
		return instance;
	}

	/** Stops both listeners and forgets all state (users, feedback, set prices, latest version). */
	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance.https.stop(0);
			instance = null;
		}
		pinned.clear();
		feedback.clear();
		latestVersion = "1.0";
		apkUrl = "http://api.service.example/download/BTBang.apk";
	}

	/** Fixes the price of array {@code id}, in the currency of its first non-empty key of last / lastRmb. */
	public static synchronized void setPrice(int id, double price) {
		pinned.put(id, price);
	}

	/** The update check answers "update" when the asked version is lower; the APK is served at apkUrl's path. */
	public static synchronized void setLatest(String version, String url) {
		latestVersion = version;
		apkUrl = url;
	}

	public static synchronized List<Feedback> getFeedback() {
		return new ArrayList<>(feedback);
	}

	/** Adds a flash item created now, so the next getRefresh returns it. */
	public static synchronized void addFlash(String screenName, String text) {
		List<Map<String, Object>> l = instance.items.get("flash");
		l.add(flash(l.size() + 1, "1", screenName, LocalDateTime.now().format(T), text, "", ""));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server: " + instance.tickers.size() + " tickers, http :" + instance.http.getAddress().getPort()
				+ ", https :" + instance.https.getAddress().getPort());
	}

	static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---------------------------------------------------------------- loading

	void load() throws Exception {
		NodeList arrays = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.File(System.getProperty("stub.arrays", "src/main/res/values/arrays.xml")))
				.getElementsByTagName("string-array");
		for (int i = 0; i < arrays.getLength(); i++) {
			NodeList it = ((Element) arrays.item(i)).getElementsByTagName("item");
			if (it.getLength() != 18 || !it.item(0).getTextContent().trim().matches("\\d+"))
				continue;
			Quote q = new Quote();
			q.a = new String[18];
			for (int j = 0; j < 18; j++)
				q.a[j] = it.item(j).getTextContent().trim();
			int id = Integer.parseInt(q.a[0]);
			double usd = id / 1000 == 1 ? 240 : id / 1000 == 2 ? 1.8 : 0.02;
			q.base = usd * (1 + id % 50 / 500.0) * (q.a[7].isEmpty() ? RATE : 1);
			q.price = q.base;
			q.high = q.base * 1.02;
			q.low = q.base * 0.98;
			q.vol = 1000 + id % 97 * 10;
			tickers.putIfAbsent(key(q.a[4]), q);
			if (!q.a[5].isEmpty())
				depths.putIfAbsent(key(q.a[5]), q);
			if (!q.a[17].isEmpty())
				klines.putIfAbsent(key(q.a[17]), q);
		}
		for (String k : new String[] { "news", "flash", "event" })
			items.put(k, new ArrayList<>());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.data", "stubs/server-data.txt")), UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			List<Map<String, Object>> l = items.get(f[0]);
			int id = l == null ? 0 : l.size() + 1;
			switch (f[0]) {
			case "news":
				l.add(m("ID", id, "Type", Integer.parseInt(f[1]), "Title", f[2], "Source", f[3], "CreateTime", f[4],
						"Click", Integer.parseInt(f[5]), "Description", f[6], "Content", f[7],
						"SmallSrc", "http://app.newsapp.example/img/news" + id + ".png"));
				break;
			case "flash":
				l.add(flash(id, f[1], f[2], f[3], f[4], f[5], f[6]));
				break;
			case "event":
				l.add(m("ID", id, "City", f[1], "Charge", Double.parseDouble(f[2]), "Begindate", f[3], "Enddate", f[4],
						"Title", f[5], "Address", f[6], "Organizers", f[7], "Contactorg", f[8], "Chargeinfo", f[9],
						"Content", f[10], "Src", "http://app.coinboard.example/img/event" + id + ".png"));
				break;
			case "user":
				addUser(f[1], f[2], f[3]).sign = f[4];
				break;
			}
		}
	}

	static Map<String, Object> flash(int id, String type, String name, String time, String text, String retName, String retText) {
		return m("ID", id, "Type", Integer.parseInt(type), "Title", "", "Screen_name", name, "Created_at", time, "Text", text,
				"Ret_screen_name", retName, "Ret_text", retText, "Userid", String.valueOf(1000000000L + id),
				"RetUserid", retName.isEmpty() ? "" : String.valueOf(2000000000L + id),
				"Profile_image_url", "http://app.sample-host.example/img/flash" + id + ".png");
	}

	User addUser(String name, String email, String pwd) {
		User u = new User();
		u.id = 1001 + users.size();
		u.user = u.name = name;
		u.email = email;
		u.pwd = pwd;
		users.add(u);
		return u;
	}

	/** host + raw path + raw query, the way a request for {@code url} arrives. */
	static String key(String url) {
		URI u = URI.create(url);
		return u.getHost().toLowerCase() + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
	}

	// ---------------------------------------------------------------- requests

	void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath();
			String full = host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			Map<String, String> p = form(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, byte[]> files = new HashMap<>();
			if (type.startsWith("multipart/"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			else if (body.length > 0)
				p.putAll(form(new String(body, UTF_8)));
			Quote q;
			synchronized (StubServer.class) {
				if ((q = tickers.get(full)) != null)
					send(ex, 200, "application/json", json(ticker(q)));
				else if ((q = depths.get(full)) != null)
					send(ex, 200, "application/json", json(depth(q)));
				else if ((q = klines.get(full)) != null)
					send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + q.a[2] + " " + q.a[3] + " K线</h3><p>最新 "
							+ num(q.price) + "，最高 " + num(q.high) + "，最低 " + num(q.low) + "，成交量 " + num(q.vol) + "</p></body></html>");
				else
					api(ex, path, p, files);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	void api(HttpExchange ex, String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		User u;
		switch (path) {
		case "/api/index/getupdate":
			boolean update = Float.parseFloat(p.get("version")) < Float.parseFloat(latestVersion);
			send(ex, 200, "application/json", json(m("update", update, "url", update ? apkUrl : "", "Version", latestVersion,
					"AppUpdContent", update ? "比特帮 " + latestVersion + " 版；行情刷新更快；修复已知问题" : "")));
			return;
		case "/api/user/postreg":
			String status = p.getOrDefault("username", "").isEmpty() || p.getOrDefault("email", "").isEmpty()
					|| p.getOrDefault("userpwd", "").isEmpty() ? "2"
					: user("name", p.get("username")) != null ? "3" : user("email", p.get("email")) != null ? "4" : "1";
			if (status.equals("1"))
				addUser(p.get("username"), p.get("email"), p.get("userpwd"));
			send(ex, 200, "application/json", json(m("ID", status)));
			return;
		case "/api/user/postlogin":
			u = user("email", p.get("Email"));
			String t = u == null ? "2" : !u.pwd.equals(p.get("UserPwd")) ? "3" : "1";
			send(ex, 200, "application/json", json(m("Type", t, "qJsons", t.equals("1") ? info(u) : m())));
			return;
		case "/api/user/getuser":
			u = user("hx", p.get("username"));
			if (u == null)
				u = user("name", p.get("username"));
			if (u == null)
				send(ex, 404, "text/plain", "");
			else
				send(ex, 200, "application/json", json(info(u)));
			return;
		case "/api/user/PostScreenname":
			u = user("id", p.get("ID"));
			User other = user("name", p.get("Screenname"));
			boolean ok = u != null && !p.getOrDefault("Screenname", "").isEmpty() && (other == null || other == u);
			if (ok)
				u.name = p.get("Screenname");
			send(ex, 200, "text/plain", String.valueOf(ok));
			return;
		case "/api/user/postsignname":
			u = user("id", p.get("id"));
			if (u != null)
				u.sign = p.get("Signname").trim();
			send(ex, 200, "text/plain", String.valueOf(u != null));
			return;
		case "/app/appupload":
			u = user("id", p.get("id"));
			byte[] img = files.get("src");
			String r = u == null || img == null || img.length == 0 ? "0" : img.length > 5 << 20 ? "2" : "1";
			if (r.equals("1"))
				u.img = img;
			send(ex, 200, "text/plain", r);
			return;
		case "/api/feedback/postfb":
			feedback.add(new Feedback(p.get("Content"), p.get("Contact")));
			send(ex, 200, "text/plain", "true");
			return;
		case "/api/appnews/getlist":
			List<Map<String, Object>> news = new ArrayList<>();
			for (Map<String, Object> n : items.get("news"))
				if (n.get("Type").toString().equals(p.get("type")))
					news.add(n);
			send(ex, 200, "application/json", json(page("news", news, p)));
			return;
		case "/api/activities/getlist":
			send(ex, 200, "application/json", json(page("activities", items.get("event"), p)));
			return;
		case "/api/flash/getflash":
		case "/api/flash/getRefresh":
			List<Map<String, Object>> fl = new ArrayList<>();
			String since = p.containsKey("lasttime") ? p.get("lasttime").replace(' ', 'T') : "";
			for (Map<String, Object> f : items.get("flash"))
				if (f.get("Created_at").toString().compareTo(since) > 0)
					fl.add(f);
			fl.sort((x, y) -> y.get("Created_at").toString().compareTo(x.get("Created_at").toString()));
			send(ex, 200, "application/json", json(m("total", fl.size(), "flash", fl)));
			return;
		case "/api/appnews/getdetail":
		case "/api/flash/getdetail":
		case "/api/activities/getdetail":
			Map<String, Object> item = null;
			for (Map<String, Object> i : items.get(path.contains("news") ? "news" : path.contains("flash") ? "flash" : "event"))
				if (i.get("ID").toString().equals(p.get("id")))
					item = i;
			if (item == null) {
				send(ex, 404, "text/plain", "");
				return;
			}
			if (item.containsKey("Click"))
				item.put("Click", (Integer) item.get("Click") + 1);
			send(ex, 200, "application/json", json(item));
			return;
		case "/api/v1/exchange_rate.do":
			send(ex, 200, "application/json", json(m("rate", RATE)));
			return;
		}
		if (path.startsWith("/upload/") && (u = user("id", path.replaceAll("\\D", ""))) != null && u.img != null)
			send(ex, 200, "image/jpeg", u.img);
		else if (path.startsWith("/u/"))
			send(ex, 200, "text/html", "<html><body><h3>微博用户 " + path.substring(3) + "</h3></body></html>");
		else if (path.startsWith("/upload/") || path.startsWith("/img/"))
			send(ex, 200, "image/png", png(path));
		else if (path.equals(URI.create(apkUrl).getRawPath()))
			send(ex, 200, "application/vnd.android.package-archive", apk());
		else
			send(ex, 404, "text/plain", "");
	}

	User user(String by, String v) {
		for (User u : users)
			if (v != null && v.equals(by.equals("id") ? String.valueOf(u.id) : by.equals("hx") ? "btb" + u.id
					: by.equals("name") ? u.name : u.email))
				return u;
		return null;
	}

	/** The user as the app's HXUserInfo reads it. */
	static Map<String, Object> info(User u) {
		return m("ID", String.valueOf(u.id), "UserName", u.user, "UserPwd", u.pwd, "Screenname", u.name, "Email", u.email,
				"Signname", u.sign, "Profileimg", "http://sample-host.example/upload/" + u.id + ".jpg", "Header", "",
				"Accuracy", "0", "Number", "0", "Concount", "0", "Comcount", "0", "Rownum", String.valueOf(u.id - 1000),
				"Screennameencode", "btb" + u.id, "nicknameCode", "BTB" + u.id);
	}

	static Map<String, Object> page(String key, List<Map<String, Object>> all, Map<String, String> p) {
		int n = Integer.parseInt(p.getOrDefault("page", "1"));
		int from = Math.min(all.size(), Math.max(0, (n - 1) * PAGE));
		return m("total", all.size(), "page", n, key, all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	// ---------------------------------------------------------------- quotes

	Map<String, Object> ticker(Quote q) {
		int id = Integer.parseInt(q.a[0]);
		q.price = pinned.containsKey(id) ? pinned.get(id) : q.price + q.base * 0.001 * (q.n++ / 5 % 2 == 0 ? 1 : -1);
		q.high = Math.max(q.high, q.price);
		q.low = Math.min(q.low, q.price);
		q.vol += 1 + id % 7;
		long ts = System.currentTimeMillis() / 1000;
		Map<String, Object> root = m();
		if (id == 1166) {
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < 3; i++)
				l.add(fields(q, q.price * (1 + 0.01 * i), ts));
			root.put(q.a[6], l);
		} else if (q.a[6].isEmpty())
			root = fields(q, q.price, ts);
		else
			root.put(q.a[6], fields(q, q.price, ts));
		if (!q.a[9].isEmpty())
			root.put(q.a[9], ts);
		return root;
	}

	/** Ticker fields at keys a[7..14]; a price given in the array's own currency. */
	static Map<String, Object> fields(Quote q, double price, long ts) {
		boolean usd = !q.a[7].isEmpty();
		Map<String, Object> f = m();
		put(f, q.a[12], q.high);
		put(f, q.a[13], q.low);
		put(f, q.a[10], price * 1.0005);
		put(f, q.a[11], price * 0.9995);
		put(f, q.a[14], q.vol);
		put(f, q.a[7], price);
		put(f, q.a[8], usd ? price * RATE : price);
		if (!q.a[9].isEmpty())
			f.put(q.a[9], ts);
		return f;
	}

	static void put(Map<String, Object> f, String k, double v) {
		if (!k.isEmpty())
			f.put(k, new BigDecimal(v).round(new MathContext(8)).stripTrailingZeros());
	}

	/** 20 rows a side around the current price; asks run upwards where the app reads them in order, else downwards. */
	Map<String, Object> depth(Quote q) {
		int id = Integer.parseInt(q.a[0]);
		q.price = pinned.getOrDefault(id, q.price);
		boolean objects = id == 1071 || id == 1093 || id == 2072 || id == 2094;
		boolean ordered = objects || id == 1001 || id == 1007 || id == 2014 || id == 1089 || id == 2090;
		List<Object> asks = new ArrayList<>(), bids = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			int j = ordered ? i : 19 - i;
			asks.add(row(objects, q.price * (1 + 0.001 * (j + 1)), 0.5 + (j * 7 + id) % 10 * 0.3));
			bids.add(row(objects, q.price * (1 - 0.001 * (i + 1)), 0.5 + (i * 3 + id) % 10 * 0.4));
		}
		Map<String, Object> book = m();
		book.put(q.a[16], asks);
		book.put(q.a[15], bids);
		return id == 1089 ? m("btc_usd", book) : id == 2090 ? m("ltc_usd", book) : book;
	}

	static Object row(boolean object, double price, double amount) {
		BigDecimal p = new BigDecimal(price).round(new MathContext(8)).stripTrailingZeros();
		BigDecimal a = new BigDecimal(amount).round(new MathContext(4)).stripTrailingZeros();
		return object ? m("price", p, "amount", a) : List.of(p, a);
	}

	// ---------------------------------------------------------------- bytes

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(latestVersion.getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type.contains("charset") ? type : type + "; charset=utf-8", body.getBytes(UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty())
					p.put(URLDecoder.decode(kv.replaceAll("=.*", ""), UTF_8), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), UTF_8));
		return p;
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		for (String part : new String(body, ISO_8859_1).split("--" + boundary.replace("\"", ""))) {
			int h = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (h < 0 || n < 0 || n > h)
				continue;
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				files.put(name, v);
			else
				p.put(name, new String(v, UTF_8));
		}
	}

	// ---------------------------------------------------------------- JSON

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map<?, ?> m) {
			for (Map.Entry<?, ?> e : m.entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof Collection<?> c) {
			for (Object o : c)
				b.append(b.length() == 0 ? "[" : ",").append(json(o));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (v == null || v instanceof Number || v instanceof Boolean)
			return v instanceof BigDecimal d ? d.toPlainString() : String.valueOf(v);
		for (char c : v.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}

	static String num(double v) {
		return new BigDecimal(v).round(new MathContext(8)).stripTrailingZeros().toPlainString();
	}
}
