/*
 * Signs a doctor in, opens settings from the Me tab and taps exit, then checks what the sign-out
 * clears: the chat client is closed, the community user has no id, both sign-in flags read as
 * signed out, the call kit has no user, both screens finish and the sign-in screen starts. A new
 * LoginActivity started afterwards stays open. isOpen reads the chat client's private opened field
 * by reflection.
 */
package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.umeng.comm.core.beans.CommConfig;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.LoginActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.SetupActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.SPUtils;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void freshFragments() {
		// Clears cached fragments so openMeTab builds the Me page for this test's main screen.
		FragmentFactory.clearFragmentFragment();
	}

	@Test
	public void logoutSignsOutEverywhereAndNextStartAsksToSignIn() throws Exception {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MeTabTest.openMeTab(main).findViewById(R.id.doctor_setup).performClick();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The client is captured before exit so the later check looks at this same instance.
		AVIMClient im = ChatUtils.imClient;
		assertTrue(isOpen(im));

		setup.findViewById(R.id.setup_exit).performClick();
		// Sign-out is awaited through the islogin preference, read with a true default so a
		// missing key keeps the wait going.
		SignIn.await(() -> !SPUtils.getDefaultSP().getBoolean("islogin", true));
		assertFalse(isOpen(im));
		assertNull(CommConfig.getConfig().loginedUser.id);
		assertEquals(0, SPUtils.get(null, "cisLogin", 1));
		assertNull(ECDeviceKit.getInstance().getUserId());
		// The main screen and the settings screen are both finishing.
		assertTrue(main.isFinishing() && setup.isFinishing());
		Intent next = shadowOf(setup).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// a later start stays on the sign-in screen
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh sign-in screen does not finish and forward to the main screen; its phone field
		// is shown.
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.mobile_phone_area).isShown());
	}

	/** Whether the LeanCloud stand-in's client is signed in. */
	private static boolean isOpen(AVIMClient client) throws Exception {
		// Reflection reads the private opened field of the client instance directly.
		Field opened = AVIMClient.class.getDeclaredField("opened");
		opened.setAccessible(true);
		return opened.getBoolean(client);
	}
}
