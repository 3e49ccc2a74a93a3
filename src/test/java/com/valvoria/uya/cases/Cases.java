package com.valvoria.uya.cases;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.view.xlistview.XListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Test support for this folder: the stand-in backend's cases, pictures, screens' results and texts. */
final class Cases {
	static final int DOCTOR = 1, EXPERT = 3;

	private Cases() {
	}

	/** A new blank case of the seeded doctor, made on the server as the app makes it; its id. */
	static int newCase() {
		return call("POST", "/service/v1/caseHistory/new/" + DOCTOR, "", null).getAsJsonObject("result").get("caseId").getAsInt();
	}

	/** The case as the server holds it (caseHistory of getCaseHistory's reply, with imgUrls). */
	static JsonObject caseOf(int caseId) {
		JsonObject r = call("GET", "/service/v1/caseHistory/caseHistory/" + caseId, null, null).getAsJsonObject("result");
		JsonObject c = r.getAsJsonObject("caseHistory");
		c.add("imgUrls", r.get("imgUrls"));
		return c;
	}

	/** The case of a seeded patient of the doctor (made on first sight). */
	static JsonObject patientCase(int patientId) {
		JsonObject r = call("GET", "/service/v1/caseHistory/getCaseHistory?doctorId=" + DOCTOR + "&patientId=" + patientId, null, null);
		return r.getAsJsonObject("result").getAsJsonObject("caseHistory");
	}

	/** The exam records of a case, newest first. */
	static List<JsonObject> details(int caseId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : call("POST", "/service/v1/caseHistoryDetails/getDetails", "caseId=" + caseId + "&start=0&step=100", null)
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
		return call("POST", "/upload", body.toByteArray(), "multipart/form-data; boundary=" + boundary).getAsJsonObject("info")
				.get("md5").getAsString();
	}

	/** Adds an exam record of n new pictures to a case, as the upload screen does. */
	static void addRecord(int caseId, String description, int n) throws Exception {
		StringBuilder md5s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			md5s.append(i == 0 ? "" : ",").append(upload());
		}
		call("POST", "/service/v1/caseHistoryDetails/saveDetails", "caseId=" + caseId + "&description=" + description
				+ "&imgs=" + md5s, null);
	}

	/** Sets a case's personal data and head picture (md5) on the server. */
	static void saveInfo(int caseId, String name, String phone, String headPic) {
		call("POST", "/service/v1/caseHistory/saveInfo", "caseId=" + caseId + "&patientName=" + name + "&contactPhone=" + phone
				+ "&gender=2&birthday=1990-03-01&headPic=" + headPic, null);
	}

	/** The cases forwarded to an expert (caseHistory/expert/list). */
	static int forwardsTo(int expertId) {
		return call("POST", "/service/v1/caseHistory/expert/list", "expertId=" + expertId, null).getAsJsonObject("result")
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

	/** A page or file of the stand-in backend, as text. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static JsonObject call(String method, String path, Object body, String type) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.clinic.example" + path).openConnection();
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, without the pull-to-refresh header and footer. */
	static int rows(XListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** The texts of a list's rows, as its adapter makes them. */
	static String rowTexts(XListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= rows(list); i++) {
			b.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	/** Drags the list down from its top past its header and lets go, as a finger does to refresh. */
	static void pullDown(XListView list) {
		SignIn.await(() -> list.getChildCount() > 0); // laid out
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 110; y <= 1010; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1010, 0));
	}

	/** Every text shown under a view, joined by newlines. */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The device's picture library (MediaStore's images) as the album picker reads it: files by path. */
	public static class Media extends ContentProvider {
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle(); // a file scan (a camera intent's file) finds nothing here
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
