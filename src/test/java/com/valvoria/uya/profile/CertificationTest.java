/*
 * Runs doctor 2's certification flow: from the Me tab to the certification screen, adding album
 * pictures, refusing to send fewer than three, then sending three and showing the under-review
 * state with the pictures the server holds. addPicture taps the grid's last tile, chooses the
 * album in the popup and hands back a generated PNG as the pick result. The rule wraps each test
 * with clearing cached fragments and setting doctor 2's review status to 1, while the test itself
 * starts from status 0.
 */
package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.CertificationActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.fragment.FragmentFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

	@Rule
	public final TestRule seededStatus = EachTest.around(FragmentFactory::clearFragmentFragment, () -> Backend.review(Backend.DOCTOR2, 1));

	@Test
	public void threePicturesAreSentAndComeBackUnderReview() throws Exception {
		// Status 0 makes the Me tab offer certification.
		Backend.review(Backend.DOCTOR2, 0);
		SignIn.as(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = MeTabTest.openMeTab(main);
		assertEquals("去认证", Screens.text(me, R.id.is_certification));
		me.findViewById(R.id.doctor_certification).performClick();
		// Started from the intent the tap recorded, so it gets whatever the Me tab passed.
		CertificationActivity cf = Robolectric.buildActivity(CertificationActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();

		addPicture(cf);
		addPicture(cf);
		// With only two pictures the save is refused with a toast, and the server status stays 0.
		cf.findViewById(R.id.save_photo).performClick();
		assertEquals("请选择至少三张图片上传", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Backend.applyInfos(Backend.DOCTOR2).get("applyForExpertStatus").getAsInt());

		addPicture(cf);
		cf.findViewById(R.id.save_photo).performClick();
		// The under-review view appears only after the upload finishes, so it is awaited.
		SignIn.await(() -> cf.findViewById(R.id.cf_auditting).isShown());
		// The Me tab's status label follows the change to under review.
		assertEquals("审核中", Screens.text(me, R.id.is_certification));
		JsonObject infos = Backend.applyInfos(Backend.DOCTOR2);
		assertEquals(1, infos.get("applyForExpertStatus").getAsInt());
		// All three pictures reached the server.
		assertEquals(3, infos.getAsJsonArray("imgs").size());
		// under review, the screen shows the pictures the server holds
		GridView sent = cf.findViewById(R.id.audit_scrollgridview);
		SignIn.await(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 3);
		assertTrue(sent.isShown());
	}

	/** Taps the add tile, picks from the album and hands back a new picture. */
	private static void addPicture(CertificationActivity cf) throws Exception {
		GridView grid = cf.findViewById(R.id.noScrollgridview);
		// The last grid cell is the add tile, at position count - 1.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(cf).getNextStartedActivityForResult();
		// A fresh temporary file on each call, filled by HeadPictureTest.picture with a 640 by 480
		// image.
		File picture = HeadPictureTest.picture(File.createTempFile("licence", ".png"));
		shadowOf(cf).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}
}
