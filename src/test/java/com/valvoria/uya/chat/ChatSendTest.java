package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.MediaLibrary;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.RecordUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	@Rule
	public final TestRule peer = EachTest.around(Chats::signInWithPeer, Chats::closePeer);

	@Test
	public void opensChatWithContact() {
		Chats.openChat();
		Conversation conversation = ConversationDao.getById(ChatUtils.conversation.getConversationId());
		assertEquals("3", conversation.getOtherMembers());
		assertEquals("张建国", conversation.getName());
	}

	@Test
	public void sendsText() throws Exception {
		ChatActivity chat = Chats.openChat();
		((EditText) chat.findViewById(R.id.editText)).setText("您好，张医生");
		chat.findViewById(R.id.send).performClick();
		SignIn.await(() -> Chats.received.size() == 1);

		assertEquals("您好，张医生", ((AVIMTextMessage) Chats.received.get(0)).getText());
		Message stored = Chats.lastStored();
		assertEquals("您好，张医生", stored.getText());
		assertEquals(1, stored.getFromId());
		View row = Chats.lastRow(chat);
		Chats.assertShowsText("您好，张医生", row);
		assertEquals(View.GONE, row.findViewById(R.id.sending_progress).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.send_failure).getVisibility());
	}

	@Test
	public void reopensTheConversationWithThePeer() throws Exception {
		ChatActivity chat = Chats.openChat();
		((EditText) chat.findViewById(R.id.editText)).setText("上次的问题");
		chat.findViewById(R.id.send).performClick();
		SignIn.await(() -> Chats.received.size() == 1);
		chat.findViewById(R.id.back_text).performClick();

		Chats.assertShowsText("上次的问题", Chats.lastRow(Chats.openChat()));
	}

	@Test
	public void sendsPicturesVideoAndVoice() throws Exception {
		ChatActivity chat = Chats.openChat();
		Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
		File picture = picture(new File(Environment.getExternalStorageDirectory(), "album.png"));
		chat.findViewById(R.id.picture).performClick();
		chat.findViewById(R.id.local_photo).performClick();
		answer(chat, new Intent().setData(Uri.fromFile(picture)));
		SignIn.await(() -> Chats.received.size() == 1);
		assertEquals(picture.length(), Files.size(Paths.get(((AVIMImageMessage) Chats.received.get(0)).getFileUrl())));
		assertEquals(picture.getPath(), Chats.lastStored().getUri());

		picture(new File(Environment.getExternalStorageDirectory(), "workupload.JPEG"));
		chat.findViewById(R.id.taking_photo).performClick();
		answer(chat, null);
		SignIn.await(() -> Chats.received.size() == 2);
		assertTrue(Chats.received.get(1) instanceof AVIMImageMessage);
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.image));

		File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3 });
		MediaLibrary.paths.clear();
		MediaLibrary.paths.add(video.getPath());
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		chat.findViewById(R.id.send_video_btn).performClick();
		answer(chat, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		SignIn.await(() -> Chats.received.size() == 3);
		String url = (String) ((MyVedioMessage) Chats.received.get(2)).getAttrs().get("url");
		assertTrue(url, url.startsWith("http://cms.clinic.example/files/") && url.endsWith(".mp4"));
		assertEquals(5, Chats.lastStored().getType());

		chat.findViewById(R.id.voice_button).performClick();
		View speak = chat.findViewById(R.id.holddown_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Files.write(Paths.get(RecordUtils.getInstance().getFilePath()), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2 });
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		SignIn.await(() -> Chats.received.size() == 4);
		assertTrue(Chats.received.get(3) instanceof AVIMAudioMessage);
		assertEquals(RecordUtils.getInstance().getFilePath(), Chats.lastStored().getUri());
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.playBtn));
	}

	private static File picture(File file) throws Exception {
		Files.copy(Paths.get("src/main/res/drawable/launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The picker or camera that the chat has just started answers with data. */
	private static void answer(ChatActivity chat, Intent data) {
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}
}
