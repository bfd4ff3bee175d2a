/*
 * Stub server: a small working stand-in for the app's backend (the real one can't be had), used by the
 * tests and the start launcher. It serves 127.0.0.1 on an ephemeral port, tells each MyUrlHelper request by
 * its hex path token (as text, never decoded), decrypts the params with DESUtils' key and keeps per-device
 * state (users, balances, incomes, orders, invites, shares, offer states). Seed data: stubserver.properties.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
	/** verId the server reports; 0 reports the app's own version (no update). Tests set a newer one. */
	public static int latestVerId;
	/** Devices (imei or newId) answered 103 at start. */
	public static final Set<String> blacklist = new HashSet<String>();
	/** Devices whose package-upload reply ends in the status digit 1 (emulator). */
	public static final Set<String> emulators = new HashSet<String>();
	/** While set, the server is down: every request gets 503. */
	public static boolean down;
	/** The update the server reports is forced (forceUpdate 1). */
	public static boolean forceUpdate;
	/** While set, the server ignores Range, as an HTTP server may, and sends whole files with 200. */
	public static boolean ignoreRange;

	/** Seed data; a test may change a value (e.g. lock.dailyCap) and puts it back. */
	public static final Properties data = new Properties();
	static final Map<String, String> routes = new HashMap<String, String>();
	static final Map<String, User> users = new HashMap<String, User>();
	static final List<User> userList = new ArrayList<User>();
	static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final Random random = new Random(7);
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	static HttpServer server;
	static int registered;
	static String base;

	static {
		String[] table = {
			"E4357FC7BD00C3E100C8F19814585D52", "init", "0D536968C47A4816688F77EA14DBB82E", "suspicion",
			"8246C2FBDC93B59D66F7F241D29B3C7323A10AF76AF27EF1D7117F3945B91575", "cates",
			"47F5FCE8266CE7ED897219A5208B7AAD", "items", "9AE9BAD05D95ACB9322810A68BA785C5", "notices",
			"A6A0C58426D0B1E43A8635CEA5273E01", "notice", "05CDF581F7DAFF43B87C471AB48DA291", "invite",
			"641FB6E77BD53D0B73EC9C2375C4621965D42225A2C0DCFC67C4B26F15DC8461", "orders",
			"44FB690522370E164BB80BBC0D335668360510DD743DC1597CE3A7227CD950B3", "invtable",
			"2258A368697E15488E2FA8E73B0303AA360510DD743DC1597CE3A7227CD950B3", "incomes",
			"5BA54F149F823F5B91CF553AA9A09777", "register", "796CDB80500807443594915C40C43B5E", "profile",
			"A1F1073B6E4A90B5234E0BBF06ADFFE6360510DD743DC1597CE3A7227CD950B3", "advertInstall",
			"8B026F34FDD8F8A1EDB67D602213CDBC", "advertExpri", "DBDEC94C5B96BB5A364DDD7287221F06", "advertSign",
			"8EE9EDB6964E68134CAA53C458BEA250", "advertActive", "E496EB8FFAEC50DD5FF6DDDD1CD799A3", "share",
			"D283CC8CFD9F4CE80876B1A5D8C6FB51", "single", "34F93B9BFA4A4CBF34CE48604BD991B5", "exchange",
			"89D480CF7530C6D10E33C86D25162BCC", "alterPwd", "69CC63931256F841F1086CAC7C31577E", "top",
			"AFA7A6603544D5299DA0F71475BDC584", "newTask", "9C629AB8002D2C1F12D2B1AC29595485", "surveys",
			"996597162C8BA8A75E3F0976EA6AFA71", "userInfo",
			"9CF611DFCA4C7ACBBE3418D00A8115E265D42225A2C0DCFC67C4B26F15DC8461", "webExpri",
			"C01FAE1DF0D0450BBE33B7BE746D3302", "shareList",
			"7E45377412ABC810C5086198CB464BF547B58FAC835CAF4F8D037E4E084548A4", "lottery",
			"D0B2D1A198C3DA0216B6B32F6149C08647B58FAC835CAF4F8D037E4E084548A4", "lock",
			"EC9D67767F14D6B455721D9B23A9F35A", "packages", "0D0B04E69074CA2F1AAF38E57381841A", "sharePost"};
		for (int i = 0; i < table.length; i += 2)
			routes.put("9439E2FAA8594C99FEB2DA0E531BAB75" + table[i], table[i + 1]);
		routes.put("3774BA2CBAE08FA152A087ED26FA9FFD17D5C8D7F45CFF16319498CC71F25E68D18CCD038C6B53952095B4460E1E569E", "error");
		try {
			data.load(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver.properties"), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static final class User {
		String uid, imei, newId, nick = "", phone = "", qq = "", alipay = "", email = "", pwd = "", lotteryDay, lockDay, regDate;
		User inviter;
		int perInfo, isNew = 1, lockCount, registTimes;
		double total, balance, inviteIncome, surveyIncome, convertMoney, nextReward, lockToday;
		long nextTime;
		boolean expri;
		final List<Map<String, Object>> incomes = new ArrayList<Map<String, Object>>(), orders = new ArrayList<Map<String, Object>>();
		final Map<Integer, long[]> adverts = new HashMap<Integer, long[]>(); // advertId -> state, see advert()
		final Map<String, Integer> sdkCurrency = new HashMap<String, Integer>();
		final Set<String> done = new HashSet<String>(); // shares, surveys, downloads, reports
	}

	/** Starts the server (once) and returns its base URL "http://127.0.0.1:PORT". */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
			Thread t = new Thread(server::start); // a daemon starter makes the dispatcher a daemon: nothing waits for it
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base;
	}

	/**
	 * The setting: points the app's server addresses at this server (call after start(), in the class loader
	 * that runs the app). MyConstants' hosts end in "/" because the hex paths are appended to them directly.
	 */
	public static void applySetting() throws ReflectiveOperationException {
		Class<?> c = Class.forName("com.yang.lockscreen.utils.MyConstants");
		String old = (String) c.getField("DOMAIN_NAME").get(null), host = base + "/";
		for (String f : new String[] {"SEND_ALL_SOFT_PKG", "SEND_SHARE"})
			c.getField(f).set(null, host + ((String) c.getField(f).get(null)).substring(old.length()));
		for (String f : new String[] {"DOMAIN_NAME", "DNMAIN0", "DNMAIN1"})
			c.getField(f).set(null, host);
		for (String f : new String[] {"advUrlCn", "advUrlCnBackup", "advUrlCom"})
			Class.forName("com.xxx.andonesdk.util.AdvApiUrls").getField(f).set(null, base);
		try { // URLHelper is dead code and may stay out of the build
			for (String f : new String[] {"DOMAIN_NAME", "DOMAIN_NAME_0", "DOMAIN_NAME_1"})
				Class.forName("com.xxx.andonesdk.util.URLHelper").getField(f).set(null, base);
		} catch (ClassNotFoundException e) {
		}
	}

	/** Another device (imei) starts the app for the first time, installed from the invite of inviterImei. */
	public static synchronized void join(String imei, String inviterImei) throws IOException {
		reply("init", "", new HashMap<String, String>(Map.of("imei", imei, "newId", imei, "metaValue", inviterImei)));
	}

	/** An offer wall's server reports points a device (imei) earned on it (sdkId of the SDK list); the account gets 1 yuan a 10000. */
	public static synchronized void sdkPoints(String imei, String sdkId, int points) {
		users.get("i:" + imei).sdkCurrency.merge(sdkId, points, Integer::sum);
		credit(users.get("i:" + imei), "积分墙 " + item("sdk", Integer.parseInt(sdkId)).get("channelName"), points / 10000.0);
	}

	/** That device posts a share without pictures. */
	public static synchronized void post(String imei, String title, String content) throws IOException {
		reply("sharePost", "", new HashMap<String, String>(Map.of("imei", imei, "newId", imei, "title", title, "content", content)));
	}

	/** Forgets all devices, posts and test settings. */
	public static synchronized void reset() {
		users.clear();
		userList.clear();
		posts.clear();
		blacklist.clear();
		emulators.clear();
		latestVerId = registered = 0;
		down = forceUpdate = ignoreRange = false;
	}

	/** What the server recorded of a device (imei): its channel ("channel:id"), reports ("suspicion:type:sid:rImei"), uploads ("packages:pkgs"), ... */
	public static synchronized Set<String> done(String imei) {
		return new HashSet<String>(users.get("i:" + imei).done);
	}

	/** The staff's work on the exchange orders: every pending one is paid (1) or refused (2, money back). */
	public static synchronized void settleOrders(boolean paid) {
		for (User u : userList)
			for (Map<String, Object> o : u.orders)
				if (o.get("is_complete").equals(0)) {
					o.put("is_complete", paid ? 1 : 2);
					if (!paid) {
						u.balance += (Double) o.get("money");
						u.convertMoney -= (Double) o.get("money");
					}
				}
	}

	// ---------------------------------------------------------------- transport

	static void handle(HttpExchange ex) throws IOException {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(bo);
			byte[] body = bo.toByteArray();
			String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", ""), route = null, token = "", rest = "";
			for (Map.Entry<String, String> e : routes.entrySet())
				if (path.startsWith(e.getKey()) && (route == null || e.getKey().length() > token.length())) {
					route = e.getValue();
					token = e.getKey();
				}
			Map<String, String> p = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (route != null) {
				rest = path.substring(token.length());
				if (!route.equals("error")) p.putAll(params(decrypt(URLDecoder.decode(rest, "UTF-8"))));
			} else if (path.matches("(action/)?(Android|AndroidUser|Advert)/\\w+")) { // "//action/..." parses "action" as host
				route = path.substring(path.lastIndexOf('/') + 1);
			}
			for (String kv : query == null ? new String[0] : query.split("&")) {
				String[] a = kv.split("=", 2);
				String v = a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "";
				if (a[0].equals("p") && decrypt(v) != null) p.putAll(params(decrypt(v))); else p.put(a[0], v);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) multipart(type, body, p);
			else if (body.length > 0) for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
				String[] a = kv.split("=", 2);
				String v = a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "";
				if (a[0].equals("p") && decrypt(v) != null) p.putAll(params(decrypt(v))); else p.put(a[0], v);
			}
			if ("api".equals(route) && String.valueOf(p.get("p")).matches("\\d+")) { // the offer detail page
				route = null;
				path = "detail";
			}
			if (down) {
				send(ex, 503, "text/plain", new byte[0]);
				return;
			}
			if (route != null) {
				Object reply;
				synchronized (StubServer.class) {
					reply = reply(route, rest, p);
				}
				String text = reply instanceof String ? (String) reply : json(reply);
				send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			} else {
				file(ex, path, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Images, APKs (with Range) and HTML pages. */
	static void file(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		byte[] b;
		String type = "text/html; charset=utf-8";
		if (path.startsWith("apk/down")) { // an offer's download link: counts, then redirects to the file
			synchronized (StubServer.class) {
				user(p).done.add("down" + p.get("advertId"));
			}
			Map<String, String> o = item("offer", Integer.parseInt(p.get("advertId")));
			ex.getResponseHeaders().set("Location", base + "/apk/" + o.get("pkg") + ".apk");
			send(ex, 302, type, new byte[0]);
			return;
		} else if (path.endsWith(".apk")) {
			b = apk(path.substring(4, path.length() - 4));
			type = "application/vnd.android.package-archive";
			String range = ex.getRequestHeaders().getFirst("Range");
			// Only the open-ended form bytes=N- gets a 206 here. A closed range such as
			// bytes=0-99, a suffix range or several ranges fall through to a 200 with the whole
			// file, where HTTP range rules would send just the part asked for.
			if (range != null && !ignoreRange && range.matches("bytes=\\d+-")) {
				// A start past the end is clamped: for a 300-byte file, bytes=500- gives from 300,
				// Content-Range bytes 300-299/300 and an empty 206, where HTTP answers an
				// unsatisfiable range with 416.
				int from = Math.min(b.length, Integer.parseInt(range.substring(6, range.length() - 1)));
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(206, b.length - from == 0 ? -1 : b.length - from);
				ex.getResponseBody().write(b, from, b.length - from);
				ex.close();
				return;
			}
		} else if (path.endsWith(".png")) {
			b = files.containsKey(path) ? files.get(path) : PNG;
			type = "image/png";
		} else {
			Map<String, String> o = path.equals("detail") ? item("offer", num(p.get("p"), -1)) : null;
			String page = o != null ? "<h3>" + o.get("name") + "</h3><p>" + o.get("summary") + "</p><p>" + o.get("expri_exp") + ", " + o.get("expri_rewd") + "元</p>"
					: "<h3>" + (path.startsWith("json/SDK.jsp") ? "积分墙说明 " + p.get("id") : path.startsWith("web/invite") ? "邀请 " + p.get("uid") : "任务页 " + p.get("app_id")) + "</h3>";
			b = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
		}
		send(ex, 200, type, b);
	}

	/** A small zip named like the APK; its length is verSize. */
	static synchronized byte[] apk(String name) throws IOException {
		if (!files.containsKey(name)) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write(("stub apk " + name).getBytes(StandardCharsets.UTF_8));
			}
			files.put(name, bo.toByteArray());
		}
		return files.get(name);
	}

	static String decrypt(String s) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("gardazo1".getBytes(StandardCharsets.US_ASCII), "DES"));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			String[] a = kv.split("=", 2);
			m.put(a[0].trim(), a.length > 1 ? a[1] : "");
		}
		return m;
	}

	static void multipart(String type, byte[] body, Map<String, String> p) {
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.contains("name=\"")) continue;
			String head = part.substring(0, h), name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
			String value = part.substring(h + 4).replaceFirst("\r\n$", "");
			if (head.contains("filename=")) p.put("file:" + name, value);
			else p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- JSON and helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		// Doubles are sent rounded to three decimals with trailing zeros dropped, so 0.12345 goes
		// out as 0.123 and 2.0 as 2, unlike a JSON encoder that writes the value as it is.
		if (o instanceof Double) return BigDecimal.valueOf(Math.round((Double) o * 1000) / 1000.0).stripTrailingZeros().toPlainString();
		if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(long t, String f) {
		return new SimpleDateFormat(f, Locale.US).format(new Date(t));
	}

	static String today() {
		return date(System.currentTimeMillis(), "yyyyMMdd");
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Seed list entry N of a kind, its fields named by the kind's layout. */
	static Map<String, String> item(String kind, int n) {
		String v = data.getProperty(kind + "." + n);
		if (v == null) return null;
		String[] names = {"offer", "name,summary,pkg,size,lists,experienceType,expri_rewd,expri_time,expri_exp,sign_rewd,sign_time,sign_times,web",
				"cate", "name,convert_type,is_active,title,des1,des2", "item", "cate,name,money,is_active",
				"notice", "type,name,date,show_as_noti,ext", "survey", "name,summary,reward", "sdk", "channelName,sdkName,sdkStatus"};
		String[] keys = names[Arrays.asList(names).indexOf(kind) + 1].split(","), vals = v.split("\\|", -1);
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", String.valueOf(n));
		for (int i = 0; i < keys.length; i++) m.put(keys[i], vals[i]);
		return m;
	}

	static List<Map<String, String>> items(String kind) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (int n = 1; item(kind, n) != null; n++) l.add(item(kind, n));
		return l;
	}

	static double dbl(String s) {
		return Double.parseDouble(data.getProperty(s));
	}

	static User user(Map<String, String> p) {
		User u = users.get("n:" + p.get("newId"));
		if (u == null) u = users.get("i:" + p.get("imei"));
		if (u == null) {
			u = new User();
			if (p.containsKey("imei") || p.containsKey("newId")) userList.add(u);
		}
		if (p.get("newId") != null) users.put("n:" + (u.newId = p.get("newId")), u);
		if (p.get("imei") != null) users.put("i:" + (u.imei = p.get("imei")), u);
		return u;
	}

	static void credit(User u, String event, double money) {
		u.total += money;
		u.balance += money;
		u.incomes.add(0, m("event", event, "date", date(System.currentTimeMillis(), "yyyyMMddHHmmss"), "money", money));
	}

	static Map<String, Object> totals(User u, Object... kv) {
		Map<String, Object> m = m("s", 100, "total_income", u.total, "surplus_income", u.balance);
		m.putAll(m(kv));
		return m;
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = num(p.get("size"), 20), from = Math.max(0, num(p.get("page"), 1) - 1) * size;
		return size <= 0 ? l : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	static List<User> level(User u, int lev) {
		List<User> l = new ArrayList<User>();
		for (User f : userList) {
			User a = f.inviter;
			for (int i = 1; i < lev && a != null; i++) a = a.inviter;
			if (a != null && a == u) l.add(f);
		}
		return l;
	}

	static String shown(User u) {
		return enc(u.nick.isEmpty() ? u.uid : u.nick);
	}

	static Map<String, Object> offer(Map<String, String> o) {
		boolean web = o.get("web").equals("1");
		String id = o.get("id");
		Map<String, Object> m = m("id", Integer.valueOf(id), "name", o.get("name"), "logo", enc(base + "/img/offer" + id + ".png"),
				"summary", o.get("summary"), "show1", enc(base + "/img/offer" + id + "a.png"), "show2", enc(base + "/img/offer" + id + "b.png"),
				"pkg", o.get("pkg"), "cata", "null", "dnUrl", enc(base + (web ? "/web/task?app_id={}&imei={}&newId={}&version={}"
						: "/apk/down?advertId={}&imei={}&platform={}&version={}")), "size", o.get("size"), "net", 123,
				"experienceType", Integer.valueOf(o.get("experienceType")), "expri_rewd", Double.valueOf(o.get("expri_rewd")),
				"expri_time", Long.valueOf(o.get("expri_time")), "expri_exp", o.get("expri_exp"), "sign_rewd", Double.valueOf(o.get("sign_rewd")),
				"sign_time", Long.valueOf(o.get("sign_time")), "sign_times", Integer.valueOf(o.get("sign_times")), "sort", Integer.valueOf(id),
				"signal_type", 123);
		if (web) m.putAll(m("type", 5, "expriShow", 1, "dayReward", 1));
		return m;
	}

	/** Offer state: {signTimes, signTime, expriTime, isRightInstall, isCanExpri, isCanSign, active}. */
	static long[] advert(User u, int id) {
		if (!u.adverts.containsKey(id)) u.adverts.put(id, new long[] {0, 0, 0, 0, 1, 0, 0});
		return u.adverts.get(id);
	}

	static List<Object> surveys(User u) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> s : items("survey"))
			if (!u.done.contains("survey" + s.get("id")))
				l.add(m("name", s.get("name"), "logo", enc(base + "/img/survey" + s.get("id") + ".png"), "summary", s.get("summary"),
						"url", enc(base + "/web/survey?app_id=" + s.get("id")), "reward", Double.valueOf(s.get("reward")),
						"surveyUrl", enc(base + "/web/survey?app_id=" + s.get("id")), "sid", Integer.valueOf(s.get("id"))));
		return l;
	}

	// ---------------------------------------------------------------- the work

	static Object reply(String route, String rest, Map<String, String> p) throws IOException {
		User u = user(p);
		long now = System.currentTimeMillis();
		int id = num(p.get("advertId"), -1);
		List<Object> r = new ArrayList<Object>();
		switch (route) {
		case "init": {
			if (blacklist.contains(p.get("imei")) || blacklist.contains(p.get("newId"))) return m("s", 103);
			u.done.add("channel:" + p.get("channelId"));
			if (u.uid == null) {
				u.uid = String.valueOf(10001 + registered++);
				u.regDate = date(now, "yyyyMMddHHmmss");
				User inviter = users.get("i:" + p.get("metaValue"));
				if (inviter != null && inviter != u && inviter.uid != null) {
					u.inviter = inviter;
					credit(inviter, "邀请好友" + u.uid, dbl("inviteReward"));
					inviter.inviteIncome += dbl("inviteReward");
				}
				credit(u, "新用户注册", dbl("newUserReward"));
			} else u.isNew = 0;
			int ver = latestVerId > 0 ? latestVerId : num(p.get("ver"), 0);
			String name = String.valueOf(ver); // digits: About shows each one as a version part ("12" as "1.2")
			return totals(u, "r", m("uid", u.uid, "isPerinfo", u.perInfo, "canRegist", 1, "isNewUser", u.isNew, "moneyEnable", 1,
					"surveyEnable", 1, "sdkEnable", 1, "verId", ver, "verName", name, "verDes", "版本 " + ver + "(br/)锁屏赚钱",
					"verUrl", enc(base + "/apk/" + name + ".apk"), "verSize", apk(name).length, "forceUpdate", forceUpdate ? 1 : 0));
		}
		case "suspicion": case "error": case "register":
			u.done.add(route + ":" + p.get("type") + ":" + p.get("sid") + ":" + p.get("rImei") + rest);
			if (route.equals("register") && u.done.add("sign" + today())) u.registTimes++;
			return m("s", 100, "r", m("registTimes", u.registTimes));
		case "userInfo":
			return m("s", 100, "r", m("u_nick", enc(u.nick), "u_phone", u.phone, "u_alipay", enc(u.alipay), "u_email", enc(u.email), "u_qq", u.qq));
		case "invite":
			return m("s", 100, "r", m("u_inv_apk", enc(base + "/apk/invite-" + u.uid + ".apk"), "u_inv_apk_web", enc(base + "/web/invite?uid=" + u.uid)));
		case "profile": {
			String nick = URLDecoder.decode(p.getOrDefault("nick", ""), "UTF-8");
			for (User o : userList)
				if (o != u && !nick.isEmpty() && nick.equals(o.nick)) return m("s", 11);
			if (u.perInfo == 0) credit(u, "完善资料", dbl("perInfoReward"));
			u.perInfo = 1;
			u.nick = nick;
			u.phone = URLDecoder.decode(p.getOrDefault("phone", ""), "UTF-8");
			u.qq = URLDecoder.decode(p.getOrDefault("qq", ""), "UTF-8");
			u.alipay = URLDecoder.decode(p.getOrDefault("alipay", ""), "UTF-8");
			u.email = URLDecoder.decode(p.getOrDefault("email", ""), "UTF-8");
			u.pwd = URLDecoder.decode(p.getOrDefault("password", ""), "UTF-8");
			return m("s", 100);
		}
		case "alterPwd":
			if (!u.pwd.equals(URLDecoder.decode(p.getOrDefault("old_pwd", ""), "UTF-8"))) return m("s", 102);
			u.pwd = URLDecoder.decode(p.getOrDefault("new_pwd", ""), "UTF-8");
			return m("s", 100);
		case "lock": {
			List<String> rewards = Arrays.asList(data.getProperty("lock.rewards").split(","));
			String msg = null;
			if (!today().equals(u.lockDay)) { // first of the day: announces the next reward
				u.lockDay = today();
				u.lockToday = 0;
				u.nextTime = now;
			} else if (now < u.nextTime) msg = "RepeatReward";
			else if (u.lockToday + u.nextReward > dbl("lock.dailyCap") + 1e-9) msg = "totalReward greater than one yuan";
			else {
				credit(u, "解锁奖励", u.nextReward);
				u.lockToday += u.nextReward;
				u.nextTime = now + 3600000L;
			}
			if (msg == null) u.nextReward = Double.parseDouble(rewards.get(u.lockCount++ % rewards.size()));
			Map<String, Object> rr = m("reward", u.nextReward, "unLockSurplusTimes", u.nextTime);
			return msg == null ? totals(u, "r", rr) : m("s", 102, "msg", msg, "r", rr);
		}
		case "lottery": {
			if (!u.expri) return m("s", 102, "msg", "No FristExpri");
			if (today().equals(u.lotteryDay)) return m("s", 102, "msg", "RepeatPrize");
			String[] prizes = data.getProperty("lottery.prizes").split(",");
			int sum = 0, pick;
			for (String s : prizes) sum += num(s.split(":")[1], 0);
			pick = random.nextInt(sum);
			double reward = 0;
			for (String s : prizes)
				if ((pick -= num(s.split(":")[1], 0)) < 0) {
					reward = Double.parseDouble(s.split(":")[0]);
					break;
				}
			u.lotteryDay = today();
			credit(u, "摇一摇抽奖", reward);
			return totals(u, "r", m("reward", reward));
		}
		case "cates":
			for (Map<String, String> c : items("cate")) {
				double min = Double.MAX_VALUE;
				for (Map<String, String> i : items("item"))
					if (i.get("cate").equals(c.get("id"))) min = Math.min(min, Double.parseDouble(i.get("money")));
				r.add(m("id", Integer.valueOf(c.get("id")), "name", c.get("name"), "logo", enc(base + "/img/cate" + c.get("id") + ".png"),
						"des1", c.get("des1"), "des2", c.get("des2"), "money", min, "convert_type", Integer.valueOf(c.get("convert_type")),
						"is_acitive", Integer.valueOf(c.get("is_active")), "title", c.get("title")));
			}
			return m("s", 100, "r", r);
		case "items":
			for (Map<String, String> i : items("item"))
				if (i.get("cate").equals(p.get("cate")))
					r.add(m("id", Integer.valueOf(i.get("id")), "name", i.get("name"), "money", Double.valueOf(i.get("money")),
							"is_active", Integer.valueOf(i.get("is_active")), "showMoney", i.get("money") + "元"));
			return m("s", 100, "r", r);
		case "exchange": {
			Map<String, String> i = item("item", num(p.get("convertId"), -1));
			if (i == null || !i.get("is_active").equals("1")) return m("s", 102);
			double money = Double.parseDouble(i.get("money"));
			if (u.balance + 1e-9 < money) return m("s", 104);
			u.balance -= money;
			u.convertMoney += money;
			Map<String, String> c = item("cate", Integer.parseInt(i.get("cate")));
			u.orders.add(0, m("id", u.orders.size() + 1, "event", c.get("name") + " " + i.get("name"), "date", date(now, "yyyyMMddHHmmss"),
					"is_complete", 0, "money", money, "logo", base + "/img/cate" + c.get("id") + ".png", "account", p.get("account")));
			return totals(u);
		}
		case "orders":
			return m("s", 100, "r", m("convert_rec_list", page(u.orders, p)));
		case "incomes":
			return m("s", 100, "r", m("user_income_list", page(u.incomes, p)));
		case "invtable":
			for (User f : level(u, num(p.get("lev"), 1)))
				r.add(m("friend_invite_uid", f.inviter.uid, "friend_uid", f.uid, "data", f.regDate, "income", f.total));
			return m("s", 100, "r", m("invite_size", r.size(), "invite_list", page(r, p)));
		case "notices": // newest first
			for (Map<String, String> n : items("notice").stream().sorted((a, b) -> b.get("date").compareTo(a.get("date"))).toList())
				if (n.get("type").equals(p.get("type")))
					r.add(m("id", Integer.valueOf(n.get("id")), "name", n.get("name"), "date", n.get("date"),
							"show_as_noti", num(n.get("show_as_noti"), 0), "ext", n.get("ext")));
			return m("s", 100, "r", m("ejs", r));
		case "notice":
			for (int b = 1; data.getProperty("notice." + p.get("editorId") + ".b." + b) != null; b++) {
				String[] v = data.getProperty("notice." + p.get("editorId") + ".b." + b).split("\\|", 2);
				r.add(m("editorId", num(p.get("editorId"), 0), "content", v[1], "type", Integer.valueOf(v[0]), "align", 0, "bold", 0, "wrap", 1, "sort", b));
			}
			return m("s", 100, "r", r);
		case "top": {
			List<User> l = new ArrayList<User>();
			for (User o : userList) if (o.uid != null) l.add(o);
			boolean byInvites = "2".equals(p.get("type"));
			l.sort((a, b) -> byInvites ? level(b, 1).size() - level(a, 1).size() : Double.compare(b.total, a.total));
			for (User o : l) r.add(m("u", shown(o), "sort", r.size() + 1, "income", byInvites ? o.inviteIncome : o.total, "nums", level(o, 1).size()));
			return m("s", 100, "r", r);
		}
		case "newTask": { // flags in the order of the app's tasks: profile, WeChat (1), Qzone (3), Weibo (2), an app installed, a friend invited
			int installed = 0;
			for (long[] a : u.adverts.values()) installed |= (int) a[3];
			return m("s", 100, "r", Arrays.asList(u.perInfo, u.done.contains("share1") ? 1 : 0, u.done.contains("share3") ? 1 : 0,
					u.done.contains("share2") ? 1 : 0, installed, level(u, 1).isEmpty() ? 0 : 1));
		}
		case "share":
			u.done.add("share" + p.get("type"));
			return m("s", 100);
		case "sharePost": {
			Map<String, Object> post = m("id", posts.size() + 1, "title", p.getOrDefault("title", ""),
					"content", URLDecoder.decode(p.getOrDefault("content", ""), "UTF-8"), "uid", shown(u), "reward", data.getProperty("shareReward"));
			for (int n = 1; n <= 6; n++) {
				byte[] img = p.containsKey("file:img" + n) ? p.get("file:img" + n).getBytes(StandardCharsets.ISO_8859_1) : null;
				if (img != null) files.put("img/post" + posts.size() + "_" + n + ".png", img);
				post.put("img" + n, img == null ? "" : base + "/img/post" + posts.size() + "_" + n + ".png");
			}
			posts.add(0, post);
			credit(u, "分享心得", dbl("shareReward"));
			return totals(u);
		}
		case "shareList":
			r.addAll(page(posts, p));
			return totals(u, "r", r);
		case "single":
			for (Map<String, Object> post : posts) if (post.get("id").equals(num(p.get("id"), -1))) return m("s", 100, "r", post);
			return m("s", 102);
		case "packages": {
			Map<String, String> last = null;
			int maxId = 0;
			for (Map<String, String> n : items("notice"))
				if (n.get("type").equals("3")) {
					maxId = Math.max(maxId, Integer.parseInt(n.get("id")));
					if (n.get("show_as_noti").equals("1")) last = n;
				}
			u.done.add("packages:" + p.get("pkgs"));
			double real = 0;
			for (Map<String, Object> o : u.orders) if (o.get("is_complete").equals(1)) real += (Double) o.get("money");
			return json(totals(u, "sucNums", u.orders.size(), "invite_income", u.inviteIncome, "convert_money", u.convertMoney,
					"invite_nums", level(u, 1).size(), "real_money", real, "survey_income", u.surveyIncome,
					"r", m("noti_title", last == null ? "" : last.get("name"), "noti_id", last == null ? 0 : Integer.valueOf(last.get("id")),
							"noti_max_id", maxId, "registTimes", u.registTimes))) + (emulators.contains(u.imei) || emulators.contains(u.newId) ? 1 : 0);
		}
		// AndOne side
		case "api": {
			if (p.containsKey("version")) {
				for (Map<String, String> o : items("offer"))
					if (Arrays.asList(o.get("lists").split(",")).contains(p.get("type"))) r.add(offer(o));
				return m("version", Integer.valueOf(data.getProperty("offers.version")), "s", 100, "r", r);
			}
			if (p.containsKey("page")) return m("s", 100, "r", m("sis", surveys(u)));
			u.done.add((p.containsKey("imei") ? "click" : "webReport") + id);
			return m("s", 100);
		}
		case "surveys":
			return m("s", 100, "r", m("sis", surveys(u)));
		case "sdkList":
			for (Map<String, String> s : items("sdk"))
				r.add(m("channelName", s.get("channelName"), "sdkId", s.get("id"), "sdkName", s.get("sdkName"),
						"sdkLogo", base + "/img/sdk" + s.get("id") + ".png", "sdkStatus", Integer.valueOf(s.get("sdkStatus"))));
			return m("s", 100, "r", r);
		case "userSdkTotalCurrency":
			return m("s", 100, "r", m("totalCurrency", u.sdkCurrency.getOrDefault(p.get("sdkId"), 0)));
		case "uploadSurveryImg": {
			byte[] img = p.getOrDefault("file:imgFile", "").getBytes(StandardCharsets.ISO_8859_1);
			Map<String, String> s = item("survey", num(p.get("sid"), -1));
			if (img.length == 0 || s == null) return m("s", 100, "r", m("isComplete", 0));
			if (u.done.add("survey" + s.get("id"))) {
				credit(u, "问卷 " + s.get("name"), Double.parseDouble(s.get("reward")));
				u.surveyIncome += Double.parseDouble(s.get("reward"));
			}
			return m("s", 100, "r", m("isComplete", 1));
		}
		case "advertStatusList":
			for (Map<String, String> o : items("offer")) {
				long[] a = advert(u, Integer.parseInt(o.get("id")));
				r.add(m("advertId", Integer.valueOf(o.get("id")), "signTimes", (int) a[0], "signTime", a[1], "expriTime", a[2],
						"isRightInstall", (int) a[3], "isCanExpri", (int) a[4], "isCanSign", (int) a[5]));
			}
			return m("s", 100, "r", r);
		case "advertInstall": case "advertActive": case "advertDown":
			if (item("offer", id) == null) return m("s", 102);
			advert(u, id)[route.equals("advertInstall") ? 3 : 6] = 1;
			if (route.equals("advertDown")) u.done.add("down" + id);
			return m("s", 100);
		case "advertExpri": case "webExpri": {
			Map<String, String> o = item("offer", id);
			if (o == null) return m("s", 102);
			long[] a = advert(u, id);
			boolean web = route.equals("webExpri");
			if (web ? now - a[2] < 86400000L : a[4] == 0 || a[3] == 0) return web ? totals(u, "r", m("reward", 0)) : m("s", 102);
			double reward = Double.parseDouble(o.get("expri_rewd"));
			credit(u, "体验 " + o.get("name"), reward);
			a[2] = now;
			a[4] = 0;
			a[5] = num(o.get("sign_times"), 0) > 0 ? 1 : 0;
			u.expri = true;
			return totals(u, "r", m("reward", reward));
		}
		case "advertSign": {
			Map<String, String> o = item("offer", id);
			if (o == null) return m("s", 102);
			long[] a = advert(u, id);
			if (a[5] == 0 || a[0] >= num(o.get("sign_times"), 0) || now - Math.max(a[1], a[2]) < 86400000L) // one sign-in a day, the first a day after the experience
				return m("s", 101, "r", m("signDate", date(now, "yyyy-MM-dd HH:mm:ss"), "lastSignDate", a[1], "registTimes", (int) a[0]));
			credit(u, "签到 " + o.get("name"), Double.parseDouble(o.get("sign_rewd")));
			a[0]++;
			a[1] = now;
			a[5] = a[0] < num(o.get("sign_times"), 0) ? 1 : 0;
			return totals(u, "r", m("reward", Double.valueOf(o.get("sign_rewd"))));
		}
		default:
			return m("s", 404, "msg", "unknown " + route);
		}
	}
}
