/*
 * Marks the installed app as version 1.0.9 so that the server's 1.1 counts as newer, then checks
 * two update offers. The first is the one the main screen shows by itself at start; the second
 * comes from the settings screen's update entry. Accepting the second starts a download, and the
 * test waits for its progress dialog to close, then checks that the bar reached at least 99.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
	public void checksOfferTheNewerVersionAndSettingsDownloadsIt() {
		// External storage is reported mounted before anything starts, and it stays so for the
		// download accepted later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		// installed 1.0.9: the server's 1.1 is newer
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.valvoria.uya").versionName = "1.0.9";
		// the main screen's first check at start offers it, with no "latest" toast
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SignIn.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		// The dialog's text is a list, and its first item is the offered version.
		assertEquals("1.1 版本", ((ListView) first.findViewById(R.id.dialog_text)).getAdapter().getItem(0));
		assertFalse(ShadowToast.showedToast("已经是最新版本"));
		first.findViewById(R.id.dialog_close).performClick();

		MeTabTest.openMeTab(main).findViewById(R.id.doctor_setup).performClick();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		setup.findViewById(R.id.setup_update).performClick();
		// Until the new dialog appears, the latest dialog is still the closed first one, so the
		// wait compares against it.
		SignIn.await(() -> ShadowDialog.getLatestDialog() != first);
		Dialog tip = ShadowDialog.getLatestDialog();
		ListView lines = tip.findViewById(R.id.dialog_text);
		// The settings offer has three lines, and the first names the version.
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("1.1 版本", lines.getAdapter().getItem(0));
		tip.findViewById(R.id.dialog_ok).performClick();

		// the file the stand-in offers comes down
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		// The wait ends only once the progress dialog has been dismissed; its bar is read
		// afterwards.
		SignIn.await(() -> shadowOf(download).hasBeenDismissed());
		assertTrue(((ProgressBar) download.findViewById(R.id.update_progress)).getProgress() >= 99);
	}
}
