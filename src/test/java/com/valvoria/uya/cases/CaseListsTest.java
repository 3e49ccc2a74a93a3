/*
 * Drives the sent-cases list, the received-cases list and an expert's detail screen, and checks
 * that each starts PatientsCasesActivity with the right flag and a page address that its web view
 * loads. The list tests first wait until the list matches the server's count. They then make a
 * case with Cases.newCase, pull the list down to refresh it, and expect the new case in the first
 * row after the header. The page helper takes the next started intent of the screen it is given,
 * so it must follow the click that starts the page.
 */
package com.valvoria.uya.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valvoria.uya.Backend;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.ElectronicmedicalRecordsActivity;
import com.valvoria.uya.activity.ElectronicmedicalRecordsSentActivity;
import com.valvoria.uya.activity.ExpertDetailsWebViewActivity;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PatientsCasesActivity;
import com.valvoria.uya.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists of cases sent and received, their pages, and an expert's service-cases page. */
@RunWith(RobolectricTestRunner.class)
public class CaseListsTest {

	/**
	 * Posts a forward of caseId from Cases.DOCTOR to Cases.EXPERT; the reply is not checked, so a
	 * failed forward only shows up in later assertions on the expert's list or pages.
	 */
	private static void forward(int caseId) {
		Backend.json(Cases.SERVER + "/service/v1/caseHistory/sent2expert", "doctorId=" + Cases.DOCTOR + "&caseId=" + caseId
				+ "&expertId=" + Cases.EXPERT);
	}

	private static int sentCount() {
		// Counts the entries of the "result" array in the doctor's case list on the server; the
		// sent-list test waits until the shown rows equal this number.
		return Backend.json(Cases.SERVER + "/service/v1/doctorCase/list?doctorId=" + Cases.DOCTOR, null).getAsJsonArray("result").size();
	}

	/** Opens the cases page that a screen has started for flag, which loads its address. */
	private static PatientsCasesActivity page(Activity from, String flag) {
		// Takes the intent off the queue, so a second call without a new click gets null and fails
		// on the next line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(flag, intent.getStringExtra("flag"));
		PatientsCasesActivity page = Robolectric.buildActivity(PatientsCasesActivity.class, intent).setup().get();
		String url = intent.getStringExtra("casesUrl");
		// The web view must load exactly the casesUrl passed in the extra, unchanged.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.patient_webview)).getLastLoadedUrl());
		return page;
	}

	@Test
	public void listsTheCasesISentAndOpensOne() throws Exception {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		ElectronicmedicalRecordsSentActivity sent = Robolectric.buildActivity(ElectronicmedicalRecordsSentActivity.class).setup().get();
		XListView list = (XListView) sent.findViewById(R.id.electronic_listview);
		// The "> 0" part means the doctor must already have at least one case; with none, this
		// wait never succeeds.
		SignIn.await(() -> Cases.rows(list) > 0 && Cases.rows(list) == sentCount());

		int caseId = Cases.newCase();
		Screens.pullDown(list);
		// Adapter position 1 is the first row after the pull-to-refresh header, so the new case
		// must be listed first; its text follows a newline, so it is not the row's first line.
		SignIn.await(() -> Screens.texts(list.getAdapter().getView(1, null, list)).contains("\n" + caseId + "的电子病历"));
		list.performItemClick(null, 1, 1);
		PatientsCasesActivity page = page(sent, "0");
		// Fetching the page address directly shows that it points at the case just clicked, since
		// the body names that case id.
		assertTrue(Backend.call(page.getIntent().getStringExtra("casesUrl"), null, null).contains("电子病历 " + caseId));

		// On a flag "0" page, the right image starts the case editor for the case in the address,
		// with its id as the "caseId" extra.
		page.findViewById(R.id.right_imageview).performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(NewPersonalInfoCaseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(caseId, open.getIntExtra("caseId", 0));
	}

	@Test
	public void aPageAddressWithTheCaseIdAloneOpensTheCase() {
		// The address carries only caseId=1 and uid, and the page must still find case 1 from it.
		Intent intent = new Intent().putExtra("flag", "0").putExtra("casesUrl", "http://api.medrecords.example/case?caseId=1&uid=" + Cases.DOCTOR);
		PatientsCasesActivity page = Robolectric.buildActivity(PatientsCasesActivity.class, intent).setup().get();
		page.findViewById(R.id.right_imageview).performClick();
		assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("caseId", 0));
	}

	@Test
	public void listsTheCasesIReceivedAndChatsWithTheSender() throws Exception {
		// Forwarding case 1 first makes sure the expert's list has a row before the first wait.
		forward(1);
		SignIn.as(SignIn.EXPERT_MOBILE, SignIn.EXPERT_CODE);
		ElectronicmedicalRecordsActivity received = Robolectric.buildActivity(ElectronicmedicalRecordsActivity.class).setup().get();
		XListView list = (XListView) received.findViewById(R.id.electronic_listview);
		SignIn.await(() -> Cases.rows(list) > 0 && Cases.rows(list) == Cases.forwardsTo(Cases.EXPERT));

		int caseId = Cases.newCase();
		forward(caseId);
		Screens.pullDown(list);
		SignIn.await(() -> Screens.texts(list.getAdapter().getView(1, null, list)).contains("\n发来编号" + caseId + "的电子病历"));
		list.performItemClick(null, 1, 1);
		PatientsCasesActivity page = page(received, "1");

		page.findViewById(R.id.right_imageview).performClick();
		// On a flag "1" page, the right image finishes the page, and the chat is started through
		// the application, so its intent is read from the application's shadow, not the page's.
		SignIn.await(page::isFinishing);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// fromId must be the doctor who forwarded the case.
		assertEquals(Cases.DOCTOR, chat.getIntExtra("fromId", 0));
	}

	@Test
	public void showsAnExpertsServiceCases() throws Exception {
		// Forwarding case 1 gives the expert a service case, which the page body must then
		// mention.
		forward(1);
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		ExpertDetailsWebViewActivity expert = Robolectric
				.buildActivity(ExpertDetailsWebViewActivity.class, new Intent().putExtra("ExpertId", Cases.EXPERT)).setup().get();
		// A name in the name view marks that the expert's details have loaded before the
		// service-cases row is tapped.
		SignIn.await(() -> Screens.text(expert, R.id.name).equals("张建国"));
		expert.findViewById(R.id.anli).performClick();
		PatientsCasesActivity page = page(expert, "4");
		assertEquals("服务案例", Screens.text(page, R.id.top_title));
		assertTrue(Backend.call(page.getIntent().getStringExtra("casesUrl"), null, null).contains("电子病历 1"));
	}
}
