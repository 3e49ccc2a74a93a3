/*
 * Checks that choosing an album picture for the head uploads it, stores its new URL in
 * preferences, loads it into the image cache and makes the server return it as the head. The rule
 * wraps each test with clearing cached fragments and setting doctor 2's head URL back to the
 * seeded one. picture writes a generated PNG and is also used by CertificationTest for its
 * uploads.
 */
package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

	@Rule
	public final TestRule seededHead = EachTest.around(FragmentFactory::clearFragmentFragment,
			() -> Backend.modify(Backend.DOCTOR2, "headPicUrl", "http://api.app.example/img/head2.png"));

	@Test
	public void albumPictureBecomesTheHead() throws Exception {
		SignIn.as(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = MeTabTest.openMeTab(main);

		me.findViewById(R.id.doctor_head).performClick();
		// Tapping the head opens a popup; its photo item starts the album pick.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The pick is a for-result ACTION_PICK intent, answered below with the generated file.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".png")))));
		String old = "http://api.app.example/img/head2.png";
		// The upload is done once the stored head URL differs from the seeded one; the default is
		// that same URL, so a missing key keeps the wait going.
		SignIn.await(() -> !old.equals(SPUtils.get(null, "headPicUrl", old)));

		// the tab shows the uploaded picture, which the server now gives as the head
		String url = (String) SPUtils.get(null, "headPicUrl", "");
		// Cache keys begin with the URL and an underscore, so a prefix match shows the new head
		// was loaded for display.
		SignIn.await(() -> ImageUtils.imageLoader.getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));
		assertEquals(url, Backend.profile(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE).get("headPicUrl").getAsString());
	}

	/** A picture the size of a phone photo. */
	static File picture(File file) throws Exception {
		// 640 by 480 RGB, about the size of a phone photo.
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		// One pixel set from nanoTime makes the contents of each file differ, so two calls do not
		// write the same image.
		img.setRGB(0, 0, (int) System.nanoTime());
		ImageIO.write(img, "png", file);
		return file;
	}
}
