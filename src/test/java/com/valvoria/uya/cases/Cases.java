package com.valvoria.uya.cases;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvoria.uya.Backend;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.view.xlistview.XListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Test support for this folder: the stand-in backend's cases, pictures, screens' results, popups and rows. */
final class Cases {
	static final int DOCTOR = 1, EXPERT = 3;
	static final String SERVER = "http://api.clinic.example";

	private Cases() {
	}

	/** A new blank case of the seeded doctor, made on the server as the app makes it; its id. */
	static int newCase() {
		return Backend.json(SERVER + "/service/v1/caseHistory/new/" + DOCTOR, "").getAsJsonObject("result").get("caseId").getAsInt();
	}

	/** The case as the server holds it (caseHistory of getCaseHistory's reply, with imgUrls). */
	static JsonObject caseOf(int caseId) {
		JsonObject r = Backend.json(SERVER + "/service/v1/caseHistory/caseHistory/" + caseId, null).getAsJsonObject("result");
		JsonObject c = r.getAsJsonObject("caseHistory");
		c.add("imgUrls", r.get("imgUrls"));
		return c;
	}

	/** The case of a seeded patient of the doctor (made on first sight). */
	static JsonObject patientCase(int patientId) {
		JsonObject r = Backend.json(SERVER + "/service/v1/caseHistory/getCaseHistory?doctorId=" + DOCTOR + "&patientId=" + patientId, null);
		return r.getAsJsonObject("result").getAsJsonObject("caseHistory");
	}

	/** The exam records of a case, newest first. */
	static List<JsonObject> details(int caseId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : Backend.json(SERVER + "/service/v1/caseHistoryDetails/getDetails", "caseId=" + caseId + "&start=0&step=100")
				.getAsJsonObject("result").getAsJsonArray("details")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** Uploads a new picture as the app does (multipart part "file"); its md5. */
	static String upload() throws Exception {
		File f = jpeg(File.createTempFile("exam", ".JPEG"));
		String boundary = "----cases" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f.getName()
				+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(Files.readAllBytes(f.toPath()));
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(Backend.call(SERVER + "/upload", body.toByteArray(), "multipart/form-data; boundary=" + boundary))
				.getAsJsonObject().getAsJsonObject("info").get("md5").getAsString();
	}

	/** Adds an exam record of n new pictures to a case, as the upload screen does. */
	static void addRecord(int caseId, String description, int n) throws Exception {
		StringBuilder md5s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			md5s.append(i == 0 ? "" : ",").append(upload());
		}
		Backend.json(SERVER + "/service/v1/caseHistoryDetails/saveDetails", "caseId=" + caseId + "&description=" + description
				+ "&imgs=" + md5s);
	}

	/** Sets a case's personal data and head picture (md5) on the server. */
	static void saveInfo(int caseId, String name, String phone, String headPic) {
		Backend.json(SERVER + "/service/v1/caseHistory/saveInfo", "caseId=" + caseId + "&patientName=" + name + "&contactPhone=" + phone
				+ "&gender=2&birthday=1990-03-01&headPic=" + headPic);
	}

	/** The cases forwarded to an expert (caseHistory/expert/list). */
	static int forwardsTo(int expertId) {
		return Backend.json(SERVER + "/service/v1/caseHistory/expert/list", "expertId=" + expertId).getAsJsonObject("result")
				.getAsJsonArray("items").size();
	}

	/** A small real JPEG of its own colour written to f. */
	static File jpeg(File f) throws Exception {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color((int) (Math.random() * 0xffffff)));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Waits until the screen has finished, then hands its result to the screen that asked for it. */
	static void deliver(Activity caller, Activity callee) {
		SignIn.await(callee::isFinishing);
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(asked.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The content of the popup window shown last. */
	static View popup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView();
	}

	/** The width of the picture a view shows (the placeholders are 32 wide, exam pictures 120), 0 for none. */
	static int shown(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null
				? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** The rows a list shows, without the pull-to-refresh header and footer. */
	static int rows(XListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}
}
