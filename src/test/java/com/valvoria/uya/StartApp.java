package com.valvoria.uya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvoria.uya.activity.LoginActivity;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: bin/start runs it (surefire -Dtest=StartApp). Starts the launcher, signs in through its fields and
 * button when -Dstart.mobile and -Dstart.code are given, follows the screens the app starts, then writes the texts
 * on screen to start.txt and a screenshot to start.png in -Dstart.dir (default target).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void run() throws Exception {
		String dir = System.getProperty("start.dir", "target"), mobile = System.getProperty("start.mobile", "");
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (!mobile.isEmpty()) {
			((TextView) screen.findViewById(R.id.mobile_phone_area)).setText(mobile);
			((TextView) screen.findViewById(R.id.message_vcode_area)).setText(System.getProperty("start.code", ""));
			screen.findViewById(R.id.login).performClick();
			SignIn.await(() -> ShadowToast.getTextOfLatestToast() != null
					|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		long settled = System.currentTimeMillis() + 3000; // the first tab loads from the server
		SignIn.await(() -> System.currentTimeMillis() > settled);

		try (PrintWriter out = new PrintWriter(dir + "/start.txt", "UTF-8")) {
			out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), out);
			if (ShadowToast.getTextOfLatestToast() != null)
				out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			out.println("Screenshot: " + dir + "/start.png");
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(dir + "/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/** Texts on screen (not on pages scrolled off it) in view order; an empty field shows its hint in brackets, a checked tab a mark. */
	private static void print(View view, PrintWriter out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String s = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (view instanceof CompoundButton && ((CompoundButton) view).isChecked())
				s = "* " + s;
			if (!s.trim().isEmpty())
				out.println("  " + s.replace("\n", " / "));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), out);
	}
}
