package com.valvoria.uya.adapter;

import android.content.Context;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;
import java.util.List;

// SKELETON
public class ConversationAdapter extends UniversalBaseAdapter<Conversation> {
	public ConversationAdapter(Context context, List<Conversation> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
	@Override
	public void setItemData(UniversalViewHolder holder, Conversation item) {
	}
}
