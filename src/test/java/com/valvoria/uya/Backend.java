package com.valvoria.uya;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support: direct calls on the stand-in backend (stubs/server) beside the app's own: checks, the server side's review, restoring seeded values. */
public final class Backend {
	public static final String DOCTOR2_MOBILE = "13800000002", DOCTOR2_CODE = "222222";
	public static final int DOCTOR2 = 2;

	private Backend() {
	}

	/** GET url, or POST body (text, or bytes) when there is one, of type or else as a form; the reply's body. */
	public static String call(String url, Object body, String type) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** GET url, or POST the form when there is one; the reply as JSON. */
	public static JsonObject json(String url, String form) {
		return JsonParser.parseString(call(url, form, null)).getAsJsonObject();
	}

	/** A JSON method of the stand-in backend with its parameters, called as the user uid (0: the last user who signed in). */
	public static JsonObject rpc(String m, JsonObject p, int uid) {
		JsonObject body = new JsonObject();
		body.addProperty("m", m);
		body.add("p", p);
		if (uid > 0)
			body.addProperty("uid", uid);
		return JsonParser.parseString(call("http://api.app.example/service", body.toString(), "application/json;charset=UTF-8"))
				.getAsJsonObject();
	}

	/** The payment service's notice that the order was paid (a Ping++ charge.succeeded event on the webhook). */
	public static void paid(String orderNo) {
		call("http://api.clinic.example/service/v1/charge/webhook",
				"{\"type\":\"charge.succeeded\",\"data\":{\"object\":{\"order_no\":\"" + orderNo + "\"}}}", "application/json");
	}

	/** The server side's review of an expert application: sets the doctor's status (0-3). */
	public static void review(int doctorId, int status) {
		json("http://api.app.example/service/v1/admin/apply/review", "doctorId=" + doctorId + "&status=" + status);
	}

	/** "modify user info" on behalf of the user, as the app sends it. */
	public static void modify(int userId, String name, Object value) {
		JsonObject p = new JsonObject();
		p.addProperty("name", name);
		if (value instanceof Number)
			p.addProperty("value", (Number) value);
		else
			p.addProperty("value", (String) value);
		rpc("modify user info", p, userId);
	}

	/** The user's profile as the server now holds it (the login result). */
	public static JsonObject profile(String mobile, String code) {
		JsonObject p = new JsonObject();
		p.addProperty("mobile", mobile);
		p.addProperty("vericode", code);
		return rpc("login", p, 0).getAsJsonObject("result");
	}

	/** The application's status and pictures. */
	public static JsonObject applyInfos(int doctorId) {
		return json("http://api.app.example/service/v1/apply/infos?doctorId=" + doctorId, null).getAsJsonObject("result");
	}
}
