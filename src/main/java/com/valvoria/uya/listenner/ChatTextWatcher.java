package com.valvoria.uya.listenner;

import android.widget.EditText;

/**
 * Watcher of the chat input box; it registers itself on the box it is made for.
 */
public class ChatTextWatcher extends BaseTextWatcher {

	public ChatTextWatcher(EditText editText) {
		editText.addTextChangedListener(this);
	}
}
