package com.valvoria.uya.listenner;

import com.valvoria.uya.view.ClearEditText;

/**
 * Watcher of a ClearEditText; it registers itself on the field it is made for.
 */
public class ClearTextWatcher extends BaseTextWatcher {

	public ClearTextWatcher(ClearEditText editText) {
		editText.addTextChangedListener(this);
	}
}
