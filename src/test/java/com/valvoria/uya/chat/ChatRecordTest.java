/*
 * Exercises the record-card features of the chat screen, with the peer client signed in by the
 * rule: sending an existing case from a dialog list, creating a blank case or one for a chosen
 * patient and sending it, and ending the talk. A sent card is checked on the peer's side through
 * Chats.received, on the server's forward list, and as the chat's last row. dialogList waits for
 * the latest dialog's list to fill, and nextStartedForResult waits until the chat has started the
 * expected screen for a result.
 */
package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PersonalInfoCasesActivity;
import com.valvoria.uya.domain.CaseforMySendingListBean.CasesforMySendingInfo;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.SendElectroMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRecordTest {

	@Rule
	public final TestRule peer = EachTest.around(Chats::signInWithPeer, Chats::closePeer);

	@Test
	public void sendsExistingRecord() throws Exception {
		ChatActivity chat = Chats.openChat();
		chat.findViewById(R.id.picture).performClick();
		chat.findViewById(R.id.sending_electromedicals).performClick();
		ListView records = dialogList();
		// The item is read before the click so that its case id can be compared with what the peer
		// and the server received.
		CasesforMySendingInfo record = (CasesforMySendingInfo) records.getAdapter().getItem(1);
		records.performItemClick(null, 1, 0);
		// The peer receiving exactly one message means the card was sent.
		SignIn.await(() -> Chats.received.size() == 1);

		String title = "电子病历编号：" + record.getCaseId();
		assertEquals(title, ((SendElectroMessage) Chats.received.get(0)).getAttrs().get("shareTitle"));
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		Chats.assertShowsText(title, Chats.lastRow(chat));
		// The server's forward list for expert 3 must name this case in its first item.
		JsonObject forwarded = Backend.json("http://api.clinic-app.example/service/v1/caseHistory/expert/list", "expertId=3");
		assertEquals(record.getCaseId(),
				forwarded.getAsJsonObject("result").getAsJsonArray("items").get(0).getAsJsonObject().get("caseId").getAsInt());
	}

	@Test
	public void createsRecordsForPatientsAndSendsOne() throws Exception {
		ChatActivity chat = Chats.openChat();
		chat.findViewById(R.id.picture).performClick();
		chat.findViewById(R.id.creating_electromedicals).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.createImage).performClick();
		// The new screen receives the peer's id as fromId and a caseId that must already appear in
		// the doctor's case list, so the case exists on the server before the screen opens.
		Intent blank = nextStartedForResult(chat, NewPersonalInfoCaseActivity.class);
		assertEquals(3, blank.getIntExtra("fromId", 0));
		int caseId = blank.getIntExtra("caseId", 0);
		assertTrue(Backend.call("http://api.clinic.example/service/v1/doctorCase/list?doctorId=1", null, null).contains("\"caseId\":" + caseId));

		// A second click on the same entry shows the patient list this time.
		chat.findViewById(R.id.creating_electromedicals).performClick();
		ListView patients = dialogList();
		// The loop stops at the first patient with id 101; if none is listed, nothing is clicked
		// and the wait in nextStartedForResult below never ends.
		for (int i = 1; i <= patients.getAdapter().getCount(); i++) {
			if (((Patient) patients.getAdapter().getItem(i)).getPatientId() == 101) {
				patients.performItemClick(null, i, 0);
				break;
			}
		}
		Intent forPatient = nextStartedForResult(chat, PersonalInfoCasesActivity.class);
		assertEquals(3, forPatient.getIntExtra("expertId", 0));
		Activity cases = Robolectric.buildActivity(PersonalInfoCasesActivity.class, forPatient).setup().get();
		// Waits until the latest dialog has closed before pressing send on the case screen.
		SignIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		cases.findViewById(R.id.send_cases).performClick();
		SignIn.await(() -> Chats.received.size() == 1);
		// Hands the case screen's result code back to the chat as if that screen had returned,
		// with no data.
		shadowOf(chat).receiveResult(forPatient, shadowOf(cases).getResultCode(), null);
		Chats.assertShowsText("电子病历的编号：1", Chats.lastRow(chat));
	}

	@Test
	public void endsTalk() {
		ChatActivity chat = Chats.openChat();
		// The top-right icon opens the menu that holds the end-talk entry.
		chat.findViewById(R.id.right_imageview).performClick();
		chat.findViewById(R.id.end_talk_layout).performClick();
		try {
			SignIn.await(() -> "结束对话成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(Chats.serviceEnded());
		} finally {
			// The service is renewed in the finally block, so it happens even when the wait or the
			// assertion fails.
			Chats.renewService();
		}
	}

	/** The list of the dialog just shown, once it has rows. */
	private static ListView dialogList() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.electronic_listview);
		// More than two rows counts as loaded; an adapter that is missing or shorter keeps the
		// wait going.
		SignIn.await(() -> {
			ListAdapter adapter = list.getAdapter();
			return adapter != null && adapter.getCount() > 2;
		});
		return list;
	}

	/** The screen of class cls that the chat starts (the latest start, as Robolectric keeps them; the chat's own start comes first). */
	private static Intent nextStartedForResult(ChatActivity chat, Class<? extends Activity> cls) {
		// Polls with peek so that nothing is removed until the next queued start for a result
		// names cls; only then is it taken.
		SignIn.await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null
				&& cls.getName().equals(shadowOf(chat).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
