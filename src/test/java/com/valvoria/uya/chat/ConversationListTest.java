/*
 * Tests the conversation list against live chat clients. Each test starts with the doctor signed
 * in and user 3's client open in this process. Messages reach the app through the IM clients and
 * are stored by ConversationDao. A fresh ConversationActivity is then built and its rows are read.
 * One test sends to user 4 while she is signed out and checks the row she gets on signing in. The
 * other checks order, opening a row and deleting one by a swipe and tap.
 */
package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.ConversationActivity;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.utils.ChatUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

	/**
	 * Runs signInWithPeer before each test and closePeer after. That clears activities an earlier
	 * test left, signs the doctor in and opens user 3's client, then closes that client again.
	 */
	@Rule
	public final TestRule peer = EachTest.around(Chats::signInWithPeer, Chats::closePeer);

	/**
	 * User 4's client may be opened during a test, as expertFourWrites does. Closing it after each
	 * test keeps the next test from starting with it open.
	 */
	@After
	public void closeExpertFour() {
		Chats.closeExpertFour();
	}

	@Test
	public void keepsWhatIsSentToASignedOutMemberUntilSheSignsIn() {
		// The second doctor signs in on this phone over the first, so the message below is sent as
		// user 2.
		Chats.signsIn(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE, Backend.DOCTOR2);
		ChatActivity chat = Chats.openChat("4", "陈静(医生)");
		((EditText) chat.findViewById(R.id.editText)).setText("陈医生您好");
		chat.findViewById(R.id.send).performClick();
		// Drains the main looper so the send queued by the click runs while user 2 is still the
		// signed-in user.
		ShadowLooper.idleMainLooper();
		// User 4 signs in on the same phone after the message was sent to her, so it has to come
		// through on her sign-in.
		Chats.signsIn("13900000004", "444444", 4);
		// The list is built only once user 4's stored conversation with user 2 carries the
		// sender's name, because the row shows that name.
		Chats.awaitNamed("2", "李华");
		// First row: the sender's name, the sent text as latest message, and an unread count of 1.
		assertRow(showList().getChildAt(0), "李华", "陈医生您好", "1");
	}

	@Test
	public void listsNewestFirstOpensAndDeletes() {
		ChatActivity chat = Chats.openChat();
		// The peer replies in the conversation the open chat set up, read from
		// ChatUtils.conversation, so the list gets a row for user 3 with that reply.
		Chats.peerSends(ChatUtils.conversation.getConversationId(), Chats.textMessage("张医生的回复"));
		chat.findViewById(R.id.back_text).performClick();
		String convId = expertFourWrites("王医生您好");
		// Waits until the conversation stored under the new id has its name, so the first row can
		// be checked by name.
		SignIn.await(() -> "陈静".equals(ConversationDao.getById(convId).getName()));

		ListView list = showList();
		// Row count before the delete; the delete has to lower it by exactly one.
		int rows = list.getAdapter().getCount();
		assertRow(list.getChildAt(0), "陈静", "王医生您好", "1");
		assertEquals("张医生的回复", latestOf(list, "3"));

		// Tapping the first row must start a ChatActivity whose fromId is user 4.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(4, Chats.nextStarted(ChatActivity.class).getIntExtra("fromId", 0));

		View row = list.getChildAt(0);
		// Swipes the first row left along its vertical middle, from 80% to 20% of its width, then
		// taps at 90%, which must delete it. For example, a 480-pixel row is dragged from x 384 to
		// 96 and tapped at 432.
		int y = (row.getTop() + row.getBottom()) / 2, width = row.getWidth();
		touch(list, MotionEvent.ACTION_DOWN, width * 0.8f, y);
		touch(list, MotionEvent.ACTION_MOVE, width * 0.5f, y);
		touch(list, MotionEvent.ACTION_MOVE, width * 0.2f, y);
		touch(list, MotionEvent.ACTION_UP, width * 0.2f, y);
		touch(list, MotionEvent.ACTION_DOWN, width * 0.9f, y);
		touch(list, MotionEvent.ACTION_UP, width * 0.9f, y);
		// Runs what the delete posted to the main looper, including tasks delayed by up to a
		// second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertNull(ConversationDao.getById(convId));

		// A newly built list must also lack the row, which shows the deletion reached storage and
		// not just the adapter.
		ListView again = showList();
		assertEquals(rows - 1, again.getAdapter().getCount());
		assertNull(latestOf(again, "4"));
	}

	/**
	 * Builds a new ConversationActivity and waits until its list has at least one child, since
	 * rows only show once loaded.
	 */
	private static ListView showList() {
		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		SignIn.await(() -> activity.findViewById(R.id.listView) != null
				&& ((ListView) activity.findViewById(R.id.listView)).getChildCount() > 0);
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The latest message that the row of the conversation with peer shows, null for no row. */
	private static String latestOf(ListView list, String peer) {
		// Walks only the visible children. Child i sits at adapter position firstVisible + i, and
		// that position's Conversation gives the other member.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (peer.equals(((Conversation) list.getAdapter().getItem(list.getFirstVisiblePosition() + i)).getOtherMembers())) {
				return ((TextView) list.getChildAt(i).findViewById(R.id.textContent)).getText().toString();
			}
		}
		return null;
	}

	private static void assertRow(View row, String name, String latest, String unread) {
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(latest, ((TextView) row.findViewById(R.id.textContent)).getText().toString());
		// tipcnt_tv is checked against the unread count.
		assertEquals(unread, ((TextView) row.findViewById(R.id.tipcnt_tv)).getText().toString());
	}

	/** The expert 陈静 (user 4) starts a conversation with the doctor and writes; its id. */
	private static String expertFourWrites(String text) {
		// The open is not awaited; the conversation is created right after it.
		AVIMClient expert = AVIMClient.getInstance("4");
		final AVIMConversation[] conversation = new AVIMConversation[1];
		expert.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
		// Creates a conversation with user 1 only and sends the text from its callback, so the
		// message goes out only once the conversation exists.
		expert.createConversation(Collections.singletonList("1"), new HashMap<String, Object>(),
				new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation created, AVIMException e) {
						conversation[0] = created;
						created.sendMessage(Chats.textMessage(text), new AVIMConversationCallback() {
							@Override
							public void done(AVIMException e) {
							}
						});
					}
				});
		// Waits for both the created conversation and the app's stored copy with the same id,
		// which shows the message reached the doctor's side.
		SignIn.await(() -> conversation[0] != null && ConversationDao.getById(conversation[0].getConversationId()) != null);
		return conversation[0].getConversationId();
	}

	private static void touch(View view, int action, float x, float y) {
		// Each event has down time 0, the current uptime as event time and metaState 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}
}
