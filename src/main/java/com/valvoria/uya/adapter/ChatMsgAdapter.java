package com.valvoria.uya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import java.util.ArrayList;
import java.util.List;

// SKELETON
public class ChatMsgAdapter extends BaseAdapter {
	private List<AVIMTypedMessage> list = new ArrayList<AVIMTypedMessage>();
	public ChatMsgAdapter(Context context) {
	}
	public void clear() { list.clear(); }
	public void addAll(int index, List<AVIMTypedMessage> items) { list.addAll(index, items); }
	public int getCount() { return list.size(); }
	public Object getItem(int position) { return list.get(position); }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
