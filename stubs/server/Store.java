// Stand-in for the app's server data: the state of the stand-in backend (see Server.java), held in
// memory, seeded from seed.json and changed by the calls the app makes. Every table is a list of
// JSON objects; the operations below are the server's calls, named as the app names them.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps all server state in one Gson tree parsed from the seed reader, and each public call reads
 * or changes those rows in place, throwing Fail with the refusal message when a call is turned
 * down.
 */
public class Store {

	/** A call that the server refuses: the reply carries the message as errmsg. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	private final JsonObject db;
	/** userId of the last sign-in, for calls whose body names no one */
	private int lastLogin;

	public Store(Reader seed) {
		db = JsonParser.parseReader(seed).getAsJsonObject();
		for (JsonObject slot : table("slots")) {
			if (slot.has("dayOffset")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, slot.remove("dayOffset").getAsInt());
				slot.addProperty("appointDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			}
		}
		for (JsonObject o : table("orders")) {
			if (o.get("paid").getAsBoolean() && consult(num(o, "expertId"), num(o, "doctorId")).get("endTime").getAsLong() == 0) {
				consult(num(o, "expertId"), num(o, "doctorId")).addProperty("endTime", System.currentTimeMillis() + 30 * 86400000L);
			}
		}
	}

	// ---------------------------------------------------------------- tables

	public List<JsonObject> table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonObject object(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonObject());
		}
		return db.getAsJsonObject(name);
	}

	private void add(String name, JsonObject row) {
		table(name);
		db.getAsJsonArray(name).add(row);
	}

	private void remove(String name, JsonObject row) {
		db.getAsJsonArray(name).remove(row);
	}

	private JsonObject find(String name, String key, long value) {
		for (JsonObject row : table(name)) {
			if (row.has(key) && row.get(key).getAsLong() == value) {
				return row;
			}
		}
		return null;
	}

	private JsonObject get(String name, String key, long value, String what) {
		JsonObject row = find(name, key, value);
		if (row == null) {
			throw new Fail(what + "不存在");
		}
		return row;
	}

	private int nextId(String name, String key, int first) {
		int max = first - 1;
		for (JsonObject row : table(name)) {
			max = Math.max(max, row.get(key).getAsInt());
		}
		return max + 1;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
		}
		return o;
	}

	private static JsonArray page(List<JsonObject> rows, int start, int step) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(start, 0); i < rows.size() && (step <= 0 || i < start + step); i++) {
			a.add(rows.get(i));
		}
		return a;
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** "2015-3-01" and "2015-03-01" both become 20150301, so dates compare as numbers */
	private static int dayNumber(String date) {
		String[] p = date.trim().split("-");
		return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
	}

	// ---------------------------------------------------------------- users and files

	public JsonObject user(int id) {
		return find("users", "id", id);
	}

	public int userByToken(String token) {
		for (JsonObject u : table("users")) {
			if (token.equals(str(u, "token"))) {
				return num(u, "id");
			}
		}
		return 0;
	}

	public int lastLogin() {
		return lastLogin;
	}

	/** an uploaded file: md5 and the name the server keeps it under */
	public void addFile(String md5, String name) {
		object("files").addProperty(md5, name);
	}

	public String fileName(String md5) {
		JsonElement e = object("files").get(md5);
		return e == null ? null : e.getAsString();
	}

	/** the URL of an uploaded file, on the host the app used */
	public String fileUrl(String host, String md5) {
		String name = fileName(md5);
		return name == null ? "" : "http://" + host + "/files/" + name;
	}

	private JsonArray fileUrls(String host, JsonArray md5s) {
		JsonArray a = new JsonArray();
		for (JsonElement e : md5s) {
			a.add(fileUrl(host, e.getAsString()));
		}
		return a;
	}

	private static JsonArray md5List(String joined) {
		JsonArray a = new JsonArray();
		for (String s : joined.split(",")) {
			if (!s.trim().isEmpty()) {
				a.add(s.trim());
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- sign-in and profile

	/** m=login; the reply's token and userID go into the envelope (see Server) */
	public JsonObject login(String mobile, String code) {
		JsonObject u = null;
		for (JsonObject row : table("users")) {
			if (mobile.equals(str(row, "mobile"))) {
				u = row;
			}
		}
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (!str(u, "code").equals(code)) {
			throw new Fail("验证码错误");
		}
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		lastLogin = num(u, "id");
		JsonObject r = copy(u, "userType", "realname", "cosPass", "applyForExpertStatus", "username", "headPicUrl",
				"qrCodeUrl", "position", "gender", "office", "birthday", "introduction");
		JsonObject hospital = find("hospitals", "hospitalId", num(u, "hospitalId"));
		JsonObject h = new JsonObject();
		h.addProperty("hospitalName", hospital == null ? "" : str(hospital, "hospitalName"));
		r.add("hospital", h);
		return r;
	}

	/** m=modify user info, p={name, value} */
	public JsonObject modifyUserInfo(int userId, String name, JsonElement value) {
		get("users", "id", userId, "用户").add(name, value);
		return new JsonObject();
	}

	/** m=save hospital, data={hospitalName} */
	public JsonObject saveHospital(String hospitalName) {
		JsonObject h = null;
		for (JsonObject row : table("hospitals")) {
			if (hospitalName.equals(str(row, "hospitalName"))) {
				h = row;
			}
		}
		if (h == null) {
			h = new JsonObject();
			h.addProperty("hospitalId", nextId("hospitals", "hospitalId", 1));
			h.addProperty("hospitalName", hospitalName);
			add("hospitals", h);
		}
		JsonObject r = new JsonObject();
		r.add("hospitalId", h.get("hospitalId"));
		return r;
	}

	/** m=get users info, p={uIds:"1,2"}: doctors, experts and patients */
	public JsonArray usersInfo(String uIds) {
		JsonArray a = new JsonArray();
		for (String s : uIds.split(",")) {
			if (!s.trim().matches("\\d+")) {
				continue;
			}
			int id = Integer.parseInt(s.trim());
			JsonObject u = user(id);
			JsonObject p = find("patients", "patientId", id);
			JsonObject o = new JsonObject();
			if (u != null) {
				o = copy(u, "realname", "headPicUrl", "userType");
			} else if (p != null) {
				o.add("realname", p.get("premark"));
				o.add("headPicUrl", p.get("patientHeadPicUrl"));
				o.addProperty("userType", 3);
			} else {
				continue;
			}
			o.addProperty("userId", id);
			a.add(o);
		}
		return a;
	}

	/** GET /service/v1/doctor/m/{id}: the mobile number, Base64 */
	public JsonObject mobile(int userId) {
		JsonObject r = new JsonObject();
		r.addProperty("m", Base64.getEncoder().encodeToString(str(get("users", "id", userId, "用户"), "mobile").getBytes()));
		return r;
	}

	/** POST /service/v1/user/headpic/update: userid, headPicId (md5); the new URL */
	public String setHeadPic(String host, int userId, String md5) {
		String url = fileUrl(host, md5);
		if (url.isEmpty()) {
			throw new Fail("图片不存在");
		}
		JsonObject u = get("users", "id", userId, "用户");
		u.addProperty("headPic", md5);
		u.addProperty("headPicUrl", url);
		return url;
	}

	/** GET /service/v1/apply/infos?doctorId= */
	public JsonObject applyInfos(String host, int userId) {
		JsonObject u = get("users", "id", userId, "用户");
		JsonObject r = new JsonObject();
		r.addProperty("applyForExpertStatus", num(u, "applyForExpertStatus"));
		r.add("imgs", fileUrls(host, u.has("applyImgs") ? u.getAsJsonArray("applyImgs") : new JsonArray()));
		return r;
	}

	/** POST /service/v1/apply/expert: doctorId, imgs="md5,md5" */
	public JsonObject applyExpert(String host, int userId, String imgs) {
		JsonObject u = get("users", "id", userId, "用户");
		u.add("applyImgs", md5List(imgs));
		u.addProperty("applyForExpertStatus", 1);
		return applyInfos(host, userId);
	}

	/** POST /service/v1/admin/apply/review: doctorId, status; the server side's review (2 passed, 3 refused) */
	public JsonObject reviewApply(String host, int userId, int status) {
		get("users", "id", userId, "用户").addProperty("applyForExpertStatus", status);
		return applyInfos(host, userId);
	}

	/** m=get android latest version by doctor */
	public JsonObject version() {
		return object("version");
	}

	/** m=get urls, p={keys:[..]} */
	public JsonObject urls(JsonArray keys) {
		JsonObject all = object("urls");
		JsonObject urls = new JsonObject();
		for (JsonElement k : keys) {
			if (all.has(k.getAsString())) {
				urls.add(k.getAsString(), all.get(k.getAsString()));
			}
		}
		JsonObject r = new JsonObject();
		r.add("urls", keys.size() == 0 ? all : urls);
		return r;
	}

	// ---------------------------------------------------------------- home page

	public JsonObject banners() {
		JsonObject r = new JsonObject();
		JsonArray a = new JsonArray();
		table("banners").forEach(a::add);
		r.add("infos", a);
		return r;
	}

	/** records what is posted without a reply the app reads: clicks, beacons, feedback, WeChat messages */
	public JsonObject log(String table, Map<String, String> fields) {
		JsonObject row = new JsonObject();
		fields.forEach(row::addProperty);
		row.addProperty("time", System.currentTimeMillis());
		add(table, row);
		return new JsonObject();
	}

	/** how many rows of a table have key = value */
	public int count(String table, String key, String value) {
		int n = 0;
		for (JsonObject row : table(table)) {
			n += value.equals(str(row, key)) ? 1 : 0;
		}
		return n;
	}

	public JsonObject log(String table, JsonObject row) {
		row.addProperty("time", System.currentTimeMillis());
		add(table, row);
		return new JsonObject();
	}

	// ---------------------------------------------------------------- experts, products, orders

	private List<JsonObject> experts() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : table("users")) {
			if (num(u, "userType") == 1) {
				list.add(u);
			}
		}
		return list;
	}

	private JsonObject expert(int expertId) {
		JsonObject u = user(expertId);
		if (u == null || num(u, "userType") != 1) {
			throw new Fail("专家不存在");
		}
		return u;
	}

	private JsonObject hospitalName(JsonObject u, JsonObject into) {
		JsonObject h = find("hospitals", "hospitalId", num(u, "hospitalId"));
		into.addProperty("hospitalName", h == null ? "" : str(h, "hospitalName"));
		return into;
	}

	private JsonArray products(int expertId) {
		JsonArray a = new JsonArray();
		for (JsonObject p : table("products")) {
			if (num(p, "ownerId") == expertId) {
				a.add(copy(p, "productId", "ownerId", "productType", "description", "price", "oldPrice", "remainNum"));
			}
		}
		return a;
	}

	/** m=get expert infos, p={start, step, expertId?}: an expert sees his own page only */
	public JsonObject expertInfos(int start, int step, int expertId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : experts()) {
			if (expertId == 0 || num(u, "id") == expertId) {
				JsonObject o = copy(u, "picUrl", "pageUrl", "levelDesc");
				o.add("expertId", u.get("id"));
				rows.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.add("infos", page(rows, start, step));
		return r;
	}

	/** POST /service/v1/expert/list2: doctorId, start, step */
	public JsonObject expertList(int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : experts()) {
			JsonObject o = hospitalName(u, copy(u, "headPicUrl", "office", "levelDesc"));
			o.add("expertId", u.get("id"));
			o.add("name", u.get("realname"));
			o.add("products", products(num(u, "id")));
			rows.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("infos", page(rows, start, step));
		return r;
	}

	private boolean upvoted(int expertId, int doctorId) {
		for (JsonObject v : table("upvotes")) {
			if (num(v, "expertId") == expertId && num(v, "doctorId") == doctorId) {
				return true;
			}
		}
		return false;
	}

	private int upvoteCount(int expertId) {
		int n = 0;
		for (JsonObject v : table("upvotes")) {
			if (num(v, "expertId") == expertId) {
				n++;
			}
		}
		return n;
	}

	/** POST /service/v1/expert/details: expertId, doctorId */
	public JsonObject expertDetails(int expertId, int doctorId) {
		JsonObject u = expert(expertId);
		JsonObject info = hospitalName(u, copy(u, "headPicUrl", "office", "levelDesc", "caseListUrl"));
		info.addProperty("expertId", expertId);
		info.add("name", u.get("realname"));
		info.add("extendInfo", copy(u, "skilled", "experience"));
		JsonObject r = new JsonObject();
		r.addProperty("upvoted", upvoted(expertId, doctorId));
		r.addProperty("isUpvoted", upvoted(expertId, doctorId));
		r.addProperty("count", upvoteCount(expertId));
		r.add("info", info);
		return r;
	}

	/** POST /service/v1/expert/products/list: expertId, doctorId, start, step */
	public JsonObject expertProducts(int expertId, int start, int step) {
		expert(expertId);
		List<JsonObject> rows = new ArrayList<>();
		products(expertId).forEach(e -> rows.add(e.getAsJsonObject()));
		JsonObject r = new JsonObject();
		r.add("products", page(rows, start, step));
		return r;
	}

	/** POST /service/v1/upvoted: expertId, doctorId, isUpvoted */
	public JsonObject upvote(int expertId, int doctorId, boolean on) {
		expert(expertId);
		for (JsonObject v : table("upvotes")) {
			if (num(v, "expertId") == expertId && num(v, "doctorId") == doctorId) {
				remove("upvotes", v);
			}
		}
		if (on) {
			JsonObject v = new JsonObject();
			v.addProperty("expertId", expertId);
			v.addProperty("doctorId", doctorId);
			add("upvotes", v);
		}
		JsonObject r = new JsonObject();
		r.addProperty("upvoted", on);
		r.addProperty("count", upvoteCount(expertId));
		return r;
	}

	/** POST /service/v1/charge/placeorder and expert/product/placeorder: doctorId, productId; a pending order */
	public JsonObject placeOrder(int doctorId, int productId) {
		get("users", "id", doctorId, "用户");
		JsonObject p = get("products", "productId", productId, "服务");
		if (num(p, "remainNum") <= 0) {
			throw new Fail("号已抢光，明天早点来");
		}
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", "UYA" + System.currentTimeMillis() + table("orders").size());
		o.addProperty("doctorId", doctorId);
		o.addProperty("productId", productId);
		o.add("expertId", p.get("ownerId"));
		o.addProperty("amount", Math.round(p.get("price").getAsDouble() * 100));
		o.add("desc", p.get("description"));
		o.addProperty("quantity", 1);
		o.addProperty("paid", false);
		o.addProperty("created", System.currentTimeMillis());
		add("orders", o);
		JsonObject r = new JsonObject();
		r.add("order", copy(o, "orderNo", "amount", "desc", "quantity"));
		return r;
	}

	/** POST /service/v1/charge2/get: the Ping++ charge for an order (channel, order_no); not yet paid */
	public JsonObject charge(String orderNo, String channel) {
		JsonObject o = null;
		for (JsonObject row : table("orders")) {
			if (orderNo.equals(str(row, "orderNo"))) {
				o = row;
			}
		}
		if (o == null) {
			throw new Fail("订单不存在");
		}
		o.addProperty("channel", channel);
		o.addProperty("chargeId", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		JsonObject c = new JsonObject();
		c.add("id", o.get("chargeId"));
		c.addProperty("object", "charge");
		c.addProperty("created", System.currentTimeMillis() / 1000);
		c.addProperty("livemode", false);
		c.add("paid", o.get("paid"));
		c.addProperty("channel", channel);
		c.add("order_no", o.get("orderNo"));
		c.add("amount", o.get("amount"));
		c.addProperty("currency", "cny");
		c.add("subject", o.get("desc"));
		c.add("body", o.get("desc"));
		// The credential here is always an empty object, and livemode is always false, whereas a
		// charge from Ping++ itself carries, in credential, the channel's payment parameters that
		// the client needs to start paying.
		c.add("credential", new JsonObject());
		return c;
	}

	/** the payment service's notice (Ping++ webhook charge.succeeded): the order is paid */
	public JsonObject pay(String orderNo) {
		for (JsonObject o : table("orders")) {
			if (orderNo.equals(str(o, "orderNo")) && !o.get("paid").getAsBoolean()) {
				o.addProperty("paid", true);
				o.addProperty("paidTime", System.currentTimeMillis());
				JsonObject p = get("products", "productId", num(o, "productId"), "服务");
				p.addProperty("remainNum", num(p, "remainNum") - 1);
				JsonObject c = consult(num(o, "expertId"), num(o, "doctorId"));
				long days = p.has("days") ? p.get("days").getAsLong() : 30;
				c.addProperty("endTime", Math.max(c.get("endTime").getAsLong(), System.currentTimeMillis()) + days * 86400000L);
				return copy(o, "orderNo", "paid");
			}
		}
		throw new Fail("订单不存在或已支付");
	}

	/** the consultation window of an expert and a doctor */
	private JsonObject consult(int expertId, int doctorId) {
		for (JsonObject c : table("consults")) {
			if (num(c, "expertId") == expertId && num(c, "doctorId") == doctorId) {
				return c;
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("expertId", expertId);
		c.addProperty("doctorId", doctorId);
		c.addProperty("startTime", 0);
		c.addProperty("endTime", 0);
		add("consults", c);
		return c;
	}

	/** m=get conv end time, p={expertId, doctorId} */
	public JsonObject consultTime(int expertId, int doctorId) {
		JsonObject r = new JsonObject();
		r.addProperty("sysTime", System.currentTimeMillis());
		r.add("endTime", consult(expertId, doctorId).get("endTime"));
		return r;
	}

	/** m=start conv with expert / end conv with expert */
	public JsonObject consultStartOrEnd(int expertId, int doctorId, boolean start) {
		consult(expertId, doctorId).addProperty(start ? "startTime" : "endTime", System.currentTimeMillis());
		return new JsonObject();
	}

	/** pairs (expert, doctor) with a paid order whose service has not ended, newest first */
	private List<int[]> purchases() {
		List<int[]> pairs = new ArrayList<>();
		List<JsonObject> orders = table("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			if (!o.get("paid").getAsBoolean()
					|| consult(num(o, "expertId"), num(o, "doctorId")).get("endTime").getAsLong() <= System.currentTimeMillis()) {
				continue;
			}
			int[] pair = { num(o, "expertId"), num(o, "doctorId") };
			boolean seen = false;
			for (int[] p : pairs) {
				seen |= p[0] == pair[0] && p[1] == pair[1];
			}
			if (!seen) {
				pairs.add(pair);
			}
		}
		return pairs;
	}

	private static String convId(int expertId, int doctorId) {
		return "conv-" + doctorId + "-" + expertId;
	}

	/** m=get doc exps: the experts the doctor bought a service from */
	public JsonObject doctorExperts(int doctorId, int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		for (int[] p : purchases()) {
			JsonObject u = user(p[0]);
			if (p[1] == doctorId && u != null) {
				JsonObject o = new JsonObject();
				o.addProperty("expertId", p[0]);
				o.add("eremark", u.get("realname"));
				o.addProperty("conv_id", convId(p[0], p[1]));
				o.add("expertHeadPicUrl", u.get("headPicUrl"));
				rows.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", rows.size());
		r.add("infos", page(rows, start, step));
		return r;
	}

	/** POST /service/v1/doctor/myexperts: doctorId */
	public JsonObject doctorExpertList(int doctorId) {
		JsonArray a = new JsonArray();
		for (int[] p : purchases()) {
			JsonObject u = user(p[0]);
			if (p[1] == doctorId && u != null) {
				JsonObject o = hospitalName(u, copy(u, "headPicUrl", "office", "levelDesc"));
				o.addProperty("expertId", p[0]);
				o.add("name", u.get("realname"));
				a.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.add("experts", a);
		return r;
	}

	/** m=get exp docs (with conv_id) and GET /service/v1/expert/mydoctors/{expertId}/{start}/{step} */
	public JsonObject expertDoctors(int expertId, int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		for (int[] p : purchases()) {
			JsonObject u = user(p[1]);
			if (p[0] == expertId && u != null) {
				JsonObject o = new JsonObject();
				o.addProperty("doctorId", p[1]);
				o.add("dremark", u.get("realname"));
				o.addProperty("conv_id", convId(p[0], p[1]));
				o.add("doctorHeadPicUrl", u.get("headPicUrl"));
				rows.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", rows.size());
		r.add("infos", page(rows, start, step));
		return r;
	}

	/** the HTML rows of a purchase history: a doctor's orders, or the orders of an expert's services */
	public List<JsonObject> orders(String key, int id) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : table("orders")) {
			if (num(o, key) == id) {
				JsonObject row = copy(o, "orderNo", "desc", "amount", "paid", "created");
				JsonObject doctor = user(num(o, "doctorId"));
				JsonObject expert = user(num(o, "expertId"));
				row.addProperty("doctor", doctor == null ? "" : str(doctor, "realname"));
				row.addProperty("expert", expert == null ? "" : str(expert, "realname"));
				rows.add(row);
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- patients and groups

	/** m=get doc pats */
	public JsonObject patients(int doctorId, int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : table("patients")) {
			if (num(p, "doctorId") == doctorId) {
				rows.add(copy(p, "patientId", "premark", "conv_id", "patientHeadPicUrl"));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", rows.size());
		r.add("patients", page(rows, start, step));
		return r;
	}

	/** POST /service/v1/rm/patient/{doctorId}/{patientId} */
	public JsonObject removePatient(int doctorId, int patientId) {
		boolean removed = false;
		for (JsonObject p : table("patients")) {
			if (num(p, "doctorId") == doctorId && num(p, "patientId") == patientId) {
				remove("patients", p);
				removed = true;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("status", removed);
		return r;
	}

	/** m=get doc pat groups: the doctor's group conversations with the members' names */
	public JsonObject groups(int doctorId, int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : table("groups")) {
			if (num(g, "doctorId") != doctorId) {
				continue;
			}
			JsonArray members = new JsonArray();
			for (JsonElement id : g.getAsJsonArray("members")) {
				JsonArray info = usersInfo(id.getAsString());
				if (info.size() > 0) {
					JsonObject m = new JsonObject();
					m.add("realname", info.get(0).getAsJsonObject().get("realname"));
					members.add(m);
				}
			}
			JsonObject o = new JsonObject();
			o.add("conv_id", g.get("conv_id"));
			o.add("otherMembers", members);
			rows.add(o);
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", rows.size());
		r.add("convs", page(rows, start, step));
		return r;
	}

	// ---------------------------------------------------------------- appointments

	/** POST /service/v1/appoint/list: doctorId, startDate, endDate */
	public JsonObject slots(int doctorId, String startDate, String endDate) {
		int from = dayNumber(startDate);
		int to = dayNumber(endDate);
		JsonArray a = new JsonArray();
		for (JsonObject s : table("slots")) {
			int d = dayNumber(str(s, "appointDate"));
			if (num(s, "doctorId") == doctorId && d >= from && d <= to) {
				a.add(copy(s, "appointDate", "timeSlot", "status", "realname"));
			}
		}
		JsonObject r = new JsonObject();
		r.add("result", a);
		return r;
	}

	private JsonObject slot(int doctorId, String date, int period) {
		for (JsonObject s : table("slots")) {
			if (num(s, "doctorId") == doctorId && dayNumber(str(s, "appointDate")) == dayNumber(date)
					&& num(s, "timeSlot") == period) {
				return s;
			}
		}
		return null;
	}

	/** POST JSON /service/v1/appoint/saveSchedule and /delete: {doctorId, periods:[{date, period}]} */
	public String schedule(JsonObject body, boolean save) {
		int doctorId = num(body, "doctorId");
		for (JsonElement e : body.getAsJsonArray("periods")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject s = slot(doctorId, str(p, "date"), num(p, "period"));
			if (save && s == null) {
				s = new JsonObject();
				s.addProperty("doctorId", doctorId);
				s.add("appointDate", p.get("date"));
				s.add("timeSlot", p.get("period"));
				s.addProperty("status", 1);
				s.addProperty("realname", "");
				add("slots", s);
			} else if (!save && s != null) {
				remove("slots", s);
			}
		}
		return "OK";
	}

	// ---------------------------------------------------------------- medical cases

	private String caseUrl(JsonObject c) {
		return String.format(db.get("caseUrl").getAsString(), num(c, "caseId"), num(c, "doctorId"));
	}

	private JsonObject newCase(int doctorId, JsonObject patient) {
		JsonObject c = new JsonObject();
		c.addProperty("caseId", nextId("cases", "caseId", 1));
		c.addProperty("doctorId", doctorId);
		c.addProperty("patientId", patient == null ? 0 : num(patient, "patientId"));
		c.addProperty("patientName", patient == null ? "" : str(patient, "premark"));
		c.addProperty("birthday", "");
		c.addProperty("gender", 0);
		c.addProperty("contactPhone", "");
		c.addProperty("headPic", "");
		c.addProperty("headPicUrl", patient == null ? "" : str(patient, "patientHeadPicUrl"));
		c.addProperty("diagnosis", "");
		c.addProperty("treatments", "");
		c.addProperty("createTime", System.currentTimeMillis());
		add("cases", c);
		return c;
	}

	private JsonObject theCase(int caseId) {
		return get("cases", "caseId", caseId, "病历");
	}

	/** the case as the case screens read it: imgUrls (newest first), pageUrl, caseHistory */
	private JsonObject caseResult(String host, JsonObject c) {
		JsonArray imgs = new JsonArray();
		List<JsonObject> details = details(num(c, "caseId"));
		for (int i = details.size() - 1; i >= 0; i--) {
			imgs.addAll(fileUrls(host, details.get(i).getAsJsonArray("imgs")));
		}
		JsonObject r = new JsonObject();
		r.add("imgUrls", imgs);
		r.addProperty("pageUrl", caseUrl(c));
		r.add("caseHistory", copy(c, "caseId", "patientName", "birthday", "gender", "headPic", "headPicUrl",
				"contactPhone", "diagnosis", "treatments"));
		return r;
	}

	/** GET /service/v1/caseHistory/getCaseHistory?doctorId=&patientId=: the patient's case, made on first sight */
	public JsonObject patientCase(String host, int doctorId, int patientId) {
		for (JsonObject c : table("cases")) {
			if (num(c, "doctorId") == doctorId && num(c, "patientId") == patientId) {
				return caseResult(host, c);
			}
		}
		return caseResult(host, newCase(doctorId, get("patients", "patientId", patientId, "患者")));
	}

	/** GET /service/v1/caseHistory/caseHistory/{caseId} */
	public JsonObject caseById(String host, int caseId) {
		return caseResult(host, theCase(caseId));
	}

	/** POST /service/v1/caseHistory/new/{doctorId}: a blank case */
	public JsonObject createCase(int doctorId) {
		get("users", "id", doctorId, "用户");
		JsonObject c = newCase(doctorId, null);
		JsonObject r = new JsonObject();
		r.add("caseId", c.get("caseId"));
		r.addProperty("url", caseUrl(c));
		r.addProperty("pageUrl", caseUrl(c));
		return r;
	}

	/** POST /service/v1/caseHistory/saveInfo, saveDiagnosis, saveTreatments: the fields given (an empty headPic keeps the picture) */
	public JsonObject saveCase(String host, int caseId, Map<String, String> fields) {
		JsonObject c = theCase(caseId);
		for (String k : new String[] { "patientName", "contactPhone", "birthday", "diagnosis", "treatments" }) {
			if (fields.containsKey(k)) {
				c.addProperty(k, fields.get(k));
			}
		}
		if (fields.containsKey("gender") && fields.get("gender").matches("[012]")) {
			c.addProperty("gender", Integer.parseInt(fields.get("gender")));
		}
		String md5 = fields.getOrDefault("headPic", "");
		if (!md5.isEmpty()) {
			c.addProperty("headPic", md5);
			c.addProperty("headPicUrl", fileUrl(host, md5));
		}
		return new JsonObject();
	}

	/** GET /service/v1/doctorCase/list?doctorId=: the doctor's cases, newest first */
	public JsonArray doctorCases(int doctorId) {
		JsonArray a = new JsonArray();
		List<JsonObject> cases = table("cases");
		for (int i = cases.size() - 1; i >= 0; i--) {
			JsonObject c = cases.get(i);
			if (num(c, "doctorId") == doctorId) {
				JsonObject o = new JsonObject();
				o.add("caseId", c.get("caseId"));
				o.addProperty("pageUrl", caseUrl(c));
				o.addProperty("createTime", c.get("createTime").getAsString());
				o.add("patientHeadPic", c.get("headPicUrl"));
				a.add(o);
			}
		}
		return a;
	}

	/** POST /service/v1/caseHistory/sent2expert: doctorId, caseId, expertId */
	public JsonObject forward(int doctorId, int caseId, int expertId) {
		theCase(caseId);
		expert(expertId);
		JsonObject f = new JsonObject();
		f.addProperty("caseId", caseId);
		f.addProperty("doctorId", doctorId);
		f.addProperty("expertId", expertId);
		f.addProperty("time", System.currentTimeMillis());
		add("forwards", f);
		return new JsonObject();
	}

	/** POST /service/v1/caseHistory/expert/list: expertId; the cases forwarded to the expert */
	public JsonObject expertCases(int expertId) {
		JsonArray items = new JsonArray();
		List<JsonObject> forwards = table("forwards");
		for (int i = forwards.size() - 1; i >= 0; i--) {
			JsonObject f = forwards.get(i);
			JsonObject c = find("cases", "caseId", num(f, "caseId"));
			if (num(f, "expertId") != expertId || c == null) {
				continue;
			}
			JsonObject doctor = user(num(f, "doctorId"));
			JsonObject o = new JsonObject();
			o.add("caseId", f.get("caseId"));
			o.addProperty("pageUrl", caseUrl(c));
			o.addProperty("date", day(f.get("time").getAsLong()));
			o.addProperty("doctorName", doctor == null ? "" : str(doctor, "realname"));
			o.addProperty("doctorHeadPicUrl", doctor == null ? "" : str(doctor, "headPicUrl"));
			items.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("items", items);
		return r;
	}

	public JsonObject caseRow(int caseId) {
		return find("cases", "caseId", caseId);
	}

	private List<JsonObject> details(int caseId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : table("details")) {
			if (num(d, "caseId") == caseId) {
				rows.add(d);
			}
		}
		return rows;
	}

	/** POST /service/v1/caseHistoryDetails/getDetails: caseId, start (page number), step; that page, newest first */
	public JsonObject caseDetails(String host, int caseId, int start, int step) {
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> details = details(caseId);
		for (int i = details.size() - 1; i >= 0; i--) {
			JsonObject d = details.get(i);
			JsonObject o = new JsonObject();
			o.add("detailsId", d.get("detailsId"));
			o.add("imgs", fileUrls(host, d.getAsJsonArray("imgs")));
			o.add("description", d.get("description"));
			o.addProperty("createTime", day(d.get("createTime").getAsLong()));
			rows.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("details", page(rows, start * step, step));
		return r;
	}

	/** POST /service/v1/caseHistoryDetails/saveDetails: caseId, description, imgs="md5,md5" */
	public JsonObject saveDetails(int caseId, String description, String imgs) {
		theCase(caseId);
		JsonObject d = new JsonObject();
		d.addProperty("detailsId", nextId("details", "detailsId", 1));
		d.addProperty("caseId", caseId);
		d.add("imgs", md5List(imgs));
		d.addProperty("description", description);
		d.addProperty("createTime", System.currentTimeMillis());
		add("details", d);
		return new JsonObject();
	}

	/** POST /service/v1/caseHistoryDetails/delete/{detailsId} */
	public String deleteDetails(int detailsId) {
		remove("details", get("details", "detailsId", detailsId, "检查记录"));
		return "OK";
	}

	// ---------------------------------------------------------------- pages

	/** a page of the seed: by key (agreement, ...) or by host and path (company.example/) */
	public JsonObject page(String key) {
		JsonElement e = object("pages").get(key);
		return e == null || e instanceof JsonNull ? null : e.getAsJsonObject();
	}

	public JsonObject banner(int index) {
		List<JsonObject> banners = table("banners");
		return index >= 0 && index < banners.size() ? banners.get(index) : null;
	}

	/** the Yuntongxun kit's profile look-up: GET /api/info.php?uid=1,2 */
	public JsonObject kitProfiles(String uids) {
		JsonArray results = new JsonArray();
		for (JsonElement e : usersInfo(uids)) {
			JsonObject info = e.getAsJsonObject();
			JsonObject u = user(info.get("userId").getAsInt());
			JsonObject o = new JsonObject();
			o.addProperty("uid", info.get("userId").getAsString());
			o.add("usertype", info.get("userType"));
			o.add("realname", info.get("realname"));
			o.addProperty("title", u == null ? "" : str(u, "position"));
			o.add("photo", info.get("headPicUrl"));
			results.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("results", results);
		return r;
	}
}
