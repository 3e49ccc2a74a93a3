/*
 * Covers SpecializedExaminationActivity, the list of a case's exam records, and the screens it
 * leads to: the album picker, the upload screen with its camera and preview, and full-screen
 * browsing. Records are made on the server with Cases.addRecord and checked afterwards with
 * Cases.details, newest first. Results between screens are passed by hand with receiveResult.
 * Lifecycle calls on an ActivityController replay returning to a screen, which is when it reloads.
 * Chosen pictures live in Bimp's static fields, which outlive a single test and are reset before
 * each one.
 */
package com.valvoria.uya.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvoria.uya.MediaLibrary;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ImageBrowsingActivity;
import com.valvoria.uya.activity.ImageBrowsingDetailActivity;
import com.valvoria.uya.activity.ShowPhotoActivity;
import com.valvoria.uya.activity.SpecializedExaminationActivity;
import com.valvoria.uya.activity.UploadExamPicActivity;
import com.valvoria.uya.photo.activity.AlbumActivity;
import com.valvoria.uya.photo.util.Bimp;
import com.valvoria.uya.view.xlistview.XListView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The exam records of a case: list, refresh, delete, add (album picker, camera, preview), browse. */
@RunWith(RobolectricTestRunner.class)
public class ExamRecordsTest {

	@Before
	public void signIn() {
		// Clearing the chosen pictures and the limit keeps an earlier test's choices from counting
		// here.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
	}

	/** The records screen of a case, as the case screen starts it (extra "extra" = caseId). */
	private static ActivityController<SpecializedExaminationActivity> records(int caseId) {
		// The case id is passed as a string under the extra "extra".
		return Robolectric.buildActivity(SpecializedExaminationActivity.class, new Intent().putExtra("extra", caseId + "")).setup();
	}

	private static XListView list(Activity screen) {
		return (XListView) screen.findViewById(R.id.cases_listview);
	}

	@Test
	public void listsRefreshesAndDeletesRecords() throws Exception {
		int caseId = Cases.newCase();
		Cases.addRecord(caseId, "初诊", 1);
		Cases.addRecord(caseId, "复诊", 2);
		SpecializedExaminationActivity screen = records(caseId).get();
		SignIn.await(() -> Cases.rows(list(screen)) == 2);
		// The newest record comes first; its row holds the description, a newline, then the
		// picture count.
		assertTrue(Screens.rowTexts(list(screen)).contains("复诊\n共2张图"));

		Cases.addRecord(caseId, "术后", 1);
		// Pulling down reloads, so the record added after the screen opened appears as a third
		// row.
		Screens.pullDown(list(screen));
		SignIn.await(() -> Cases.rows(list(screen)) == 3);

		// Position 1 is the first row after the header, the newest record; deleting it leaves the
		// server's newest as the second record added.
		list(screen).getAdapter().getView(1, null, list(screen)).findViewById(R.id.imag_detail_delete_tv).performClick(); // the newest
		SignIn.await(() -> Cases.rows(list(screen)) == 2);
		List<JsonObject> left = Cases.details(caseId);
		assertEquals(2, left.size());
		assertEquals("复诊", left.get(0).get("description").getAsString());
	}

	@Test
	public void addsARecordFromTheAlbumAndTheCamera() throws Exception {
		int caseId = Cases.newCase();
		// Registering MediaLibrary under MediaStore's authority makes the album screen list the
		// two paths added next, so its grid has 2 cells.
		Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
		MediaLibrary.paths.clear();
		MediaLibrary.paths.add(Cases.jpeg(File.createTempFile("album", ".jpg")).getPath());
		MediaLibrary.paths.add(Cases.jpeg(File.createTempFile("album", ".jpg")).getPath());
		ActivityController<SpecializedExaminationActivity> controller = records(caseId);
		SpecializedExaminationActivity screen = controller.get();
		// The notice of this new, empty case showing marks that the screen has finished loading.
		SignIn.await(() -> screen.findViewById(R.id.first_notice_rl).getVisibility() == View.VISIBLE);

		screen.findViewById(R.id.add_imageview).performClick();
		Cases.popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// After one pick the done button shows 1 chosen of at most 9.
		assertEquals("完成(1/9)", Screens.text(album, R.id.right_text));
		album.findViewById(R.id.right_text).performClick();
		// The album's result goes back to the request the records screen made, which copies the
		// choice into Bimp.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(1, Bimp.tempSelectBitmap.size());

		// After the album result the records screen starts the upload screen directly, not for a
		// result.
		Intent upload = shadowOf(screen).getNextStartedActivity();
		ActivityController<UploadExamPicActivity> adding = Robolectric.buildActivity(UploadExamPicActivity.class, upload).setup();
		UploadExamPicActivity add = adding.get();
		GridView pictures = (GridView) add.findViewById(R.id.noScrollgridview);
		assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add cell
		pictures.performItemClick(null, 0, 0);
		Intent preview = shadowOf(add).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), preview.getComponent().getClassName());
		ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, preview).setup().get();
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.image_pager)).getAdapter().getCount());
		// Replaying the lifecycle makes the upload screen go through its return-from-preview path.
		adding.pause().stop().restart().start().resume(); // back from the preview
		// The grid is read again so later clicks and counts use the view the screen shows now.
		pictures = (GridView) add.findViewById(R.id.noScrollgridview);

		// Position 1 is the add cell, which opens the popup with the camera option.
		pictures.performItemClick(null, 1, 1);
		Cases.popup().findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		// The upload screen reads the camera picture from this fixed file, so it is written before
		// RESULT_OK is delivered with an empty intent.
		Cases.jpeg(new File(Environment.getExternalStorageDirectory(), "workupload.JPEG"));
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Three cells: the album picture, the camera picture and the add cell.
		assertEquals(3, pictures.getAdapter().getCount());
		((TextView) add.findViewById(R.id.remark)).setText("咬合片");
		add.findViewById(R.id.right_text).performClick();
		SignIn.await(add::isFinishing);

		List<JsonObject> details = Cases.details(caseId);
		assertEquals(1, details.size());
		assertEquals("咬合片", details.get(0).get("description").getAsString());
		// One record holding both pictures, with the typed remark as its description.
		assertEquals(2, details.get(0).getAsJsonArray("imgs").size());
		// Returning to the records screen makes it reload its list, which then shows the new
		// record.
		controller.pause().stop().restart().start().resume();
		SignIn.await(() -> Cases.rows(list(screen)) == 1);
		assertTrue(Screens.rowTexts(list(screen)).contains("咬合片\n共2张图"));
	}

	@Test
	public void browsesARecordsPicturesFullScreen() throws Exception {
		int caseId = Cases.newCase();
		Cases.addRecord(caseId, "根尖片", 2);
		SpecializedExaminationActivity screen = records(caseId).get();
		SignIn.await(() -> Cases.rows(list(screen)) == 1);

		// Position 1 is the only record, which opens the browsing screen with its pictures.
		list(screen).performItemClick(null, 1, 1);
		ImageBrowsingActivity browse = Robolectric.buildActivity(ImageBrowsingActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) browse.findViewById(R.id.noScrollgridview);
		// Tapping the second picture opens the detail pager at index 1, with a page for each of
		// the record's 2 pictures.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(browse).getNextStartedActivity();
		assertEquals(ImageBrowsingDetailActivity.class.getName(), detail.getComponent().getClassName());
		ImageBrowsingDetailActivity full = Robolectric.buildActivity(ImageBrowsingDetailActivity.class, detail).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
