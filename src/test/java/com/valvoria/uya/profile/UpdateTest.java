package com.valvoria.uya.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.activity.SetupActivity;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void freshFragments() {
		FragmentFactory.clearFragmentFragment();
	}

	@Test
	public void settingsCheckOffersTheNewerVersionAndDownloadsIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		// the main screen checks silently at start
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SignIn.await(() -> "1.1".equals(SPUtils.get(null, "vesrionNum", "")));
		assertFalse(ShadowToast.showedToast("已经是最新版本"));

		MeTabTest.openMeTab(main).findViewById(R.id.doctor_setup).performClick();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.setup_update).performClick();
		SignIn.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog tip = ShadowDialog.getLatestDialog();
		ListView lines = tip.findViewById(R.id.dialog_text);
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("1.1 版本", lines.getAdapter().getItem(0));
		tip.findViewById(R.id.dialog_ok).performClick();

		// the file the stand-in offers comes down
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		SignIn.await(() -> shadowOf(download).hasBeenDismissed());
		assertTrue(((ProgressBar) download.findViewById(R.id.update_progress)).getProgress() >= 99);
	}
}
