/*
 * Keeps its own list of typed IM messages, filled by the caller through clear and addAll, and
 * builds each row anew in getView. A row uses the left or right base layout depending on whether
 * the sender is the stored user, and shows the time and avatar. Sending and failure markers appear
 * on the user's own rows only. A per-type layout is then inflated into the row's wrap container
 * and wired by the matching set method. Nothing here calls notifyDataSetChanged, so the caller
 * refreshes after changing the list.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ShowPhotoActivity;
import com.valvoria.uya.activity.UniversalWebView;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.MessageStatus;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.utils.AudioPlayUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.view.PlayButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The rows of the chat (ChatActivity), one message each under its time: the peer's on the left, the
 * user's own on the right with its sending state. The item view type is the message type (-1 text,
 * -2 picture, -3 voice, 5 video, 1 medical record), which ChatActivity compares with the audio type.
 * Media and record texts are the stored paths or links (see ChatUtils' converters).
 */
public class ChatMsgAdapter extends BaseAdapter {

	private Context context;
	private List<AVIMTypedMessage> list = new ArrayList<AVIMTypedMessage>();
	/**
	 * A single player shared by the PlayButton of every voice row.
	 */
	private AudioPlayUtils audioHelper = new AudioPlayUtils();
	/**
	 * The format has no year: month-day, then hours and minutes.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public ChatMsgAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Index 0 puts older history in front, which shifts every later position.
	 */
	public void addAll(int index, List<AVIMTypedMessage> items) {
		list.addAll(index, items);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AVIMTypedMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getMessageType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AVIMTypedMessage message = list.get(position);
		Map<String, Object> attrs = getAttrs(message);
		// Both sides are compared as strings, so a "from" of 42 or "42" matches the stored user id
		// 42. A message without attrs always counts as the peer's.
		boolean mine = attrs != null && String.valueOf(attrs.get("from"))
				.equals(String.valueOf(SPUtils.getDefaultSP().getInt("userId", 0)));
		LayoutInflater inflater = LayoutInflater.from(context);
		// convertView is never reused, so each row is fresh and the per-type layout can be added
		// into wrap without removing an old one.
		View row = inflater.inflate(mine ? R.layout.chat_item_base_right : R.layout.chat_item_base_left, parent, false);
		((TextView) row.findViewById(R.id.msg_time)).setText(timeFormat.format(new Date(message.getTimestamp())));
		ImageUtils.imageLoader.displayImage(getHeadPicUrl(message, mine), (ImageView) row.findViewById(R.id.avatar),
				ImageUtils.contactorOptions);
		if (mine) {
			// Sending shows the progress marker and Failed shows the failure marker; any other
			// status hides both.
			row.findViewById(R.id.sending_progress).setVisibility(
					message.getMessageStatus() == AVIMMessageStatus.AVIMMessageStatusSending ? View.VISIBLE : View.GONE);
			row.findViewById(R.id.send_failure).setVisibility(
					message.getMessageStatus() == AVIMMessageStatus.AVIMMessageStatusFailed ? View.VISIBLE : View.GONE);
		}
		ViewGroup content = (ViewGroup) row.findViewById(R.id.wrap);
		switch (message.getMessageType()) {
		case -1:
			// With attachToRoot true, inflate returns the root, so this lookup searches the whole
			// wrap container.
			View text = inflater.inflate(R.layout.chat_item_text, content, true);
			((TextView) text.findViewById(R.id.textContent)).setText(((AVIMTextMessage) message).getText());
			break;
		case -2:
			inflater.inflate(R.layout.chat_item_image, content, true);
			setImage((ImageView) content.findViewById(R.id.image), ((AVIMFileMessage) message).getText());
			break;
		case -3:
			inflater.inflate(R.layout.chat_item_audio, content, true);
			setAudio(content, (AVIMAudioMessage) message, attrs, mine);
			break;
		case 5:
			inflater.inflate(R.layout.chat_item_video, content, true);
			setVideo(content, attrs);
			break;
		case 1:
			inflater.inflate(R.layout.chat_item_text, content, true);
			setMedicalRecord((TextView) content.findViewById(R.id.textContent), attrs);
			break;
		// Other types show only the time, the avatar and an empty wrap.
		default:
			break;
		}
		return row;
	}

	/**
	 * Only these four classes expose attrs. Any other message gets null, so it sits on the left
	 * and has no duration, status, url or title.
	 */
	private static Map<String, Object> getAttrs(AVIMTypedMessage message) {
		if (message instanceof AVIMTextMessage) {
			return ((AVIMTextMessage) message).getAttrs();
		} else if (message instanceof AVIMFileMessage) {
			return ((AVIMFileMessage) message).getAttrs();
		} else if (message instanceof MyVedioMessage) {
			return ((MyVedioMessage) message).getAttrs();
		} else if (message instanceof SendElectroMessage) {
			return ((SendElectroMessage) message).getAttrs();
		}
		return null;
	}

	/**
	 * The user's own picture, or the peer's as the conversation keeps it.
	 */
	private String getHeadPicUrl(AVIMTypedMessage message, boolean mine) {
		if (mine) {
			// If no picture is stored, the default empty string is used.
			return (String) SPUtils.get(context, "headPicUrl", "");
		}
		Conversation conversation = ConversationDao.getById(message.getConversationId());
		// This is null when no conversation is stored under the message's id.
		return conversation == null ? null : conversation.getPicUrl();
	}

	/**
	 * A link (http) or a local file; a tap shows every picture of the chat full screen from this one.
	 */
	private void setImage(ImageView imageView, final String uri) {
		if (uri == null) {
			return;
		}
		ImageUtils.imageLoader.displayImage(uri.startsWith("http") ? uri : "file://" + uri, imageView,
				ImageUtils.commonOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> uris = new ArrayList<String>();
				// Collects every picture message that has a path or link, in list order. indexOf
				// then finds the tapped one; a repeated uri opens at its first occurrence.
				for (AVIMTypedMessage message : list) {
					if (message.getMessageType() == -2 && ((AVIMFileMessage) message).getText() != null) {
						uris.add(((AVIMFileMessage) message).getText());
					}
				}
				Intent intent = new Intent(context, ShowPhotoActivity.class);
				intent.putStringArrayListExtra("extra", uris);
				intent.putExtra("current", uris.indexOf(uri));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * A received clip not yet played shows a dot. A tap on the button goes to the row, for which
	 * ChatActivity plays the clip and marks it read.
	 */
	private void setAudio(View content, AVIMAudioMessage message, Map<String, Object> attrs, boolean mine) {
		PlayButton playBtn = (PlayButton) content.findViewById(R.id.playBtn);
		playBtn.setClickable(false);
		playBtn.setLeftSide(!mine);
		playBtn.setAudioHelper(audioHelper);
		playBtn.setPath(message.getText());
		Object duration = attrs == null ? null : attrs.get("duration");
		// JSON numbers may arrive as Integer, Long or Double, so any Number is accepted: 3.0
		// becomes 3, and a missing value becomes 0.
		playBtn.setDuration(duration instanceof Number ? ((Number) duration).intValue() : 0);
		Object status = attrs == null ? null : attrs.get("status");
		// A clip counts as read only when its status is a number equal to the Read value. The
		// user's own clips never show the dot.
		boolean read = status instanceof Number && ((Number) status).intValue() == MessageStatus.Read.getValue();
		content.findViewById(R.id.right_point).setVisibility(mine || read ? View.GONE : View.VISIBLE);
	}

	/**
	 * A tap plays the video (its link once uploaded, before that the local file) in a player of the
	 * system.
	 */
	private void setVideo(View content, Map<String, Object> attrs) {
		final String url = attrs == null ? null : (String) attrs.get("url");
		Object duration = attrs == null ? null : attrs.get("duration");
		((TextView) content.findViewById(R.id.text)).setText("视频 " + (duration == null ? 0 : duration) + "''");
		content.findViewById(R.id.imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a url, the tap does nothing.
				if (url == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(url.startsWith("http") ? Uri.parse(url) : Uri.parse("file://" + url), "video/*");
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The record's title; a tap opens its page.
	 */
	private void setMedicalRecord(TextView textView, Map<String, Object> attrs) {
		final String title = attrs == null ? null : (String) attrs.get("shareTitle");
		// Both values are read once when the row is bound, and the listener keeps them as finals.
		final String url = attrs == null ? null : (String) attrs.get("shareClickURL");
		textView.setText(title);
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bingli, 0, 0, 0);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the page link and the title are passed to the web screen.
				Intent intent = new Intent(context, UniversalWebView.class);
				intent.putExtra("extra", url);
				intent.putExtra("picTitle", title);
				context.startActivity(intent);
			}
		});
	}
}
