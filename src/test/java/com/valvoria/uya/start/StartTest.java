/*
 * Covers the ways into the app: a cold start that stays on the sign-in screen, a stored sign-in
 * flag that skips it, a doctor and an expert signing in, and a wrong code. After a doctor's
 * sign-in, MainActivity shows each of five tabs. After an expert's, MainActivity finishes and
 * forwards to MainForExpertActivity, whose four tabs are checked. signIn types the account and
 * returns the next started intent. assertTab selects a tab and finds the pager's current fragment
 * by the tag the pager adapter gives it.
 */
package com.valvoria.uya.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.LoginActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.MainForExpertActivity;
import com.valvoria.uya.fragment.ContactorFragment;
import com.valvoria.uya.fragment.DoctorFragment;
import com.valvoria.uya.fragment.ExpertFragment;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.fragment.HomePagerFragment;
import com.valvoria.uya.fragment.MeFragment;
import com.valvoria.uya.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshFragments() {
		// the cached tab fragments belong to an earlier test's activity (the app clears them at logout)
		FragmentFactory.clearFragmentFragment();
	}

	@Test
	public void coldStartShowsSignIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.mobile_phone_area).isShown());
		assertTrue(login.findViewById(R.id.message_vcode_area).isShown());
		assertTrue(login.findViewById(R.id.login).isShown());
		assertFalse(login.isFinishing());
		// peek leaves the queue untouched, so null means the sign-in screen started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void signedInUserGoesStraightOn() {
		// commit writes synchronously, so the flag is stored before the sign-in screen is built.
		SPUtils.getDefaultSP().edit().putBoolean("islogin", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doctorReachesMainActivityAndEachTabShowsItsFragment() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent next = signIn(login.get(), SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so that the sign-in screen can be taken through pause and stop
		// before the test checks that it has finished.
		login.pause().stop();
		assertTrue(login.get().isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse(main.isFinishing());
		assertTab(main, R.id.homepager, HomePagerFragment.class);
		assertTab(main, R.id.expert, ExpertFragment.class);
		assertTab(main, R.id.contactor, ContactorFragment.class);
		assertTab(main, R.id.me, MeFragment.class);
		// the circle tab has no R field: it is the fourth button
		RadioGroup tabs = main.findViewById(R.id.tabs);
		assertTab(main, tabs.getChildAt(3).getId(), CommunityMainFragment.class);
	}

	@Test
	public void expertReachesMainForExpertActivity() {
		Intent next = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), SignIn.EXPERT_MOBILE,
				SignIn.EXPERT_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// For an expert account MainActivity finishes at once, and its next started intent is the
		// forward.
		assertTrue(main.isFinishing());
		Intent forward = shadowOf(main).getNextStartedActivity();
		assertEquals(MainForExpertActivity.class.getName(), forward.getComponent().getClassName());

		MainForExpertActivity expert = Robolectric.buildActivity(MainForExpertActivity.class, forward).setup().get();
		assertTab(expert, R.id.expert, ExpertFragment.class);
		// In the expert screen the contactor tab shows DoctorFragment instead of
		// ContactorFragment.
		assertTab(expert, R.id.contactor, DoctorFragment.class);
		assertTab(expert, R.id.me, MeFragment.class);
		assertTab(expert, R.id.homepager, HomePagerFragment.class);
	}

	@Test
	public void wrongCodeShowsServerMessageAndStays() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile_phone_area)).setText(SignIn.DOCTOR_MOBILE);
		((EditText) login.findViewById(R.id.message_vcode_area)).setText("000000");
		login.findViewById(R.id.login).performClick();
		// The reply arrives later, so the check waits for the first toast before reading its text.
		SignIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** Types the account into the sign-in screen, taps the button and returns the screen it starts. */
	private static Intent signIn(Activity login, String mobile, String code) {
		((EditText) login.findViewById(R.id.mobile_phone_area)).setText(mobile);
		((EditText) login.findViewById(R.id.message_vcode_area)).setText(code);
		login.findViewById(R.id.login).performClick();
		// Waiting uses peek so the intent stays queued; getNextStartedActivity then takes it, and
		// later calls see only activities started afterwards.
		SignIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the tab and checks that the pager shows a fragment of that class. */
	private static void assertTab(FragmentActivity activity, int tabId, Class<? extends Fragment> type) {
		((RadioGroup) activity.findViewById(R.id.tabs)).check(tabId);
		// The condition holds at once, so this waits only as long as SignIn.await takes for any
		// condition before the pager is read.
		SignIn.await(() -> true);
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id, a colon and
		// the position, so with current item 2 the tag ends in ":2".
		Fragment shown = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
		// The classes must be equal exactly, so a subclass of the expected fragment fails.
		assertEquals(type, shown.getClass());
		// The pager adapter keeps neighbouring pages added but with a false user-visible hint, so
		// both checks together pin the page in front.
		assertTrue(shown.isVisible() && shown.getUserVisibleHint());
	}
}
