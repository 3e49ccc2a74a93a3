package com.valvoria.uya.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lyg.http.HttpHelper;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.view.xlistview.XListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support for this folder: the main screens' pages, a finger pulling a list down, the stand-in backend. */
final class Ui {

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private Ui() {
	}

	/** Starts a screen (intent may be null); closeAll closes it. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Closes the screens that open started, newest first, so that none listens to EventBus any more. */
	static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		opened.clear();
	}

	/** Closes one screen that open started, so that it no longer takes the EventBus replies meant for the next. */
	static void close(Activity activity) {
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (opened.get(i).get() == activity) {
				opened.remove(i).pause().stop().destroy();
			}
		}
	}

	/** The view of the main screen's page at a FragmentFactory position. */
	static View page(int position) {
		return FragmentFactory.createFragment(position).getView();
	}

	/** Pulls the list down past its header and lets go, as a finger does to refresh. */
	static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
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

	/** A JSON method of the stand-in backend, called as the user uid. */
	static String rpc(int uid, String m) {
		return HttpHelper.post("http://api.clinic-app.example/service", "{\"m\":\"" + m + "\",\"p\":{},\"uid\":" + uid + "}").getString();
	}

	/** GET, or POST when body is not null; returns the reply's body. */
	static String http(String url, String body, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}
}
