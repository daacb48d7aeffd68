// Stands in for the app's API server (UrlUtil.ROOT), which cannot be had: a small working
// replacement on 127.0.0.1 for the tests and the README's start command, its data in data.json
// beside it. It answers the calls that UrlUtil builds; it is not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	/** The number the service's SMS come from (RegActivity and Forget1Activity watch for it). */
	public static final String SMS_SENDER = "1065710106005255135";
	static final int PAGE = 10;
	static final String[] KINDS = {"品牌保护", "舆情", "电商", "交易提醒", "财务报告", "域名保护建议", "商标保护建议"};
	static final Set<String> MEMBER = Set.of("v1/account/logout", "v1/app/set_registrationid", "v1/service/forms",
			"v1/service/formsinfo", "v1/service/formsdetail", "v1/service/quick_photo", "v1/service/follow",
			"v1/service/remind", "v1/service/count", "v1/service/cloud", "v1/service/num");
	static final String[] LABELS = {"register_registrar", "注册商", "register_organization", "注册机构",
			"registrant_name", "注册人", "admin_email", "联系邮箱", "reg_time", "注册时间", "exp_time", "过期时间",
			"upt_time", "更新时间", "state", "域名状态", "whois_server", "WHOIS服务器"};
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final HttpServer http;
	final JsonObject data;
	final List<JsonObject> accounts = new ArrayList<>();
	final Map<String, JsonObject> tokens = new HashMap<>();
	final Map<String, String[]> sent = new HashMap<>(); // phone -> {code, rand_num}, until used
	final Map<String, String> lastCode = new HashMap<>();
	final Random random = new Random();
	final byte[] png;

	ApiServer() throws IOException {
		String file = System.getProperty("stubserver.data", "stubs/server/stubserver/data.json");
		data = JsonParser.parseString(Files.readString(Path.of(file), UTF_8)).getAsJsonObject();
		for (JsonElement a : data.getAsJsonArray("accounts")) accounts.add(a.getAsJsonObject());
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, new Color(0, 190, 190).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::handle);
	}

	public static ApiServer start() throws IOException {
		ApiServer s = new ApiServer();
		s.http.start();
		return s;
	}

	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last sent to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCode.get(phone);
	}

	/** The push registration id last sent for this account (phone or email), or null. */
	public synchronized String registrationId(String user) {
		JsonObject a = account(user);
		return a == null ? null : str(a, "registrationid");
	}

	/** The text of the SMS that carries a code. */
	public static String smsBody(String code) {
		return "【络诺】您的验证码是" + code + "，请勿泄露给他人。";
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", png);
			} else if (path.startsWith("evidence/")) {
				JsonObject e = evidence(path.substring(9));
				if (e == null || !e.has("body")) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + str(e, "title")
						+ "</title></head><body><h3>" + str(e, "title") + "</h3><p>" + str(e, "created_time") + "</p><p>"
						+ str(e, "body") + "</p></body></html>").getBytes(UTF_8));
			} else {
				Map<String, String> p = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p);
				parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
				JsonObject r = api(path, p);
				if (r == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	JsonObject api(String path, Map<String, String> p) {
		String phone = p.get("phone");
		switch (path) {
		case "v1/account/send_phone_verify": {
			boolean known = account(phone) != null;
			if (phone == null || phone.isEmpty()) return reply(1, "请输入手机号", null);
			if ("changepw".equals(p.get("type")) && !known) return reply(1, "该手机号未注册", null);
			if (!"changepw".equals(p.get("type")) && known) return reply(1, "该手机号已注册", null);
			String code = String.format("%06d", random.nextInt(1000000));
			String rand = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
			sent.put(phone, new String[] {code, rand});
			lastCode.put(phone, code);
			System.out.println("SMS to " + phone + ": " + smsBody(code));
			JsonObject d = new JsonObject();
			d.addProperty("rand_num", rand);
			return reply(0, "验证码已发送", d);
		}
		case "v1/account/register": {
			if (!codeOk(p)) return reply(1, "验证码错误", null);
			if (!Objects.equals(p.get("pw"), p.get("pwagain"))) return reply(1, "两次密码不一致", null);
			if (account(phone) != null) return reply(1, "该手机号已注册", null);
			if (account(p.get("email")) != null) return reply(1, "该邮箱已注册", null);
			int id = 0;
			for (JsonObject a : accounts) id = Math.max(id, Integer.parseInt(str(a, "user_id")));
			JsonObject a = new JsonObject();
			a.addProperty("user_id", "" + (id + 1));
			a.addProperty("phone", phone);
			a.addProperty("email", p.get("email"));
			a.addProperty("password", p.get("pw"));
			a.addProperty("login_name", p.get("email"));
			for (String k : new String[] {"company", "linkman", "position", "tel"}) a.addProperty(k, "");
			a.add("periods", new JsonObject());
			for (String k : new String[] {"reports", "alerts", "evidence", "packages"}) a.add(k, new JsonArray());
			accounts.add(a);
			sent.remove(phone);
			return reply(0, "操作成功，注册完成", null);
		}
		case "v1/account/repassword": {
			JsonObject a = account(phone);
			if (a == null) return reply(1, "该手机号未注册", null);
			if (!codeOk(p)) return reply(1, "验证码错误", null);
			a.addProperty("password", p.get("pw"));
			sent.remove(phone);
			return reply(0, "操作成功", null);
		}
		case "v1/account/login": {
			JsonObject a = account(p.get("user_name"));
			if (a == null) return reply(1002, "用户不存在", null);
			if (!str(a, "password").equals(p.get("passwd"))) return reply(1004, "密码错误", null);
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, a);
			JsonObject d = new JsonObject();
			d.addProperty("access_token", token);
			for (String k : new String[] {"user_id", "company", "linkman", "login_name", "position", "tel"}) d.add(k, a.get(k));
			d.add("mobile", a.get("phone"));
			return reply(0, "登录成功", d);
		}
		case "v1/app/check_version":
			return reply(0, "获取成功", data.get("release"));
		case "v1/brand/search":
			return brandSearch(p);
		case "v1/whois/search": {
			String domain = p.getOrDefault("domain", "").trim().toLowerCase();
			if (domain.isEmpty()) return reply(1, "请输入域名", null);
			JsonObject w = data.getAsJsonObject("domains").getAsJsonObject(domain);
			if (w == null) return reply(0, "未找到该域名的记录", null);
			if (!"1".equals(p.get("html"))) return reply(0, "查询成功", w);
			StringBuilder html = new StringBuilder("<b>域名</b>：" + domain + "<br>");
			for (String k : w.keySet()) html.append("<b>").append(label(k)).append("</b>：").append(str(w, k)).append("<br>");
			return reply(0, "查询成功", GSON.toJsonTree(html.toString()));
		}
		}
		if (!MEMBER.contains(path)) return null;
		JsonObject a = tokens.get(p.get("access_token"));
		if (a == null) return reply(1001, "请先登录", null);
		return member(path, p, a);
	}

	JsonObject member(String path, Map<String, String> p, JsonObject a) {
		JsonArray reports = a.getAsJsonArray("reports");
		switch (path) {
		case "v1/account/logout":
			tokens.remove(p.get("access_token"));
			return reply(0, "退出成功", null);
		case "v1/app/set_registrationid":
			a.addProperty("registrationid", p.get("registrationid"));
			return reply(0, "操作成功", null);
		case "v1/service/forms": {
			JsonObject per = period(a, p.get("type"), p.get("name"));
			JsonArray list = new JsonArray();
			for (String kind : per == null ? new String[0] : KINDS) {
				int n = select(reports, per, kind(kind), null).size();
				JsonObject f = new JsonObject();
				f.addProperty("name", kind);
				f.addProperty("description", n + "条新信息");
				String score = score(per, kind(kind));
				f.addProperty("content", score != null ? "评分 " + score : n + "笔记录");
				list.add(f);
			}
			return reply(0, "获取成功", list);
		}
		case "v1/service/formsinfo": {
			JsonObject per = period(a, p.get("type"), p.get("name"));
			String kind = kind(p.getOrDefault("report_type", ""));
			JsonObject d = new JsonObject();
			d.addProperty("score", score(per, kind));
			JsonArray list = new JsonArray();
			for (JsonObject r : select(reports, per, kind, p.getOrDefault("classify", "1"))) {
				JsonObject o = r.deepCopy();
				o.remove("name");
				o.remove("report_type");
				o.remove("classify");
				list.add(o);
			}
			d.add("data", list);
			return reply(0, "获取成功", d);
		}
		case "v1/service/formsdetail": {
			JsonArray all = a.getAsJsonObject("periods").getAsJsonArray(p.getOrDefault("type", ""));
			JsonArray list = new JsonArray();
			for (JsonElement e : page(all == null ? new JsonArray() : all, num(p.get("page")))) {
				JsonObject f = e.getAsJsonObject().deepCopy();
				f.remove("scores");
				list.add(f);
			}
			JsonObject d = new JsonObject();
			d.add("list", list);
			return reply(0, "获取成功", d);
		}
		case "v1/service/quick_photo":
		case "v1/service/follow": {
			boolean photo = path.endsWith("quick_photo");
			String key = photo ? "snapshot_param" : "report_id", value = p.get(photo ? "param" : "report_id");
			for (JsonElement e : reports) {
				JsonObject r = e.getAsJsonObject();
				if (value != null && value.equals(str(r, key))) {
					if (photo) r.addProperty("snapshot", "1");
					else r.addProperty("attention", 1);
					return reply(0, photo ? "快照已生成" : "关注成功", null);
				}
			}
			return reply(1, "没有找到该报告", null);
		}
		case "v1/service/remind": {
			String type = p.getOrDefault("type", "All");
			boolean unread = "UnRead".equals(p.get("read"));
			JsonArray all = new JsonArray();
			for (JsonElement e : a.getAsJsonArray("alerts")) {
				JsonObject r = e.getAsJsonObject();
				if ((type.equals("All") || type.equals(str(r, "type"))) && !(unread && r.get("read").getAsBoolean())) {
					JsonObject o = r.deepCopy();
					o.remove("read");
					all.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("page", "" + num(p.get("page")));
			d.addProperty("page_count", pages(all.size()));
			d.add("list", page(all, num(p.get("page"))));
			return reply(0, "获取成功", d);
		}
		case "v1/service/count": {
			JsonObject d = new JsonObject();
			d.addProperty("use_package", "" + packages(a, "using").size());
			d.addProperty("pending_package", "" + packages(a, "pending").size());
			for (JsonObject k : packages(a, p.getOrDefault("type", "using"))) {
				JsonObject o = k.deepCopy();
				o.remove("kind");
				o.remove("state");
				d.add(str(k, "kind"), o);
			}
			return reply(0, "获取成功", d);
		}
		case "v1/service/cloud": {
			JsonArray all = a.getAsJsonArray("evidence");
			JsonArray list = new JsonArray();
			for (JsonElement e : page(all, num(p.get("page")))) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("pathsmall", root() + "img/" + str(o, "id") + ".png");
				o.addProperty("url", o.has("body") ? root() + "evidence/" + str(o, "id") : "");
				o.remove("id");
				o.remove("body");
				list.add(o);
			}
			JsonObject d = new JsonObject();
			d.addProperty("page", "" + num(p.get("page")));
			d.addProperty("count", pages(all.size()));
			d.add("evidence_list", list);
			return reply(0, "获取成功", d);
		}
		default: { // v1/service/num
			JsonObject d = new JsonObject();
			d.addProperty("evidence_count", a.getAsJsonArray("evidence").size());
			d.addProperty("service_count", packages(a, "using").size());
			return reply(0, "获取成功", d);
		}
		}
	}

	JsonObject brandSearch(Map<String, String> p) {
		String word = p.getOrDefault("keyword", "").trim().toLowerCase();
		if (word.isEmpty()) return reply(1, "关键词不能为空", null);
		String type = p.getOrDefault("search_type", "1");
		JsonArray all = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("trademarks")) {
			JsonObject t = e.getAsJsonObject();
			boolean hit = type.equals("2") ? word.equals(str(t, "regNo"))
					: type.equals("3") ? (Objects.toString(str(t, "applicantCn"), "") + " " + Objects.toString(str(t, "applicantEn"), "")).toLowerCase().contains(word)
					: str(t, "tmName").toLowerCase().contains(word);
			if (hit) {
				JsonObject o = t.deepCopy(), img = new JsonObject();
				img.addProperty("original", root() + "img/" + str(t, "regNo") + ".png");
				img.addProperty("middle", root() + "img/" + str(t, "regNo") + "_m.png");
				o.add("img_url", img);
				all.add(o);
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("page", Math.min(num(p.get("page")), pages(all.size())));
		d.addProperty("page_count", pages(all.size()));
		d.add("result", page(all, num(p.get("page"))));
		return reply(0, "查询成功", d);
	}

	/** The named report (any period), or without a name the period's latest; null when there is none. */
	static JsonObject period(JsonObject a, String type, String name) {
		JsonObject periods = a.getAsJsonObject("periods");
		for (String t : periods.keySet())
			for (JsonElement e : periods.getAsJsonArray(t))
				if (name != null && name.equals(str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
		JsonArray list = type == null ? null : periods.getAsJsonArray(type);
		return name != null || list == null || list.size() == 0 ? null : list.get(0).getAsJsonObject();
	}

	/** The reports of a named report and kind; classify "4" means the followed ones, null means all. */
	static List<JsonObject> select(JsonArray reports, JsonObject per, String kind, String classify) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : reports) {
			JsonObject r = e.getAsJsonObject();
			if (per == null || !str(per, "name").equals(str(r, "name")) || !kind.equals(str(r, "report_type"))) continue;
			if (classify == null || ("4".equals(classify) ? r.has("attention") && r.get("attention").getAsInt() == 1
					: classify.equals(str(r, "classify")))) out.add(r);
		}
		return out;
	}

	/** A kind's name as the app shows it, mapped the way DailyActivity maps it. */
	static String kind(String name) {
		return name.contains("品牌") ? "Brand" : name.contains("舆情") ? "PopularFeelings" : name.contains("电商") ? "Business"
				: name.contains("交易提醒") ? "Order" : name.contains("财务报告") ? "Funds" : name;
	}

	static String score(JsonObject per, String kind) {
		JsonObject scores = per == null ? null : per.getAsJsonObject("scores");
		return scores == null || !scores.has(kind) ? null : str(scores, kind);
	}

	static List<JsonObject> packages(JsonObject a, String state) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a.getAsJsonArray("packages"))
			if (state.equals(str(e.getAsJsonObject(), "state"))) out.add(e.getAsJsonObject());
		return out;
	}

	JsonObject account(String name) {
		for (JsonObject a : accounts)
			if (name != null && (name.equals(str(a, "phone")) || name.equalsIgnoreCase(str(a, "email")))) return a;
		return null;
	}

	JsonObject evidence(String id) {
		for (JsonObject a : accounts)
			for (JsonElement e : a.getAsJsonArray("evidence"))
				if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
		return null;
	}

	boolean codeOk(Map<String, String> p) {
		String[] s = sent.get(p.get("phone"));
		return s != null && s[0].equals(p.get("smscode")) && s[1].equals(p.get("rand_num"));
	}

	static JsonArray page(JsonArray all, int page) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(all.size(), page * PAGE); i++) out.add(all.get(i));
		return out;
	}

	static int pages(int n) {
		return (n + PAGE - 1) / PAGE;
	}

	static int num(String s) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	static String label(String key) {
		for (int i = 0; i < LABELS.length; i += 2) if (LABELS[i].equals(key)) return LABELS[i + 1];
		return key.startsWith("dns") ? "DNS服务器" : key;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static JsonObject reply(int code, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		r.add("data", data == null ? JsonNull.INSTANCE : data);
		return r;
	}

	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
