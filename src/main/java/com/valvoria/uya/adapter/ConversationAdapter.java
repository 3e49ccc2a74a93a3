package com.valvoria.uya.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.R;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The rows of the conversation list (ConversationFragment): the peer's picture and name, the latest
 * message of the conversation (matched as ConversationFragment matches them: sent by the peer or in the
 * conversation), its time and the unread count. The row's back view (under the front, shown by a swipe)
 * deletes it.
 */
public class ConversationAdapter extends UniversalBaseAdapter<Conversation> {

	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public ConversationAdapter(Context context, List<Conversation> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void setItemData(UniversalViewHolder holder, Conversation item) {
		holder.setImageByUrl(R.id.headPic, item.getPicUrl(), ImageUtils.contactorOptions);
		holder.setText(R.id.name, TextUtils.isEmpty(item.getName()) ? item.getOtherMembers() : item.getName());
		Message latest = null;
		try {
			latest = DBUtils.db.findFirst(Selector.from(Message.class).where("fromId", "=", item.getOtherMembers())
					.or("convId", "=", item.getConvId()).orderBy("timestamp", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		holder.setText(R.id.textContent, latest == null ? "" : getSummary(latest));
		holder.setText(R.id.msg_time, latest == null ? "" : timeFormat.format(latest.getTimestamp()));
		holder.setText(R.id.tipcnt_tv, item.getUnReadNum() + "");
		holder.getViewById(R.id.tipcnt_tv).setVisibility(item.getUnReadNum() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The text, or what kind of message it is (as the notifications say it).
	 */
	private String getSummary(Message message) {
		switch (message.getType()) {
		case -2:
			return "[图片]";
		case -3:
			return "[语音]";
		case 5:
			return "[视频]";
		case 1:
			return "[电子病历转发]";
		default:
			return message.getText();
		}
	}
}
