/*
 * Signs in as the doctor and reaches the QR code screen twice, first from the Me tab and then from
 * the Contacts tab, checking each time that the back label names the tab it came from. The first
 * visit also waits for the code picture to reach the image loader's memory cache, then checks that
 * tapping the back label finishes the screen.
 */
package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.QRCodeActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	@Before
	public void freshFragments() {
		FragmentFactory.clearFragmentFragment();
	}

	@Test
	public void showsOwnCodeFromMeAndContactsTabs() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MeTabTest.openMeTab(main).findViewById(R.id.doctor_erweima).performClick();
		QRCodeActivity qr = open(shadowOf(main).getNextStartedActivity());
		assertEquals("我", ((TextView) qr.findViewById(R.id.back_text)).getText().toString());
		// the picture of the code that the sign-in stored
		String url = "http://api.app.example/img/qr1.png";
		// The key is matched on its prefix, so whatever the loader appends after the underscore
		// does not matter.
		SignIn.await(() -> ImageUtils.imageLoader.getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));
		qr.findViewById(R.id.back_text).performClick();
		assertTrue(qr.isFinishing());

		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.contactor);
		View contacts = FragmentFactory.createFragment(FragmentFactory.Contactor).getView();
		// The contacts view may not hold its right image view right after the tab switch, so the
		// click waits for it.
		SignIn.await(() -> contacts.findViewById(R.id.right_imageview) != null);
		contacts.findViewById(R.id.right_imageview).performClick();
		qr = open(shadowOf(main).getNextStartedActivity());
		assertEquals("通讯录", ((TextView) qr.findViewById(R.id.back_text)).getText().toString());
	}

	/**
	 * The started intent must name QRCodeActivity before that activity is built from it.
	 */
	private static QRCodeActivity open(Intent intent) {
		assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
	}
}
