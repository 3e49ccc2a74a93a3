/*
 * Drives the sending side of the chat screen against the signed-in peer: text, reopening a
 * conversation, pictures from the album and the camera, video with a non-video file refused,
 * recorded voice, and ending the service. Each send is checked where it lands: Chats.received for
 * the peer, Chats.lastStored for the local database and Chats.lastRow for the screen. Pickers and
 * the camera are answered through answer(), which replies to the chat's latest started-for-result
 * intent, and MediaLibrary, registered under the MediaStore authority, holds the file paths that
 * video picks resolve to. appWorkDone blocks until the app's long-task pool has run what was
 * queued before it.
 */
package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.JsonObject;
import com.valvoria.uya.Backend;
import com.valvoria.uya.EachTest;
import com.valvoria.uya.MediaLibrary;
import com.valvoria.uya.R;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.net.MyExpertLoad;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.RecordUtils;
import com.valvoria.uya.utils.ThreadPoolUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	@Rule
	public final TestRule peer = EachTest.around(Chats::signInWithPeer, Chats::closePeer);

	@Test
	public void opensChatWithContact() {
		Chats.openChat();
		Conversation conversation = ConversationDao.getById(ChatUtils.conversation.getConversationId());
		// The stored conversation names the peer's id 3 as its other member.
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
		// The message is stored with fromId 1, not the peer's 3.
		assertEquals(1, stored.getFromId());
		View row = Chats.lastRow(chat);
		Chats.assertShowsText("您好，张医生", row);
		// Both indicators are hidden only when the send has completed without failure.
		assertEquals(View.GONE, row.findViewById(R.id.sending_progress).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.send_failure).getVisibility());
	}

	@Test
	public void reopensTheConversationWithThePeer() throws Exception {
		ChatActivity chat = Chats.openChat();
		((EditText) chat.findViewById(R.id.editText)).setText("上次的问题");
		chat.findViewById(R.id.send).performClick();
		SignIn.await(() -> Chats.received.size() == 1);
		// Back leaves the chat; opening it again must reuse the same conversation and load the
		// earlier message.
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
		// The peer receives a file of exactly the picked picture's size, while the local row keeps
		// the original path.
		assertEquals(picture.length(), Files.size(Paths.get(((AVIMImageMessage) Chats.received.get(0)).getFileUrl())));
		assertEquals(picture.getPath(), Chats.lastStored().getUri());

		// The file is placed at workupload.JPEG beforehand and the camera answers with null data,
		// so the picture must be found at that path.
		picture(new File(Environment.getExternalStorageDirectory(), "workupload.JPEG"));
		chat.findViewById(R.id.taking_photo).performClick();
		answer(chat, null);
		SignIn.await(() -> Chats.received.size() == 2);
		assertTrue(Chats.received.get(1) instanceof AVIMImageMessage);
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.image));

		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		Files.write(notes.toPath(), new byte[] { 'a' });
		// The provider answers from paths, so clearing it and adding one entry decides which file
		// the next pick resolves to; a .txt file must be refused with a toast and nothing sent.
		MediaLibrary.paths.clear();
		MediaLibrary.paths.add(notes.getPath());
		chat.findViewById(R.id.send_video_btn).performClick();
		answer(chat, new Intent().setData(Uri.parse("content://media/external/video/media/6")));
		assertEquals("只能选择mp4,3gp,avi等视频文件", ShadowToast.getTextOfLatestToast());
		File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3 });
		MediaLibrary.paths.clear();
		MediaLibrary.paths.add(video.getPath());
		// Registers a duration of 3000 ms for the clip with the shadowed retriever, so the app can
		// read a length for it.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		chat.findViewById(R.id.send_video_btn).performClick();
		answer(chat, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		SignIn.await(() -> Chats.received.size() == 3);
		String url = (String) ((MyVedioMessage) Chats.received.get(2)).getAttrs().get("url");
		// The video reaches the peer as an uploaded url rather than a local file; the url itself
		// doubles as the failure message.
		assertTrue(url, url.startsWith("http://cms.clinic.example/files/") && url.endsWith(".mp4"));
		// Type 5, as for a received video in the receive tests.
		assertEquals(5, Chats.lastStored().getType());

		Chats.recordVoice(chat);
		SignIn.await(() -> Chats.received.size() == 4);
		assertTrue(Chats.received.get(3) instanceof AVIMAudioMessage);
		// The stored voice points at the file the recorder wrote.
		assertEquals(RecordUtils.getInstance().getFilePath(), Chats.lastStored().getUri());
		assertNotNull(Chats.lastRow(chat).findViewById(R.id.playBtn));
	}

	@Test
	public void endingTheServiceStopsTheChat() throws Exception {
		new MyExpertLoad().loadOnlyFromNet(0, "get doc exps"); // 我的专家, as the contacts tab lists them
		ChatActivity chat = Chats.openChat();
		chat.findViewById(R.id.end).performClick();
		// Confirms the end-of-service dialog; idling the looper then lets the screen process the
		// confirmation and finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(chat.isFinishing());
		try {
			SignIn.await(Chats::serviceEnded);
			// Once the service has ended, the server's expert list for the doctor must no longer
			// contain expert 3.
			assertFalse(Backend.rpc("get doc exps", new JsonObject(), 1).toString().contains("\"expertId\":3"));

			chat = Chats.openChat();
			// Lets the work the reopened chat queued on the pool finish before typing, so the send
			// below sees its results.
			appWorkDone();
			((EditText) chat.findViewById(R.id.editText)).setText("还有一个问题");
			chat.findViewById(R.id.send).performClick();
			assertEquals("服务不在有效期内，请咨询优牙小秘书", ShadowToast.getTextOfLatestToast());
			ShadowLooper.idleMainLooper();
			// The refused message must never reach the peer.
			assertTrue(Chats.received.isEmpty());
		} finally {
			Chats.renewService();
		}
		// After renewal the service must count as active again for later tests.
		assertFalse(Chats.serviceEnded());
	}

	/** Waits until what the app has handed to its pool of long tasks so far has run (the pool has 5 threads). */
	private static void appWorkDone() throws InterruptedException {
		// Five tasks each count down and then wait for all five. They can all pass only once all
		// five pool threads are free at the same time, so success means earlier queued tasks have
		// finished. With more threads this would pass early; with fewer, the tasks never all start
		// and the 15-second wait fails.
		CountDownLatch all = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			ThreadPoolUtils.getLongPool().execute(() -> {
				all.countDown();
				try {
					all.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		assertTrue(all.await(15, TimeUnit.SECONDS));
	}

	private static File picture(File file) throws Exception {
		// Copies the app's own launcher image, so the file is a real PNG the app can decode.
		Files.copy(Paths.get("src/main/res/drawable/launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The picker or camera that the chat has just started answers with data. */
	private static void answer(ChatActivity chat, Intent data) {
		// Removes the latest started-for-result intent and replies to it with RESULT_OK; the
		// camera case passes null data.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}
}
