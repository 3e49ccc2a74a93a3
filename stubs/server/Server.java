// Stand-in for the app's server (the stand-in backend, README.md): a small working replacement that
// answers every call the app makes, run as its own process on 127.0.0.1:80 (http) and 127.0.0.1:443
// (https). Every placeholder host of stubs/hosts reaches it and it serves them all alike, by path:
//   - POST .../service  {"m": method, "p" (or "data"): params}  the JSON methods (login, get urls, ...)
//   - .../service/v1/...                                         the REST and form calls
//   - /config/url/picupload, /upload, /file/upload.php, /fservice uploads; /files/<name> serves them back
//   - web pages (page keys, cases, banners, about pages), /img/<name>.png placeholder pictures, /x.png beacon,
//     /img/qr<id>.png the user's QR code, /download/<name> the update package of the version method
// State is in memory (Store.java), seeded from a JSON file (seed.json beside this file); uploaded files
// are kept in a temp dir. Form bodies are read as urlencoded whatever their content type says.
//
// Build and run (as root, for the low ports):
//   javac -cp <gson.jar>:<zxing core.jar> -d target/stub-server stubs/server/*.java
//   java -cp <gson.jar>:<zxing core.jar>:target/stub-server Server [seed.json] [keystore.jks]
// The keystore may also be given as -Dstub.keystore=<path> (password -Dstub.storepass, default changeit);
// without one only http runs. Defaults: stubs/server/seed.json, target/stub.jks.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

	private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static Store store;
	private static Path filesDir;

	/** one request: where it went and what it carried */
	static class Req {
		String method;
		String host;
		String path;
		Map<String, String> form = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		Map<String, String> fileNames = new HashMap<>();
		byte[] body;
		String token;

		String s(String key) {
			return form.getOrDefault(key, "");
		}

		int i(String key) {
			String v = s(key).trim();
			return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
		}

		JsonObject json() {
			try {
				JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
				return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	/** what a handler answers: a body and its content type */
	static class Reply {
		int status = 200;
		String type;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String seed = args.length > 0 ? args[0] : "stubs/server/seed.json";
		String keystore = args.length > 1 ? args[1] : System.getProperty("stub.keystore", "target/stub.jks");
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
			store = new Store(r);
		}
		filesDir = Files.createTempDirectory("stub-server-files");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (File f : filesDir.toFile().listFiles()) {
				f.delete();
			}
			filesDir.toFile().delete();
		}));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", Server::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("stand-in backend: http://127.0.0.1:80, seed " + seed + ", files in " + filesDir);

		if (new File(keystore).exists()) {
			char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (FileInputStream in = new FileInputStream(keystore)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", Server::handle);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.out.println("stand-in backend: https://127.0.0.1:443, key " + keystore);
		} else {
			System.out.println("stand-in backend: no keystore at " + keystore + ", https not served");
		}
	}

	// ---------------------------------------------------------------- plumbing

	private static void handle(HttpExchange ex) {
		try {
			Req r = read(ex);
			Reply reply;
			synchronized (store) {
				reply = route(r);
			}
			System.out.println(r.method + " " + r.host + r.path + " " + r.form.keySet() + " -> " + reply.status);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			ex.getResponseBody().write(reply.body);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Req read(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
		r.path = ex.getRequestURI().getRawPath();
		r.token = ex.getRequestHeaders().getFirst("token");
		parseUrlencoded(ex.getRequestURI().getRawQuery(), r.form);
		r.body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(r, type);
		} else if (!(type != null && type.contains("json")) && isText(r.body)) {
			parseUrlencoded(new String(r.body, StandardCharsets.UTF_8), r.form);
		}
		return r;
	}

	/** a urlencoded form is text; a raw file (the video upload) is not */
	private static boolean isText(byte[] body) {
		for (byte b : body) {
			if (b >= 0 && b < 0x20) {
				return false;
			}
		}
		try {
			StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(body));
			return true;
		} catch (java.nio.charset.CharacterCodingException e) {
			return false;
		}
	}

	private static void parseUrlencoded(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0) {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (IllegalArgumentException e) {
				// not a form (a raw file upload): nothing to read
			}
		}
	}

	/** multipart/form-data: text parts go to form, file parts to files */
	private static void parseMultipart(Req r, String type) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!m.find()) {
			return;
		}
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(r.body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < r.body.length && r.body[start] == '-' && r.body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(r.body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(r.body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2; // the CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(r.body, headEnd + 4, Math.max(end, headEnd + 4));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) {
					r.files.put(name.group(1), data);
					r.fileNames.put(name.group(1), file.group(1));
				} else {
					r.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Reply json(Object o) {
		return new Reply("application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** the envelope the app reads (CommonResponseBean): errcode, errmsg, result */
	private static JsonObject ok(JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", 0);
		o.addProperty("errmsg", "OK");
		o.add("result", result);
		return o;
	}

	private static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		o.add("result", null);
		return o;
	}

	private static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Reply("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Reply notFound(Req r) {
		Reply reply = json(fail(404, "没有这个接口: " + r.method + " " + r.path));
		reply.status = 404;
		return reply;
	}

	// ---------------------------------------------------------------- routes

	private static final Pattern NUMS = Pattern.compile("/(\\d+)");

	private static int[] nums(String path) {
		Matcher m = NUMS.matcher(path);
		int[] a = new int[4];
		for (int n = 0; n < a.length && m.find(); n++) {
			a[n] = Integer.parseInt(m.group(1));
		}
		return a;
	}

	private static Reply route(Req r) throws Exception {
		String p = r.path.replaceAll("/+$", "");
		try {
			if (p.endsWith("/service") && r.method.equals("POST")) {
				return rpc(r);
			}
			if (p.startsWith("/service/v1/")) {
				JsonElement result = rest(r, p.substring("/service/v1/".length()));
				return result == null ? notFound(r) : json(ok(result));
			}
			return other(r, p);
		} catch (Store.Fail f) {
			return json(fail(1, f.getMessage()));
		}
	}

	/** who calls a JSON method: the token (or user id) the body or a header carries, else the last to sign in */
	private static int caller(Req r, JsonObject body) {
		for (String k : new String[] { "token", "uid", "userId", "userID" }) {
			if (body.has(k) && !body.get(k).isJsonNull()) {
				String v = body.get(k).getAsString();
				int id = k.equals("token") ? store.userByToken(v) : (v.matches("\\d+") ? Integer.parseInt(v) : 0);
				if (id > 0) {
					return id;
				}
			}
		}
		if (r.token != null && store.userByToken(r.token) > 0) {
			return store.userByToken(r.token);
		}
		return store.lastLogin();
	}

	private static int n(JsonObject p, String key) {
		return p.has(key) && !p.get(key).isJsonNull() && p.get(key).getAsString().matches("-?\\d+") ? p.get(key).getAsInt() : 0;
	}

	private static String t(JsonObject p, String key) {
		return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
	}

	/** POST /service {"m", "p"|"data"} */
	private static Reply rpc(Req r) {
		JsonObject body = r.json();
		String m = t(body, "m");
		JsonObject p = body.has("p") && body.get("p").isJsonObject() ? body.getAsJsonObject("p")
				: body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
		int me = caller(r, body);
		int start = n(p, "start");
		int step = p.has("step") ? n(p, "step") : 20;
		JsonElement result;
		switch (m) {
		case "login":
			result = store.login(t(p, "mobile"), t(p, "vericode"));
			JsonObject reply = ok(result);
			int id = store.lastLogin();
			reply.addProperty("token", t(store.user(id), "token"));
			reply.addProperty("userID", id);
			reply.addProperty("userId", id);
			return json(reply);
		case "modify user info":
			result = store.modifyUserInfo(me, t(p, "name"), p.get("value"));
			break;
		case "save hospital":
			result = store.saveHospital(t(p, "hospitalName"));
			break;
		case "get android latest version by doctor":
			result = store.version();
			break;
		case "get urls":
			result = store.urls(p.has("keys") ? p.getAsJsonArray("keys") : new JsonArray());
			break;
		case "get users info":
			result = store.usersInfo(t(p, "uIds"));
			break;
		case "get expert infos":
			result = store.expertInfos(start, step, n(p, "expertId"));
			break;
		case "get doc pats":
			result = store.patients(me, start, step);
			break;
		case "get doc exps":
			result = store.doctorExperts(me, start, step);
			break;
		case "get exp docs":
			result = store.expertDoctors(me, start, step);
			break;
		case "get doc pat groups":
			result = store.groups(me, start, step);
			break;
		case "get conv end time":
			result = store.consultTime(n(p, "expertId"), n(p, "doctorId"));
			break;
		case "start conv with expert":
		case "end conv with expert":
			result = store.consultStartOrEnd(n(p, "expertId"), n(p, "doctorId"), m.startsWith("start"));
			break;
		case "send message":
			p.addProperty("from", me);
			result = store.log("wechat", p);
			break;
		default:
			return json(fail(2, "没有这个方法: " + m));
		}
		return json(ok(result));
	}

	/** /service/v1/<call>; null for an unknown call */
	private static JsonElement rest(Req r, String call) {
		int[] id = nums("/" + call);
		String host = r.host;
		if (call.equals("apphomepage/infos")) {
			return store.banners();
		} else if (call.equals("apphomepage/info/click")) {
			return store.log("clicks", r.form);
		} else if (call.equals("expert/list2")) {
			return store.expertList(r.i("start"), r.form.containsKey("step") ? r.i("step") : 10);
		} else if (call.equals("expert/details")) {
			return store.expertDetails(r.i("expertId"), r.i("doctorId"));
		} else if (call.equals("expert/products/list")) {
			return store.expertProducts(r.i("expertId"), r.i("start"), r.form.containsKey("step") ? r.i("step") : 20);
		} else if (call.equals("upvoted")) {
			return store.upvote(r.i("expertId"), r.i("doctorId"), Boolean.parseBoolean(r.s("isUpvoted")));
		} else if (call.equals("charge/placeorder") || call.equals("expert/product/placeorder")) {
			return store.placeOrder(r.i("doctorId"), r.i("productId"));
		} else if (call.startsWith("charge2/get")) {
			JsonObject b = r.json();
			for (Map.Entry<String, String> e : r.form.entrySet()) {
				if (!b.has(e.getKey())) {
					b.addProperty(e.getKey(), e.getValue());
				}
			}
			return store.charge(t(b, "order_no"), t(b, "channel"));
		} else if (call.equals("charge/webhook")) {
			// the payment service's notice that a charge was paid (a Ping++ event)
			JsonObject event = r.json();
			if (!"charge.succeeded".equals(t(event, "type"))) {
				return new JsonObject();
			}
			return store.pay(t(event.getAsJsonObject("data").getAsJsonObject("object"), "order_no"));
		} else if (call.startsWith("expert/mydoctors/")) {
			return store.expertDoctors(id[0], id[1], id[2]);
		} else if (call.startsWith("rm/patient/")) {
			return store.removePatient(id[0], id[1]);
		} else if (call.equals("appoint/list")) {
			return store.slots(r.i("doctorId"), r.s("startDate"), r.s("endDate"));
		} else if (call.equals("appoint/saveSchedule") || call.equals("appoint/delete")) {
			return new JsonPrimitive(store.schedule(r.json(), call.endsWith("saveSchedule")));
		} else if (call.equals("caseHistory/getCaseHistory")) {
			return store.patientCase(host, r.i("doctorId"), r.i("patientId"));
		} else if (call.startsWith("caseHistory/new/")) {
			return store.createCase(id[0]);
		} else if (call.startsWith("caseHistory/caseHistory/")) {
			return store.caseById(host, id[0]);
		} else if (call.equals("caseHistory/saveInfo") || call.equals("caseHistory/saveDiagnosis")
				|| call.equals("caseHistory/saveTreatments")) {
			return store.saveCase(host, r.i("caseId"), r.form);
		} else if (call.equals("caseHistory/sent2expert")) {
			return store.forward(r.i("doctorId"), r.i("caseId"), r.i("expertId"));
		} else if (call.equals("caseHistory/expert/list")) {
			return store.expertCases(r.i("expertId"));
		} else if (call.equals("doctorCase/list")) {
			return store.doctorCases(r.i("doctorId"));
		} else if (call.equals("doctor/myexperts")) {
			return store.doctorExpertList(r.i("doctorId"));
		} else if (call.equals("caseHistoryDetails/getDetails")) {
			return store.caseDetails(host, r.i("caseId"), r.i("start"), r.form.containsKey("step") ? r.i("step") : 10);
		} else if (call.equals("caseHistoryDetails/saveDetails")) {
			return store.saveDetails(r.i("caseId"), r.s("description"), r.s("imgs"));
		} else if (call.startsWith("caseHistoryDetails/delete/")) {
			return new JsonPrimitive(store.deleteDetails(id[0]));
		} else if (call.startsWith("doctor/m/")) {
			return store.mobile(id[0]);
		} else if (call.startsWith("conv/end/")) {
			Map<String, String> talk = new LinkedHashMap<>();
			talk.put("userId", "" + id[0]);
			talk.put("peerId", "" + id[1]);
			// the talk ends the service of the pair (an expert and a doctor, either of them the user)
			boolean expert = store.user(id[0]) != null && store.user(id[0]).get("userType").getAsInt() == 1;
			store.consultStartOrEnd(expert ? id[0] : id[1], expert ? id[1] : id[0], false);
			return store.log("talkEnds", talk);
		} else if (call.equals("user/headpic/update")) {
			return new JsonPrimitive(store.setHeadPic(host, r.i("userid"), r.s("headPicId")));
		} else if (call.equals("apply/infos")) {
			return store.applyInfos(host, r.i("doctorId"));
		} else if (call.equals("apply/expert")) {
			return store.applyExpert(host, r.i("doctorId"), r.s("imgs"));
		} else if (call.equals("admin/apply/review")) {
			return store.reviewApply(host, r.i("doctorId"), r.i("status"));
		}
		return null;
	}

	/** keeps an uploaded file under its md5; returns the md5 */
	private static String keep(byte[] data, String fileName) throws Exception {
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			md5.append(String.format("%02x", b));
		}
		String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "";
		Files.write(filesDir.resolve(md5 + ext), data);
		store.addFile(md5.toString(), md5 + ext);
		return md5.toString();
	}

	/** uploads, files, pictures, pages */
	private static Reply other(Req r, String p) throws Exception {
		if (p.equals("/config/url/picupload")) {
			JsonObject o = new JsonObject();
			o.addProperty("picUploadUrl", "https://" + r.host + "/upload");
			return json(ok(o));
		}
		if (p.equals("/upload") && r.method.equals("POST")) {
			if (r.files.isEmpty()) {
				return json(fail(3, "没有文件"));
			}
			String name = r.files.keySet().iterator().next();
			JsonObject info = new JsonObject();
			info.addProperty("md5", keep(r.files.get(name), r.fileNames.get(name)));
			info.addProperty("url", store.fileUrl(r.host, info.get("md5").getAsString()));
			JsonObject o = ok(info);
			o.add("info", info);
			return json(o);
		}
		if (p.equals("/file/upload.php") && r.method.equals("POST")) {
			// the video upload posts the raw file, the kit's a multipart "upfile"
			String ext = r.s("ext");
			String name = r.files.isEmpty() ? null : r.files.keySet().iterator().next();
			String md5 = name == null ? keep(r.body, ext.isEmpty() ? null : "f." + ext) : keep(r.files.get(name), r.fileNames.get(name));
			JsonObject o = new JsonObject();
			o.addProperty("errcode", 0);
			o.addProperty("data", store.fileUrl(r.host, md5));
			return json(o);
		}
		if (p.equals("/fservice") && r.method.equals("POST")) {
			JsonObject call = JsonParser.parseString(r.files.containsKey("json") ? new String(r.files.get("json"), StandardCharsets.UTF_8) : r.s("json")).getAsJsonObject();
			if (!"upload headpic".equals(t(call, "m")) || !r.files.containsKey("headPic")) {
				return json(fail(2, "没有这个方法: " + t(call, "m")));
			}
			String md5 = keep(r.files.get("headPic"), r.fileNames.get("headPic"));
			return json(ok(new JsonPrimitive(store.setHeadPic(r.host, caller(r, call), md5))));
		}
		if (p.startsWith("/files/")) {
			Path f = filesDir.resolve(p.substring("/files/".length()).replaceAll("[/\\\\]", ""));
			if (!Files.exists(f)) {
				return notFound(r);
			}
			String type = Files.probeContentType(f);
			return new Reply(type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
		}
		if (p.startsWith("/download/") && store.version().get("url").getAsString().endsWith(p)) {
			// the update package that the version method names: an archive holding that version's record
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("assets/version.json"));
				zip.write(gson.toJson(store.version()).getBytes(StandardCharsets.UTF_8));
			}
			return new Reply("application/vnd.android.package-archive", out.toByteArray());
		}
		if (p.startsWith("/img/") || p.equals("/api/images/logo.png")) {
			return picture(p);
		}
		if (p.equals("/x.png")) {
			store.log("beacons", r.form);
			return picture(p);
		}
		if (p.equals("/api/info.php")) {
			return json(store.kitProfiles(r.s("uid")));
		}
		return page(r, p);
	}

	/** a plain placeholder picture, its colour from its name; /img/qr<id>.png: a QR code of a link to that user */
	private static Reply picture(String name) throws Exception {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Matcher qr = Pattern.compile("/img/qr(\\d+)\\.png").matcher(name);
		if (qr.matches()) {
			BitMatrix code = new QRCodeWriter().encode("http://api.app.example/user?userId=" + qr.group(1), BarcodeFormat.QR_CODE, 200, 200);
			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 200; y++) {
					img.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
		} else {
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
			g.fillRect(0, 0, 200, 200);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply("image/png", out.toByteArray());
	}

	private static String orderTable(List<JsonObject> orders) {
		StringBuilder b = new StringBuilder("<table><tr><th>订单号</th><th>服务</th><th>医生</th><th>专家</th><th>金额(元)</th><th>状态</th><th>时间</th></tr>");
		for (JsonObject o : orders) {
			b.append("<tr><td>").append(esc(t(o, "orderNo"))).append("</td><td>").append(esc(t(o, "desc")))
					.append("</td><td>").append(esc(t(o, "doctor"))).append("</td><td>").append(esc(t(o, "expert")))
					.append("</td><td>").append(o.get("amount").getAsLong() / 100.0).append("</td><td>")
					.append(o.get("paid").getAsBoolean() ? "已支付" : "未支付").append("</td><td>")
					.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get("created").getAsLong())))
					.append("</td></tr>");
		}
		return b.append("</table>").toString();
	}

	/** web pages: the seed's pages by host+path or by key, histories, feedback, cases, banners, experts */
	private static Reply page(Req r, String p) {
		JsonObject seedPage = store.page(r.host + (p.isEmpty() ? "/" : p));
		if (seedPage != null) {
			return html(t(seedPage, "title"), t(seedPage, "body"));
		}
		if (p.startsWith("/page/")) {
			String key = p.substring("/page/".length());
			if (key.equals("d_o_history")) {
				return html("购买记录", orderTable(store.orders("doctorId", r.i("doctorId"))));
			}
			if (key.equals("e_o_history")) {
				return html("订单记录", orderTable(store.orders("expertId", r.i("expertId"))));
			}
			if (key.equals("suggestion")) {
				if (r.method.equals("POST")) {
					store.log("feedback", r.form);
					return html("反馈", "<p>谢谢您的反馈</p>");
				}
				return html("反馈", "<form method=\"post\"><input type=\"hidden\" name=\"userid\" value=\"" + esc(r.s("userid"))
						+ "\"><textarea name=\"text\"></textarea><button type=\"submit\">提交</button></form>");
			}
			JsonObject page = store.page(key);
			if (page != null) {
				return html(t(page, "title"), t(page, "body"));
			}
		}
		if (p.equals("/case")) {
			JsonObject c = store.caseRow(r.i("caseId"));
			if (c != null) {
				String[] gender = { "未知", "男", "女" };
				return html("电子病历 " + t(c, "caseId"), "<p>姓名: " + esc(t(c, "patientName")) + "</p><p>性别: "
						+ gender[Math.max(0, Math.min(2, n(c, "gender")))] + "</p><p>出生日期: " + esc(t(c, "birthday"))
						+ "</p><p>确诊结果: " + esc(t(c, "diagnosis")) + "</p><p>治疗方案: " + esc(t(c, "treatments")) + "</p>");
			}
		}
		if (p.equals("/expert/cases") || p.equals("/expert/page")) {
			JsonObject u = store.user(r.i("expertId"));
			if (u != null) {
				StringBuilder b = new StringBuilder("<p>" + esc(t(u, "levelDesc")) + "</p><p>" + esc(t(u, "skilled")) + "</p>");
				if (p.equals("/expert/cases")) {
					for (JsonElement e : store.expertCases(r.i("expertId")).getAsJsonArray("items")) {
						JsonObject c = e.getAsJsonObject();
						b.append("<p><a href=\"").append(esc(t(c, "pageUrl"))).append("\">电子病历 ").append(t(c, "caseId"))
								.append("</a> ").append(esc(t(c, "date"))).append("</p>");
					}
				}
				return html(t(u, "realname"), b.toString());
			}
		}
		if (p.startsWith("/banner/")) {
			JsonObject b = store.banner(nums(p)[0]);
			if (b != null) {
				// the sign-up banner's page counts the sign-ups (apphomepage/info/click)
				String signUps = n(b, "typeId") == 2 ? "<p>已报名 " + store.count("clicks", "typeId", "2") + " 人次</p>" : "";
				return html(t(b, "title"), "<img src=\"" + esc(t(b, "picUrl")) + "\"><p>" + esc(t(b, "description")) + "</p>" + signUps);
			}
		}
		return notFound(r);
	}
}
