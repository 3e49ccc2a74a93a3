package com.valvoria.uya.profile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test support: calls on the stand-in backend that the app itself does not make (the server side's review, checks, restoring seeded values). */
final class Backend {
	static final String DOCTOR2_MOBILE = "13800000002", DOCTOR2_CODE = "222222";
	static final int DOCTOR2 = 2;

	private Backend() {
	}

	/** The server side's review of an expert application: sets the doctor's status (0-3). */
	static void review(int doctorId, int status) {
		call("/service/v1/admin/apply/review", "doctorId=" + doctorId + "&status=" + status, "application/x-www-form-urlencoded");
	}

	/** "modify user info" on behalf of the user, as the app sends it. */
	static void modify(int userId, String name, Object value) {
		JsonObject p = new JsonObject();
		p.addProperty("name", name);
		if (value instanceof Number)
			p.addProperty("value", (Number) value);
		else
			p.addProperty("value", (String) value);
		rpc("modify user info", p, userId);
	}

	/** The user's profile as the server now holds it (the login result). */
	static JsonObject profile(String mobile, String code) {
		JsonObject p = new JsonObject();
		p.addProperty("mobile", mobile);
		p.addProperty("vericode", code);
		return rpc("login", p, 0).getAsJsonObject("result");
	}

	/** The application's status and pictures. */
	static JsonObject applyInfos(int doctorId) {
		return call("/service/v1/apply/infos?doctorId=" + doctorId, null, null).getAsJsonObject("result");
	}

	private static JsonObject rpc(String m, JsonObject p, int uid) {
		JsonObject body = new JsonObject();
		body.addProperty("m", m);
		body.add("p", p);
		if (uid > 0)
			body.addProperty("uid", uid);
		return call("/service", body.toString(), "application/json;charset=UTF-8");
	}

	/** GET path, or POST body of type when there is one. */
	private static JsonObject call(String path, String body, String type) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example" + path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
