/*
 * Checks how the chat screen handles messages a second signed-in client sends into the
 * conversation: each message kind appearing as a row, unread counts, notifications once the chat
 * is left, voice playback marking a message read, loading older messages on a pull, certification
 * notices, and the full-screen picture viewer. The rule signs the peer in before each test and
 * closes it after. Chats.openChat sets ChatUtils.conversation, whose id each test passes to
 * Chats.peerSends. The private helpers build message attributes and write the files that image and
 * audio messages carry.
 */
package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.R;
import com.valvoria.uya.Screens;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.ShowPhotoActivity;
import com.valvoria.uya.adapter.ChatMsgAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MessageStatus;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.domain.SystemMessage;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

	/**
	 * Each test gets the peer signed in before it and closed after it through this rule rather
	 * than through separate setup and teardown methods.
	 */
	@Rule
	public final TestRule peer = EachTest.around(Chats::signInWithPeer, Chats::closePeer);

	@Test
	public void receivesEveryKindAndNotifiesOutsideTheChat() throws Exception {
		ChatActivity chat = Chats.openChat();
		String convId = ChatUtils.conversation.getConversationId();
		Chats.peerSends(convId, Chats.textMessage("请看资料"));
		Chats.assertShowsText("请看资料", Chats.lastRow(chat));
		Chats.peerSends(convId, new AVIMImageMessage(file("launcher.png")));
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.image));
		Chats.peerSends(convId, new AVIMAudioMessage(file("voice.amr")));
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.playBtn));
		MyVedioMessage video = new MyVedioMessage();
		video.setAttrs(attrs("url", "http://cms.clinic.example/files/v.mp4", "duration", 3));
		Chats.peerSends(convId, video);
		// The video's type is read from the stored message, where it is 5; the row itself is not
		// inspected.
		assertEquals(5, Chats.lastStored().getType());
		SendElectroMessage record = new SendElectroMessage();
		record.setAttrs(attrs("shareTitle", "电子病历编号：1", "shareClickURL", "http://api.app.example/case?caseId=1"));
		Chats.peerSends(convId, record);
		Chats.assertShowsText("电子病历编号：1", Chats.lastRow(chat));
		// All five messages received while the chat was open are counted as unread in the
		// conversation's stored record.
		assertEquals(5, ConversationDao.getById(convId).getUnReadNum());

		// Back leaves the chat, so the next message arrives with no chat screen open.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Chats.peerSends(convId, Chats.textMessage("在吗"));
		assertNull(Chats.nextStarted(ChatActivity.class)); // only notified: no chat opens by itself
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the fixed id the app posts it under; its title carries
		// the message text, and its content intent, when replayed, must open the chat showing that
		// message.
		Notification notification = shadowOf(manager).getNotification(19892015);
		assertEquals("在吗", shadowOf(notification).getContentTitle());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Building ChatActivity from the saved intent replays the tap; the adapter fills
		// asynchronously, hence the wait.
		ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
		SignIn.await(() -> Chats.adapter(opened).getCount() > 0);
		Chats.assertShowsText("在吗", Chats.lastRow(opened));
	}

	@Test
	public void playsVoiceAndMarksItRead() throws Exception {
		ChatActivity chat = Chats.openChat();
		Chats.peerSends(ChatUtils.conversation.getConversationId(), new AVIMAudioMessage(file("voice.amr")));
		Message stored = Chats.lastStored();
		// Registers a one-second clip, with no preparation delay, for the stored file's uri so
		// that the shadowed MediaPlayer can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView list = (ListView) chat.findViewById(R.id.listView);
		int last = Chats.adapter(chat).getCount() - 1;
		// An unplayed voice shows the right_point marker before the click.
		assertEquals(View.VISIBLE, Chats.lastRow(chat).findViewById(R.id.right_point).getVisibility());

		// The list position is one more than the adapter index because the list's header occupies
		// position 0; the adapter index is passed as the id.
		list.performItemClick(Chats.lastRow(chat), last + 1, last);
		// Advancing the main looper by two seconds covers the one-second clip registered above.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MessageStatus.Read.getValue(), Chats.lastStored().getStatus());
		assertEquals(View.GONE, Chats.lastRow(chat).findViewById(R.id.right_point).getVisibility());
	}

	@Test
	public void showsTheLengthOfAReceivedVoice() throws Exception {
		// The doctor records a voice to user 4, then the test signs in as user 4 to check the
		// length label on the receiving side; the finally block closes that second client whatever
		// the outcome.
		Chats.signsIn(Backend.DOCTOR2_MOBILE, Backend.DOCTOR2_CODE, Backend.DOCTOR2);
		Chats.recordVoice(Chats.openChat("4", "陈静(医生)"));
		ShadowLooper.idleMainLooper();
		Chats.signsIn("13900000004", "444444", 4);
		try {
			Chats.awaitNamed("2", "李华"); // she opens the chat once her list shows him, as she would
			ChatActivity hers = Chats.openChat("2", "李华(医生)");
			SignIn.await(() -> Chats.adapter(hers).getCount() > 0);
			assertEquals("1''", Screens.texts(Chats.lastRow(hers).findViewById(R.id.playBtn)).trim());
		} finally {
			Chats.closeExpertFour();
		}
	}

	@Test
	public void loadsOlderMessagesOnPull() {
		ChatActivity chat = Chats.openChat();
		// Twelve messages arrive, but the chat first shows only the latest ten, as asserted below,
		// so the two oldest must come from the pull.
		for (int i = 1; i <= 12; i++) {
			Chats.peerSends(ChatUtils.conversation.getConversationId(), Chats.textMessage("消息" + i));
		}
		ChatMsgAdapter adapter = Chats.adapter(chat);
		assertEquals(10, adapter.getCount());
		ListView list = (ListView) chat.findViewById(R.id.listView);
		// the finger drags the list down to its top and on, pulling out the header
		long down = SystemClock.uptimeMillis();
		// One gesture: down at y 20, moves in 40-pixel steps to 2000, then up; dragging far past
		// the top of the list pulls out the header.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 20; y <= 2000; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 2000, 0));
		// After the pull the adapter ends with all twelve in order, the oldest at count minus 12
		// and the newest last.
		assertEquals("消息1", ((AVIMTextMessage) adapter.getItem(adapter.getCount() - 12)).getText());
		assertEquals("消息12", ((AVIMTextMessage) adapter.getItem(adapter.getCount() - 1)).getText());
	}

	@Test
	public void storesCertificationNotices() throws Exception {
		ChatActivity open = Chats.openChat(); // the notices come in the conversation with the peer, the chat left
		String convId = ChatUtils.conversation.getConversationId();
		// Leaving the chat first means the notices arrive with no chat screen open.
		open.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Chats.peerSends(convId, notice(2));
		// The status is saved in the applyForExpertStatus preference, and the stored text differs
		// from the sent text, so the app writes its own wording for each status.
		assertEquals(2, SPUtils.get(null, "applyForExpertStatus", 0));
		assertEquals("申请认证审核已通过", Chats.lastStored().getText());
		// The notice also creates a local conversation under the id uya-expert1.
		assertNotNull(ConversationDao.getById("uya-expert1"));

		// A second notice overwrites the preference with 3 and, with the chat still closed, only
		// raises a notification.
		Chats.peerSends(convId, notice(3));
		assertEquals(3, SPUtils.get(null, "applyForExpertStatus", 0));
		assertNull(Chats.nextStarted(ChatActivity.class));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping that notification opens a chat whose last row shows the wording for status 3.
		Intent tap = shadowOf(shadowOf(manager).getNotification(19892015).contentIntent).getSavedIntent();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
		SignIn.await(() -> Chats.adapter(chat).getCount() > 0);
		Chats.assertShowsText("申请认证审核未通过", Chats.lastRow(chat));
	}

	@Test
	public void showsPictureFullScreen() throws Exception {
		ChatActivity chat = Chats.openChat();
		Chats.peerSends(ChatUtils.conversation.getConversationId(), new AVIMImageMessage(file("launcher.png")));
		Chats.lastRow(chat).findViewById(R.id.image).performClick();

		// Clicking the picture starts ShowPhotoActivity; the test builds that screen from the
		// started intent.
		Intent show = Chats.nextStarted(ShowPhotoActivity.class);
		ShowPhotoActivity photo = Robolectric.buildActivity(ShowPhotoActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.image_pager);
		// The pager must open on the last of the pictures passed in the extra list.
		assertEquals(show.getStringArrayListExtra("extra").size() - 1, pager.getCurrentItem());
		// Waits until the first page's image holds a decoded bitmap, that is, until the picture
		// file has loaded.
		SignIn.await(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.image_viewpager_item))
				.getDrawable() instanceof BitmapDrawable);
	}

	private static SystemMessage notice(int status) {
		// Only the status attribute varies; the text stays fixed because the app replaces it with
		// its own wording, as the test checks.
		SystemMessage message = new SystemMessage();
		message.setText("认证结果");
		message.setAttrs(attrs("status", status));
		return message;
	}

	private static Map<String, Object> attrs(Object... pairs) {
		// Reads the arguments as alternating key and value, so an odd count throws on the last key
		// and a non-String key fails the cast. Every map also gets from = 3; for example,
		// attrs("status", 2) gives {status=2, from=3}.
		Map<String, Object> attrs = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			attrs.put((String) pairs[i], pairs[i + 1]);
		}
		attrs.put("from", 3);
		return attrs;
	}

	/** A file of the peer's (a picture, or a few bytes standing for a recording). */
	private static String file(String name) throws Exception {
		// The file goes into external storage and overwrites any earlier copy, so repeated calls
		// with the same name yield the same file.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Only names ending in .png get the copied image; any other name gets the fixed bytes
		// below.
		if (name.endsWith(".png")) {
			Files.copy(Paths.get("src/main/res/drawable/launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.write(file.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 7, 7 });
		}
		return file.getPath();
	}
}
