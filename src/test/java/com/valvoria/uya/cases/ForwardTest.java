/*
 * Drives the case screens under Robolectric as the signed-in doctor and checks that forwarding a
 * case to the expert shows the expected toast and raises the server's forward count for that
 * expert by exactly one. The chooser tests go through forward(), which clicks send, waits for
 * ButtonView's static dialog, checks its first row and picks it. The chat tests first call
 * openChat(), which also stores the conversation in ChatUtils.conversation, since the screens post
 * their record card into that shared conversation; assertCardPosted then reads the card back from
 * the local message database. Each test reads the count before acting, so forwards left by earlier
 * runs don't affect the comparison.
 */
package com.valvoria.uya.cases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valvoria.uya.Backend;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PersonalInfoCasesActivity;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.view.ButtonView;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forwarding a case to an expert: through ButtonView's chooser, and from a chat into its conversation. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	@Before
	public void signIn() {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
	}

	/** Taps 转发病历 and the first expert of the chooser; the toast that follows. */
	private static String forward(Activity screen) {
		// Clears earlier toasts so that the await below ends only on a toast raised by this click,
		// not on one left over from an earlier step.
		ShadowToast.reset();
		screen.findViewById(R.id.send_cases).performClick();
		// The chooser opens asynchronously and ButtonView keeps it in a static field, so the test
		// polls that field until it holds a dialog that is showing.
		SignIn.await(() -> ButtonView.dialog != null && ButtonView.dialog.isShowing());
		ListView experts = (ListView) ButtonView.dialog.findViewById(R.id.formcustomspinner_list);
		// The tests assume row 0 is the expert counted through Cases.EXPERT; this check pins that
		// assumption before the click at position 0.
		assertEquals("张建国", Screens.texts(experts.getAdapter().getView(0, null, experts)).split("\n")[0]);
		// A null view and id 0 suffice because the click is dispatched by position alone.
		experts.performItemClick(null, 0, 0);
		// The outcome arrives as a toast once the server has answered; its text is returned for
		// the caller to compare.
		SignIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void forwardsACaseToOneOfMyExperts() throws Exception {
		// The case needs at least one record, otherwise the screen refuses to forward, as the next
		// test shows.
		Cases.addRecord(Cases.patientCase(101).get("caseId").getAsInt(), "全景片", 1);
		int before = Cases.forwardsTo(Cases.EXPERT);
		assertEquals("转发成功", forward(CaseScreenTest.open(101, "刘洋")));
		assertEquals(before + 1, Cases.forwardsTo(Cases.EXPERT));
	}

	@Test
	public void aCaseIsForwardedOnceRecordsWereAddedOnTheScreen() throws Exception {
		int caseId = Cases.patientCase(102).get("caseId").getAsInt();
		// Deletes every record of the case on the server, so the first forward below meets the
		// empty-record refusal.
		for (JsonObject d : Cases.details(caseId)) {
			Backend.json(Cases.SERVER + "/service/v1/caseHistoryDetails/delete/" + d.get("detailsId").getAsInt(), "");
		}
		PersonalInfoCasesActivity screen = CaseScreenTest.open(102, "赵敏");
		int before = Cases.forwardsTo(Cases.EXPERT);
		// A refused forward must not count; the final assertion of before + 1 proves only the
		// second attempt reached the server.
		assertEquals("电子病历为空，先填写电子病历再转发", forward(screen));

		// The profile opens the records screen for a result; the test takes that intent, adds a
		// record on the server meanwhile, and answers RESULT_OK as the records screen would on
		// return.
		screen.findViewById(R.id.patient_profile_layout).performClick(); // to the records and back
		Intent records = shadowOf(screen).getNextStartedActivityForResult().intent;
		Cases.addRecord(caseId, "初诊", 1);
		shadowOf(screen).receiveResult(records, Activity.RESULT_OK, new Intent());
		// Waits for the first record slot to show a picture, so the forward runs against the
		// reloaded case rather than the empty one.
		SignIn.await(() -> Cases.shown((ImageView) screen.findViewById(R.id.cases_image_one)) > 0);
		assertEquals("转发成功", forward(screen));
		assertEquals(before + 1, Cases.forwardsTo(Cases.EXPERT));
	}

	/** The open chat with the expert, as ChatActivity keeps it in ChatUtils.conversation. */
	private static AVIMConversation openChat() {
		// A one-slot array lets the asynchronous callback hand the conversation back to this
		// method; the await below polls it until it is set.
		AVIMConversation[] chat = new AVIMConversation[1];
		ChatUtils.imClient.createConversation(Collections.singletonList("" + Cases.EXPERT), new HashMap<String, Object>(),
				new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVIMException e) {
						chat[0] = conversation;
					}
				});
		SignIn.await(() -> chat[0] != null);
		// Assigning ChatUtils.conversation is what lets the case screens post their card into this
		// chat; the same object is returned for assertCardPosted.
		return ChatUtils.conversation = chat[0];
	}

	/** The case's record card in the conversation, as the doctor's device keeps it. */
	private static void assertCardPosted(AVIMConversation chat, int caseId) throws Exception {
		// Takes the first message stored for this conversation; the check assumes that message is
		// the card posted by the forward.
		Message card = DBUtils.db.findFirst(Selector.from(Message.class).where("convId", "=", chat.getConversationId()));
		assertEquals(1, card.getType());
		assertEquals("电子病历的编号：" + caseId, card.getTitle());
		// The card's uri must equal the pageUrl the server reports for the case at this moment,
		// fetched live rather than built by the test.
		assertEquals(Backend.json(Cases.SERVER + "/service/v1/caseHistory/caseHistory/" + caseId, null).getAsJsonObject("result")
				.get("pageUrl").getAsString(), card.getUri());
	}

	@Test
	public void forwardsFromAChatAndPostsTheCardIntoIt() throws Exception {
		int caseId = Cases.patientCase(101).get("caseId").getAsInt();
		Cases.addRecord(caseId, "全景片", 1);
		AVIMConversation chat = openChat();
		int before = Cases.forwardsTo(Cases.EXPERT);

		// These extras open the case screen with an expertId, in which mode send forwards to that
		// expert without the chooser and then finishes the screen.
		Intent intent = new Intent().putExtra("patient", CaseScreenTest.patient(101, "刘洋")).putExtra("isCreateElectro", true)
				.putExtra("expertId", Cases.EXPERT);
		PersonalInfoCasesActivity screen = CaseScreenTest.open(intent);
		screen.findViewById(R.id.send_cases).performClick();
		// Finishing is the signal that the forward and the card post are done; the result code is
		// checked next.
		SignIn.await(screen::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(before + 1, Cases.forwardsTo(Cases.EXPERT));
		assertCardPosted(chat, caseId);
	}

	@Test
	public void aCaseCreatedInAChatIsForwardedIntoIt() throws Exception {
		int caseId = Cases.newCase();
		Cases.addRecord(caseId, "初诊", 1);
		AVIMConversation chat = openChat();
		int before = Cases.forwardsTo(Cases.EXPERT);

		// caseId and fromId open the new-case screen in the same from-chat mode, with the expert
		// named by fromId.
		Intent intent = new Intent().putExtra("caseId", caseId).putExtra("fromId", Cases.EXPERT);
		NewPersonalInfoCaseActivity screen = Robolectric.buildActivity(NewPersonalInfoCaseActivity.class, intent).setup().get();
		// Clicking send before Cases.shown reports 120 would race the case's load.
		SignIn.await(() -> Cases.shown((ImageView) screen.findViewById(R.id.cases_image_one)) == 120); // the case has loaded
		screen.findViewById(R.id.send_cases).performClick();
		SignIn.await(screen::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(before + 1, Cases.forwardsTo(Cases.EXPERT));
		assertCardPosted(chat, caseId);
	}
}
