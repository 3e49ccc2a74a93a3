/*
 * Shows the conversation list by inflating a layout whose main_frame receives one
 * ConversationFragment.
 */
package com.valvoria.uya.activity;

import android.os.Bundle;

import com.valvoria.uya.R;
import com.valvoria.uya.fragment.ConversationFragment;

/**
 * 会话列表：承载ConversationFragment（由HomePagerFragment.startConversationActivity打开，但无处调用它；首页的消息按钮打开的是圈子）
 */
public class ConversationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		// This runs only on a fresh start, because after recreation the fragment manager restores
		// the fragment it already holds.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_frame, new ConversationFragment()).commit();
		}
	}
}
