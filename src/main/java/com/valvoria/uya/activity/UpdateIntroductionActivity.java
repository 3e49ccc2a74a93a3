/*
 * Lets the user edit the personal introduction, prefilled from the "extra" intent string. Save
 * trims the text and returns it to the caller under "introduction". The same text is sent as a
 * personal-info update and stored in preferences before the screen closes. Cancel closes without a
 * result.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.httprequest.PersonalInfoUpdateRequest;
import com.valvoria.uya.listenner.ClearTextWatcher;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.ClearEditText;

/**
 * 更新个人简介界面
 *
 */
public class UpdateIntroductionActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText editText;
	private TextView cancel;
	private TextView save;
	private EditText ed_introduction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_introduction);
		initView();
	}

	private void initView() {
		String extra = getIntent().getStringExtra("extra");
		cancel = (TextView) findView(R.id.cancel);
		// The introduction is shown and read in ed_introduction; editText is looked up separately
		// and is not what save reads.
		ed_introduction = (EditText) findViewById(R.id.ed_introduction);
		save = (TextView) findView(R.id.save);
		editText = (ClearEditText) findView(R.id.editText);
		if (!TextUtils.isEmpty(extra)) {
			ed_introduction.setText(extra);

		}
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	private void setSaveMenuState() {
		save.setClickable(false);
		new ClearTextWatcher(editText) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				// A non-empty field enables save and shows the enabled menu colour; an empty one
				// turns both off.
				if (s.length() > 0) {
					save.setClickable(true);
					save.setTextColor(UIUtils.getColor(R.color.menu_enable));
				} else {
					save.setClickable(false);
					save.setTextColor(UIUtils.getColor(R.color.menu_disable));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			// Trimmed text may be empty, and an empty introduction is still returned, sent and
			// stored.
			String string = ed_introduction.getText().toString().trim();

			Intent intent = new Intent();
			intent.putExtra("introduction", string);
			// The result is set before finish so the caller receives it; the network update is
			// fired without waiting for its outcome.
			setResult(RESULT_OK, intent);
			PersonalInfoUpdateRequest
					.post("introduction", string);
			SPUtils.put(this, "introduction", string);
			finish();
			break;
		}

	}


}
