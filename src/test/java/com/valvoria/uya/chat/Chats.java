package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.JsonObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valvoria.uya.Backend;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.adapter.ChatMsgAdapter;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.net.LoginRequest;
import com.valvoria.uya.net.handler.ImMessageHandler;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.RecordUtils;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.utils.SPUtils;
import com.yuntongxun.kitsdk.ECDeviceKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the chat: the doctor signed in, the expert (user 3) as the peer with an open LeanCloud
 * client in this process, the chat opened the way every list opens it (the kit's startConversationActivity).
 */
final class Chats {
	static final String PEER = "3";

	/** what the peer's client has received */
	static final List<AVIMTypedMessage> received = new ArrayList<AVIMTypedMessage>();

	private Chats() {
	}

	/** Signs the doctor in, with no activity left over from another test, and opens the peer's client. */
	static AVIMClient signInWithPeer() {
		ActivityStackUtil stack = ActivityStackUtil.getInstance();
		while (stack.currentActivity() != null) {
			stack.removeActivity(stack.currentActivity());
		}
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		final ImMessageHandler app = new ImMessageHandler();
		AVIMMessageManager.registerDefaultMessageHandler(new AVIMTypedMessageHandler<AVIMTypedMessage>() {
			@Override
			public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
				if (client.getClientId().equals(PEER)) {
					received.add(message);
				} else {
					app.onMessage(message, conversation, client);
				}
			}
		});
		AVIMClient peer = AVIMClient.getInstance(PEER);
		peer.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
		ShadowLooper.idleMainLooper();
		received.clear(); // what another test sent while the peer was away
		return peer;
	}

	static AVIMClient peer() {
		return AVIMClient.getInstance(PEER);
	}

	static void closePeer() {
		AVIMClient.getInstance(PEER).close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
	}

	/** 陈静 (user 4) leaves: her client closes. */
	static void closeExpertFour() {
		AVIMClient.getInstance("4").close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
			}
		});
	}

	/** Opens the chat with the peer as the contact lists do, and waits for its conversation and title. */
	static ChatActivity openChat() {
		return openChat(PEER, "张建国(医生)");
	}

	/** Opens the chat with user id as the contact lists do, and waits for its conversation and title. */
	static ChatActivity openChat(String id, String title) {
		ECDeviceKit.getIMKitManager().startConversationActivity(id);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
		final TextView shown = (TextView) chat.findViewById(R.id.top_title);
		SignIn.await(() -> shown.getText().toString().equals(title));
		return chat;
	}

	/** Holds the speak button down, records a few bytes and lets go: the chat sends the recording. */
	static void recordVoice(ChatActivity chat) throws Exception {
		chat.findViewById(R.id.voice_button).performClick();
		View speak = chat.findViewById(R.id.holddown_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Files.write(Paths.get(RecordUtils.getInstance().getFilePath()), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2 });
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The user signs in on this phone as the sign-in screen does, also while someone else is signed in. */
	static void signsIn(String mobile, String code, int userId) {
		LoginRequest.request(mobile, code);
		SignIn.await(() -> SPUtils.getDefaultSP().getInt("userId", 0) == userId);
	}

	/** Waits until the signed-in user's conversation with member carries that member's name, as her list shows it. */
	static void awaitNamed(String member, String name) {
		SignIn.await(() -> ConversationDao.getByOtherMembers(member) != null && name.equals(ConversationDao.getByOtherMembers(member).getName()));
	}

	/** 王明 buys the peer's advice again, paid as the payment service's notice says: a new period of service. */
	static void renewService() {
		JsonObject order = Backend.json("http://api.clinic.example/service/v1/charge/placeorder", "doctorId=1&productId=1");
		Backend.paid(order.getAsJsonObject("result").getAsJsonObject("order").get("orderNo").getAsString());
	}

	/** Whether the service of the peer and 王明 has ended, as the server tells the chat. */
	static boolean serviceEnded() {
		JsonObject p = new JsonObject();
		p.addProperty("expertId", 3);
		p.addProperty("doctorId", 1);
		JsonObject time = Backend.rpc("get conv end time", p, 1).getAsJsonObject("result");
		return time.get("sysTime").getAsLong() >= time.get("endTime").getAsLong();
	}

	/** The next activity started for cls, skipping others. */
	static Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** The peer sends message into conversation convId. */
	static void peerSends(String convId, AVIMTypedMessage message) {
		final boolean[] done = new boolean[1];
		AVIMClient.getInstance(PEER).getConversation(convId).sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				done[0] = true;
			}
		});
		SignIn.await(() -> done[0]);
	}

	static AVIMTextMessage textMessage(String text) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		return message;
	}

	static ChatMsgAdapter adapter(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listView);
		return (ChatMsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The last row of the chat as it shows. */
	static View lastRow(ChatActivity chat) {
		ChatMsgAdapter adapter = adapter(chat);
		return adapter.getView(adapter.getCount() - 1, null, (ListView) chat.findViewById(R.id.listView));
	}

	/** The newest stored message. */
	static Message lastStored() throws Exception {
		return DBUtils.db.findFirst(Selector.from(Message.class).orderBy("timestamp", true));
	}

	static void assertShowsText(String text, View row) {
		assertEquals(text, ((TextView) row.findViewById(R.id.textContent)).getText().toString());
	}
}
