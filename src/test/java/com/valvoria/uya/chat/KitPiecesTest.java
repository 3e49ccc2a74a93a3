/*
 * Exercises pieces of the kit one at a time through their public calls. Message type and direction
 * are mapped to chat row types, and ContactLogic caches a profile into shared preferences and
 * uploads a file. Tapping an image must open a viewer over the conversation's stored pictures, and
 * GroupQueryHandler must page through groups and members. The tests share only the kit's statics,
 * which the @After method clears.
 */
package com.valvoria.uya.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.valvoria.uya.Backend;
import com.valvoria.uya.SignIn;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.DBUtils;
import com.ytx.core.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.GroupSyncService;
import com.yuntongxun.ecsdk.core.group.GroupQueryHandler;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.adapter.ChattingListAdapter;
import com.yuntongxun.kitsdk.beans.WeChatMessage;
import com.yuntongxun.kitsdk.core.ContactLogic;
import com.yuntongxun.kitsdk.core.Keys;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingListClickListener;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingRowType;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingsRowUtils;
import com.yuntongxun.kitsdk.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.kitsdk.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Yuntongxun kit pieces in the tree, each through its own public call, the kit set up as the app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class KitPiecesTest {

	/** The kit keeps its context and user in statics: the next test's application must not find this one's. */
	@After
	public void uninitialiseKit() {
		ECDeviceKit.unInitial();
	}

	/** A message of conversation conv-kit to user to, with a picture kept at /sdcard/<id>.png and on the server. */
	private static ECMessage message(String id, ECMessage.Type type, ECMessage.Direction direction, String to) {
		// The sender is the other side of to: a message to user 1 comes from user 3, and any other
		// recipient gets sender 1. Both the local path and the server URL end in the id plus .png,
		// so tests can tell which one the viewer was given.
		return new ECMessage(id, type, direction, to.equals("1") ? "3" : "1", to, "conv-kit", 0,
				new ECImageMessageBody("/sdcard/" + id + ".png", "http://cms.service.example/files/" + id + ".png", null));
	}

	@Test
	public void sentAndReceivedMessagesGetTheirOwnRows() {
		// Types are paired by index with their expected received and transmitted row types; FILE
		// and VIDEO both map to the file rows.
		ECMessage.Type[] types = { ECMessage.Type.TXT, ECMessage.Type.VOICE, ECMessage.Type.FILE, ECMessage.Type.VIDEO,
				ECMessage.Type.IMAGE };
		ChattingRowType[][] rows = { { ChattingRowType.DESCRIPTION_ROW_RECEIVED, ChattingRowType.DESCRIPTION_ROW_TRANSMIT },
				{ ChattingRowType.VOICE_ROW_RECEIVED, ChattingRowType.VOICE_ROW_TRANSMIT },
				{ ChattingRowType.FILE_ROW_RECEIVED, ChattingRowType.FILE_ROW_TRANSMIT },
				{ ChattingRowType.FILE_ROW_RECEIVED, ChattingRowType.FILE_ROW_TRANSMIT },
				{ ChattingRowType.IMAGE_ROW_RECEIVED, ChattingRowType.IMAGE_ROW_TRANSMIT } };
		for (int i = 0; i < types.length; i++) {
			// Received messages go to user 1 and sent ones to user 3, matching their direction.
			ECMessage received = message("r", types[i], ECMessage.Direction.RECEIVE, "1");
			ECMessage sent = message("s", types[i], ECMessage.Direction.SEND, "3");
			// The assertion message is the type's name, so a failure shows which type mapped
			// wrong. The row type's id is compared with the int the utility returns.
			assertEquals(types[i].name(), rows[i][0].getId(), (int) ChattingsRowUtils.getMessageRowType(received));
			assertEquals(types[i].name(), rows[i][1].getId(), (int) ChattingsRowUtils.getMessageRowType(sent));
		}
	}

	@Test
	public void cachesContactsProfilesAndPostsFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Initialises the SDK with the application and logs user 1 in before asking ContactLogic
		// for user 3's profile.
		SDKCoreHelper.init(app);
		ECDeviceKit.login("1");
		ContactLogic.cacheProfile("3", "3");
		// Waits until the preference key "3" holds 1, then reads the profile fields cached under
		// keys that start with the same id.
		SignIn.await(() -> (Integer) SPUtils.get(app, "3", 0) == 1);
		assertEquals("张建国", SPUtils.get(app, "3realname", ""));
		assertEquals("主任医师", SPUtils.get(app, "3title", ""));
		assertEquals("http://api.app.example/img/head3.png", SPUtils.get(app, "3photo", ""));
		assertEquals(1, SPUtils.get(app, "3usertype", 0));

		File file = new File(app.getCacheDir(), "report.txt");
		Files.write(file.toPath(), "血常规正常".getBytes(StandardCharsets.UTF_8));
		// postFile writes the uploaded file's URL into this message. The test reads that field by
		// serialising the message with Gson and waits until it is present.
		WeChatMessage forward = new WeChatMessage(101, -6);
		ContactLogic.postFile(Keys.uploadext + "txt", file.getPath(), forward);
		SignIn.await(() -> new Gson().toJsonTree(forward).getAsJsonObject().has("url"));
		String url = new Gson().toJsonTree(forward).getAsJsonObject().get("url").getAsString();
		// Fetching the URL must return the file's exact text, so the upload kept the bytes.
		assertEquals("血常规正常", Backend.call(url, null, null));

		// Reuses the same message for an upload whose connection fails; the kit has to report it
		// with its no-service toast.
		ContactLogic.postFile("http://127.0.0.1:9/file/upload.php?ext=txt", file.getPath(), forward); // no server answers
		SignIn.await(() -> "消息:网络无服务或者未初始化".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The kit's chat screen: the app's messages of one conversation. */
	public static class KitChat extends ECChattingActivity {
		@Override
		public ChattingListAdapter getChattingAdapter() {
			// The click listener under test is built by hand, so no chatting adapter is supplied.
			return null;
		}

		@Override
		public String getmThread() {
			// The thread matches the convId of the messages stored in the image test, and the
			// viewer lists those messages.
			return "conv-kit";
		}

		@Override
		public void doResendMsgRetryTips(ECMessage message, int position) {
		}
	}

	@Test
	public void tappingAnImageShowsTheConversationsPicturesReceivedOnesFromTheServer() throws Exception {
		SignIn.as(SignIn.DOCTOR_MOBILE, SignIn.DOCTOR_CODE);
		// The kit is logged in with the id from the app's own preferences, not from the kit's
		// SPUtils imported above.
		ECDeviceKit.login("" + com.valvoria.uya.utils.SPUtils.getDefaultSP().getInt("userId", 0)); // the signed-in doctor, 1
		// Stores two pictures of conv-kit in the app database; their local uris are what the
		// viewer list is built from.
		for (String id : new String[] { "in", "out" }) {
			Message m = new Message();
			m.setMessageId(id);
			m.setConvId("conv-kit");
			m.setType(-2);
			m.setUri("/sdcard/" + id + ".png");
			DBUtils.db.save(m);
		}
		KitChat chat = Robolectric.buildActivity(KitChat.class).setup().get();
		ChattingListClickListener listener = new ChattingListClickListener(chat, "1");
		View row = new View(chat);
		// One view and tag serve both taps; only the detail message changes between them.
		ViewHolderTag tag = new ViewHolderTag();
		tag.type = 3;
		row.setTag(tag);

		// Tapping the received picture opens the viewer at index 0. Its entry becomes the server
		// URL while the sent picture keeps its local path.
		tag.detail = message("in", ECMessage.Type.IMAGE, ECMessage.Direction.RECEIVE, "1");
		listener.onClick(row);
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(0, viewer.getIntExtra("current", -1));
		assertEquals(Arrays.asList("http://cms.service.example/files/in.png", "/sdcard/out.png"),
				viewer.getStringArrayListExtra("extra"));

		// Tapping the sent picture opens at index 1, and both entries are now local paths. The
		// server URL replaced only the tapped received picture.
		tag.detail = message("out", ECMessage.Type.IMAGE, ECMessage.Direction.SEND, "3");
		listener.onClick(row);
		viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(1, viewer.getIntExtra("current", -1));
		assertEquals(Arrays.asList("/sdcard/in.png", "/sdcard/out.png"), viewer.getStringArrayListExtra("extra"));
	}

	@Test
	public void queriesOwnGroupsAndMembersPageByPage() {
		// The fake cloud calls back into the handler, which is built after it, so a one-element
		// array holds the reference the anonymous class reads.
		final GroupQueryHandler[] handler = new GroupQueryHandler[1];
		final List<Object> answers = new ArrayList<Object>();
		// the Yuntongxun cloud: 60 groups, 3 members in each, in pages of at most pageSize after the last id
		GroupSyncService cloud = new GroupSyncService() {
			@Override
			public void syncGroups(String lastGroupId, int pageSize, ECGroupManager.OnQueryOwnGroupsListener listener) {
				// Answers each sync at once with code 200 and the next page of 60 groups. The
				// listener is not used, so results flow back only through the handler.
				handler[0].queryOwnGroups(200, page("群", lastGroupId, pageSize, 60));
			}

			@Override
			public void syncGroupMembers(String groupId, String lastMemberId, int pageSize,
					ECGroupManager.OnQueryGroupMembersListener listener) {
				handler[0].queryGroupMembers(200, groupId, page("成员", lastMemberId, pageSize, 3));
			}
		};
		// The completion callback records "finished" each time the handler reports a query done.
		handler[0] = new GroupQueryHandler(cloud, null, h -> answers.add("finished"));
		// Command 26 asks for own groups from the start, with a null last id. The expected answer
		// is code 200, 60 groups in total, the last having id 60 and name 群60.
		handler[0].queryCommand(26, null, new ECGroupManager.OnQueryOwnGroupsListener() {
			@Override
			public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups) {
				ECGroup last = groups.get(groups.size() - 1);
				answers.add(error.errorCode + " " + groups.size() + " " + last.getGroupId() + " " + last.getName());
			}
		});
		// Command 27 asks for the members of group 7. The expected answer is 3 members, the last
		// in group 7 named 成员3.
		handler[0].queryCommand(27, "7", new ECGroupManager.OnQueryGroupMembersListener() {
			@Override
			public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
				ECGroupMember last = members.get(members.size() - 1);
				answers.add(error.errorCode + " " + members.size() + " " + last.getGroupId() + " " + last.getName());
			}
		});
		// Runs the queued work; the expected list shows the groups query finishing before the
		// members query.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("200 60 60 群60", "finished", "200 3 7 成员3", "finished"), answers);
	}

	/** Items lastId+1 ... of total, at most size, as {"id", "name"} objects. */
	private static String page(String name, String lastId, int size, int total) {
		JSONArray page = new JSONArray();
		try {
			// Starts just after lastId, or at 1 when it is null, and stops at total or after size
			// items. For example, lastId "58", size 20 and total 60 give ids 59 and 60.
			for (int i = lastId == null ? 1 : Integer.parseInt(lastId) + 1; i <= total && page.length() < size; i++) {
				page.put(new JSONObject().put("id", "" + i).put("name", name + i));
			}
		} catch (Exception e) {
			// JSONObject.put declares a checked JSONException, which is turned into a test failure
			// here.
			throw new AssertionError(e);
		}
		return page.toString();
	}
}
