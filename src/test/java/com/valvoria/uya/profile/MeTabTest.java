/*
 * Checks the Me tab for doctor 2 at different review statuses and for a signed-in expert: profile
 * text, the cover that hides after a tap, and the certification label after a pull-down.
 * openMeTab, also used by the other profile tests, selects the Me tab and waits for its page; pull
 * fakes a downward swipe with touch events. The rule wraps each test with clearing cached
 * fragments and setting doctor 2's review status to 1.
 */
package com.valvoria.uya.profile;

import static com.valvoria.uya.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.MainForExpertActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Rule
	public final TestRule seededStatus = EachTest.around(FragmentFactory::clearFragmentFragment, () -> Backend.review(Backend.DOCTOR2, 1));

	@Test
	public void showsProfileCoverAndPulledStatus() {
		// Status 3 makes the tab offer recertification.
		Backend.review(Backend.DOCTOR2, 3);
		SignIn.as(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE);
		View me = openMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("李华", text(me, R.id.doctor_name));
		assertEquals("住院医师", text(me, R.id.doctor_professional));
		assertEquals("重新认证", text(me, R.id.is_certification));

		View cover = me.findViewById(R.id.cover);
		assertTrue(cover.isShown());
		cover.performClick();
		assertFalse(cover.isShown());
		// Tapping the cover hides it and stores iscover as false.
		assertFalse((Boolean) SPUtils.get(null, "iscover", true));

		// the server passes the application; pulling the tab down shows it
		Backend.review(Backend.DOCTOR2, 2);
		// The server now reports status 2; only a pull makes the tab fetch it again.
		pull(me.findViewById(R.id.swipe_container));
		SignIn.await(() -> "已认证".equals(text(me, R.id.is_certification)));
		// The certified badge shows with the certified label.
		assertTrue(me.findViewById(R.id.doctor_cf).isShown());
	}

	@Test
	public void expertMainScreenShowsCertifiedExpert() {
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		MainForExpertActivity main = Robolectric.buildActivity(MainForExpertActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.me);
		// The expert screen's Me page sits at FragmentFactory.MeForExpert, not at Me.
		View me = FragmentFactory.createFragment(FragmentFactory.MeForExpert).getView();
		SignIn.await(() -> me.findViewById(R.id.doctor_name) != null);
		assertEquals("张建国", text(me, R.id.doctor_name));
		assertEquals("已认证", text(me, R.id.is_certification));
		assertTrue(me.findViewById(R.id.doctor_cf).isShown());
	}

	/** Taps the Me tab and returns its page once it has loaded. */
	static View openMeTab(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.me);
		// Checking the radio group selects the tab; the page comes from FragmentFactory's cache,
		// and its views are awaited because they may not exist yet.
		View page = FragmentFactory.createFragment(FragmentFactory.Me).getView();
		SignIn.await(() -> page.findViewById(R.id.doctor_name) != null);
		return page;
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// A down at y 10, moves to 60, 200 and 400 twenty milliseconds apart, then an up at 400
		// after 100 ms: a 390-pixel drag at x 100.
		float[] ys = { 10, 60, 200, 400 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
