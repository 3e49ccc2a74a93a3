/*
 * Signs in as the doctor and follows four links to server pages, two on the settings screen and
 * two on the Me tab. For each link, the intent that the click started is built into the activity
 * it names. That activity's title and its web view's last loaded address are then compared with
 * the expected ones.
 */
package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.SetupActivity;
import com.valvoria.uya.fragment.FragmentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	@Before
	public void freshFragments() {
		FragmentFactory.clearFragmentFragment();
	}

	@Test
	public void eachPageLoadsTheServerAddressWithItsId() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = MeTabTest.openMeTab(main);
		me.findViewById(R.id.doctor_setup).performClick();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		setup.findViewById(R.id.setup_feedback).performClick();
		// The feedback page and the two history pages carry the signed-in account's id, 1, as a
		// query parameter; the agreement page carries none.
		assertPage(shadowOf(setup).getNextStartedActivity(), "意见反馈", "http://api.clinic-app.example/page/suggestion?userid=1");
		setup.findViewById(R.id.setup_statement).performClick();
		assertPage(shadowOf(setup).getNextStartedActivity(), "协议声明", "http://api.clinic-app.example/page/agreement");
		// These two links sit on the Me tab, so their intents are read from the main activity
		// rather than the settings screen.
		me.findViewById(R.id.history_order).performClick();
		assertPage(shadowOf(main).getNextStartedActivity(), "购买记录", "http://api.clinic-app.example/page/d_o_history?doctorId=1");
		me.findViewById(R.id.history_buy).performClick();
		assertPage(shadowOf(main).getNextStartedActivity(), "订单记录", "http://api.clinic-app.example/page/e_o_history?expertId=1");
	}

	/** Opens the page screen and checks its title and the address its web view loads. */
	private static void assertPage(Intent intent, String title, String url) {
		FragmentActivity shown = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		assertEquals(title, ((TextView) shown.findViewById(R.id.top_title)).getText().toString());
		// The web view is looked up only after it appears, so a page screen that adds it after
		// setup still passes.
		SignIn.await(() -> shown.findViewById(R.id.mWebViews) != null);
		assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.mWebViews)).getLastLoadedUrl());
	}

	@SuppressWarnings("unchecked")
	private static Class<FragmentActivity> classOf(Intent intent) {
		try {
			return (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A name that resolves to no class fails the test as an assertion, so no checked
			// exception has to be declared.
			throw new AssertionError(e);
		}
	}
}
