/*
 * Exercises the case screens, PersonalInfoCasesActivity for a seeded patient and
 * NewPersonalInfoCaseActivity for a case id, and the editors they start for a result. Each test
 * opens a screen, clicks a row, and uses next to build the editor from the intent the screen asked
 * with. It then changes fields, presses right_text, and calls Cases.deliver to hand the editor's
 * result back to the screen. It finally compares the screen and Cases.caseOf with what was typed.
 * Seeded patients 102 and 103 are shared between tests, so expectations are read from the server
 * or set just before, rather than fixed.
 */
package com.valvoria.uya.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PersonalInfoCasesActivity;
import com.valvoria.uya.activity.TreatmentOptionsActivity;
import com.valvoria.uya.activity.UpdataDiagnosisActivity;
import com.valvoria.uya.activity.UpdataPersonalCasesActivity;
import com.valvoria.uya.domain.Patient;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A patient's case: open, create, edit personal data and head picture, diagnosis, treatment plan. */
@RunWith(RobolectricTestRunner.class)
public class CaseScreenTest {

	@Before
	public void signIn() {
		// Each test runs as the seeded doctor.
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
	}

	/** The case screen of a seeded patient, as the contacts list opens it, once it has loaded. */
	static PersonalInfoCasesActivity open(int patientId, String premark) {
		// The Patient carries only its id and premark; the screen is expected to load the rest
		// from the server.
		return open(new Intent().putExtra("patient", patient(patientId, premark)));
	}

	static Patient patient(int patientId, String premark) {
		Patient patient = new Patient();
		patient.setPatientId(patientId);
		patient.setPremark(premark);
		return patient;
	}

	static PersonalInfoCasesActivity open(Intent intent) {
		PersonalInfoCasesActivity screen = Robolectric.buildActivity(PersonalInfoCasesActivity.class, intent).setup().get();
		// Each poll clicks the head area and takes the next request for a result, so requests that
		// are not the editor's are used up. When the wait ends, the editor's request has been
		// taken too, which leaves the queue empty for next.
		SignIn.await(() -> { // the head area opens the editor once the case has loaded (sign-in started the main screen too)
			screen.findViewById(R.id.cases_top).performClick();
			IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
			return asked != null && asked.intent.getComponent().getClassName().equals(UpdataPersonalCasesActivity.class.getName());
		});
		return screen;
	}

	/** Clicks a row of a case screen and starts the screen it asks for. */
	static <T extends Activity> T next(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		// Peeks instead of taking, so that Cases.deliver can later take this same request and
		// answer it with the editor's result.
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), asked.getComponent().getClassName());
		// Built from the requested intent, the editor gets the extras the screen put in, such as
		// the case id.
		return Robolectric.buildActivity(type, asked).setup().get();
	}

	@Test
	public void opensAPatientsCase() throws Exception {
		// patientCase returns the doctor's case for patient 101, made on first call, so repeated
		// runs reuse it.
		int caseId = Cases.patientCase(101).get("caseId").getAsInt();
		// One record with one picture: Cases.jpeg writes 120-pixel-wide images, which is why the
		// first exam image must reach width 120 below.
		Cases.addRecord(caseId, "全景片", 1);
		JsonObject c = Cases.caseOf(caseId);

		PersonalInfoCasesActivity screen = open(101, "刘洋");
		assertEquals(c.get("patientName").getAsString(), Screens.text(screen, R.id.cases_name));
		// The gender code indexes this array: 0 shows empty text, 1 and 2 the two labels.
		assertEquals(new String[] { "", "男", "女" }[c.get("gender").getAsInt()], Screens.text(screen, R.id.cases_gender));
		assertEquals(c.get("birthday").getAsString(), Screens.text(screen, R.id.cases_age));
		assertEquals(c.get("diagnosis").getAsString(), Screens.text(screen, R.id.self_case_history_text));
		assertEquals(c.get("treatments").getAsString(), Screens.text(screen, R.id.problem_file_text));
		SignIn.await(() -> Cases.shown((ImageView) screen.findViewById(R.id.cases_image_one)) == 120);
		// Wider than 32 means a loaded picture has replaced the 32-wide placeholder.
		SignIn.await(() -> Cases.shown((ImageView) screen.findViewById(R.id.cases_head)) > 32); // the head picture
	}

	@Test
	public void createsANewCaseAndOpensOneById() {
		// A case made later must get a larger id, so this id is a lower bound for the one the
		// screen creates.
		int last = Cases.newCase();
		NewPersonalInfoCaseActivity created = Robolectric
				.buildActivity(NewPersonalInfoCaseActivity.class, new Intent().putExtra("caseId", 0)).setup().get();
		// A one-element array lets the lambda store the id it found for use after the wait.
		int[] caseId = new int[1];
		// With "caseId" 0 the screen makes a new case; askedCaseId returns 0 until the case is
		// loaded, so the wait ends only once a newer id is in use.
		SignIn.await(() -> (caseId[0] = askedCaseId(created)) > last);
		JsonObject c = Cases.caseOf(caseId[0]);
		// A freshly made case has empty strings, not null, for its name and diagnosis.
		assertEquals("", c.get("patientName").getAsString());
		assertEquals("", c.get("diagnosis").getAsString());

		NewPersonalInfoCaseActivity byId = Robolectric
				.buildActivity(NewPersonalInfoCaseActivity.class, new Intent().putExtra("caseId", 1)).setup().get();
		// With a non-zero "caseId" the screen loads that case instead of making one, shown by case
		// 1's name appearing.
		SignIn.await(() -> Screens.text(byId, R.id.cases_name).equals(Cases.caseOf(1).get("patientName").getAsString()));
		assertEquals(1, askedCaseId(byId));
	}

	@Test
	public void editsPersonalDataAndHeadPictureTwice() throws Exception {
		int caseId = Cases.patientCase(103).get("caseId").getAsInt();
		// Setting a known name, phone and uploaded head picture first gives the editor fixed
		// starting values.
		Cases.saveInfo(caseId, "孙丽", "13700000103", Cases.upload());
		PersonalInfoCasesActivity screen = open(103, "孙丽");

		UpdataPersonalCasesActivity edit = next(screen, R.id.cases_top, UpdataPersonalCasesActivity.class);
		((TextView) edit.findViewById(R.id.cases_name)).setText("孙丽丽");
		((TextView) edit.findViewById(R.id.cases_phone)).setText("13912345678");
		edit.findViewById(R.id.cases_gender).performClick();
		// The gender popup's male item is expected to save gender code 1, checked below.
		Cases.popup().findViewById(R.id.item_popupwindows_male).performClick();
		edit.findViewById(R.id.cases_birthday).performClick();
		((NumberPicker) Cases.popup().findViewById(R.id.np_years)).setValue(1985);
		((NumberPicker) Cases.popup().findViewById(R.id.np_month)).setValue(6);
		((NumberPicker) Cases.popup().findViewById(R.id.np_day)).setValue(9);
		// Year 1985, month 6 and day 9 must come back as "1985-06-09", with month and day padded
		// to two digits.
		Cases.popup().findViewById(R.id.button).performClick();
		pickHead(edit);
		// Saving before the head picture's upload has finished is refused, so the test waits for
		// the toast that marks the upload as done.
		SignIn.await(() -> "头像上传成功！请按保存，保存资料".equals(ShadowToast.getTextOfLatestToast()));
		edit.findViewById(R.id.right_text).performClick();
		// Delivering the editor's result is what makes the case screen show the new values checked
		// below.
		Cases.deliver(screen, edit);

		assertEquals("孙丽丽", Screens.text(screen, R.id.cases_name));
		assertEquals("男", Screens.text(screen, R.id.cases_gender));
		assertEquals("1985-06-09", Screens.text(screen, R.id.cases_age));
		JsonObject c = Cases.caseOf(caseId);
		assertEquals("孙丽丽", c.get("patientName").getAsString());
		assertEquals("13912345678", c.get("contactPhone").getAsString());
		assertEquals(1, c.get("gender").getAsInt());
		assertEquals("1985-06-09", c.get("birthday").getAsString());
		// Kept to show that the second edit, which picks no picture, leaves the head picture as it
		// is.
		String head = c.get("headPic").getAsString();

		UpdataPersonalCasesActivity again = next(screen, R.id.cases_top, UpdataPersonalCasesActivity.class);
		// The editor opens with the phone saved in the first edit, not the one set before the
		// test.
		assertEquals("13912345678", Screens.text(again, R.id.cases_phone));
		((TextView) again.findViewById(R.id.cases_phone)).setText("13912345679");
		again.findViewById(R.id.right_text).performClick();
		Cases.deliver(screen, again);
		c = Cases.caseOf(caseId);
		assertEquals("13912345679", c.get("contactPhone").getAsString());
		assertEquals(head, c.get("headPic").getAsString());
	}

	@Test
	public void savingWaitsForTheUploadOfAChosenHeadPictureOnly() throws Exception {
		int created = Cases.newCase();
		NewPersonalInfoCaseActivity screen = Robolectric
				.buildActivity(NewPersonalInfoCaseActivity.class, new Intent().putExtra("caseId", created)).setup().get();
		UpdataPersonalCasesActivity edit = next(screen, R.id.cases_top, UpdataPersonalCasesActivity.class);
		((TextView) edit.findViewById(R.id.cases_name)).setText("钱芳");
		edit.findViewById(R.id.cases_head).performClick();
		Cases.popup().findViewById(R.id.item_popupwindows_camera).performClick();
		// Cancelling the camera returns RESULT_CANCELED with no data, so no head picture is
		// chosen.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// With no picture chosen, saving must go ahead at once without waiting for any upload.
		edit.findViewById(R.id.right_text).performClick();
		Cases.deliver(screen, edit);
		assertEquals("钱芳", Cases.caseOf(created).get("patientName").getAsString());

		int caseId = Cases.patientCase(103).get("caseId").getAsInt();
		Cases.saveInfo(caseId, "孙丽", "13700000103", Cases.upload());
		// The head md5 before picking lets the end of the test show that a new upload replaced it.
		String head = Cases.caseOf(caseId).get("headPic").getAsString();
		PersonalInfoCasesActivity patient = open(103, "孙丽");
		UpdataPersonalCasesActivity again = next(patient, R.id.cases_top, UpdataPersonalCasesActivity.class);
		pickHead(again);
		again.findViewById(R.id.right_text).performClick();
		// Saving right after picking is refused with a toast while the picture is still uploading.
		assertEquals("头像还未上传至服务器", ShadowToast.getTextOfLatestToast());
		SignIn.await(() -> "头像上传成功！请按保存，保存资料".equals(ShadowToast.getTextOfLatestToast()));
		// Once the upload-done toast appears, the same save succeeds and the editor finishes.
		again.findViewById(R.id.right_text).performClick();
		Cases.deliver(patient, again);
		assertNotEquals(head, Cases.caseOf(caseId).get("headPic").getAsString());
	}

	@Test
	public void aCaseTheServerDoesNotKnowLeavesItsScreenOpen() {
		NewPersonalInfoCaseActivity screen = Robolectric
				.buildActivity(NewPersonalInfoCaseActivity.class, new Intent().putExtra("caseId", 999999)).setup().get();
		// The latest dialog existing but no longer showing marks that loading ended, here with an
		// id the server does not have.
		SignIn.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anInvalidPhoneNumberIsRefusedAndNothingSaved() {
		int caseId = Cases.patientCase(102).get("caseId").getAsInt();
		JsonObject before = Cases.caseOf(caseId);
		UpdataPersonalCasesActivity edit = next(open(102, "赵敏"), R.id.cases_top, UpdataPersonalCasesActivity.class);
		((TextView) edit.findViewById(R.id.cases_name)).setText("赵敏敏");
		((TextView) edit.findViewById(R.id.cases_phone)).setText("1380013");
		edit.findViewById(R.id.right_text).performClick();

		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// JsonObject equality compares the whole server copy, imgUrls included, so any saved
		// change would fail here.
		assertEquals(before, Cases.caseOf(caseId));
	}

	@Test
	public void editsTheDiagnosis() {
		// The trailing space separates the start from the nanoTime digits appended in editField.
		editField(R.id.self_case_history_layout, UpdataDiagnosisActivity.class, R.id.ed_diagnosis, "慢性牙周炎 ", "diagnosis",
				R.id.self_case_history_text);
	}

	@Test
	public void editsTheTreatmentPlan() {
		String plan = editField(R.id.problem_file_layout, TreatmentOptionsActivity.class, R.id.editText, "龈下刮治 ", "treatments",
				R.id.problem_file_text);
		// Reopening patient 102's screen shows that the plan was stored on the server, not only in
		// the screen that was edited.
		assertEquals(plan, Screens.text(open(102, "赵敏"), R.id.problem_file_text));
	}

	/**
	 * Opens the editor that a row of patient 102's case screen starts, checks it shows the case's field, types a new text
	 * (beginning with start) into it and saves: the case screen (in the view shown) and the server hold it. The new text.
	 */
	private static String editField(int row, Class<? extends Activity> editor, int input, String start, String field, int shown) {
		int caseId = Cases.patientCase(102).get("caseId").getAsInt();
		PersonalInfoCasesActivity screen = open(102, "赵敏");
		Activity edit = next(screen, row, editor);
		// The editor must open filled with the field's current server value.
		assertEquals(Cases.caseOf(caseId).get(field).getAsString(), Screens.text(edit, input));
		// nanoTime makes the text differ from earlier runs' values on the shared case, so the
		// checks below prove this save.
		String text = start + System.nanoTime();
		((TextView) edit.findViewById(input)).setText(text);
		edit.findViewById(R.id.right_text).performClick();
		Cases.deliver(screen, edit);

		assertEquals(text, Screens.text(screen, shown));
		assertEquals(text, Cases.caseOf(caseId).get(field).getAsString());
		return text;
	}

	/** Taps the head picture of the personal data editor and picks a new picture from the gallery. */
	private static void pickHead(Activity edit) throws Exception {
		edit.findViewById(R.id.cases_head).performClick();
		Cases.popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = Cases.jpeg(File.createTempFile("head", ".jpg"));
		// The gallery pick returns a new random-coloured JPEG as a file Uri, so each pick is a
		// different picture and gets a different md5.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** The case a case screen works on: its diagnosis row opens the editor for it (0: none yet). */
	private static int askedCaseId(Activity screen) {
		screen.findViewById(R.id.self_case_history_layout).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// Returns 0 when the click starts nothing, which happens before the case has loaded.
		return asked == null ? 0 : asked.intent.getIntExtra("caseId", 0);
	}
}
