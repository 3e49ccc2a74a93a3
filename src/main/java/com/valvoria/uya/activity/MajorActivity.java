package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.httprequest.PersonalInfoUpdateRequest;
import com.valvoria.uya.listenner.ClearTextWatcher;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.ClearEditText;

//修改专业的界面
public class MajorActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView cancel, save;
	private ClearEditText editText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen uses the name-editing layout.
		setContentView(R.layout.activity_update_name);
		initView();
	}

	private void initView() {
		String name = getIntent().getStringExtra("extra");
		cancel = (TextView) findView(R.id.cancel);
		save = (TextView) findView(R.id.save);
		editText = (ClearEditText) findView(R.id.editText);

		// The text is set before the watcher exists, so a prefilled value leaves save disabled
		// until the user edits it.
		if (!TextUtils.isEmpty(name)) {
			editText.setText(name);
		}
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		setSaveMenuState();
	}

	// 当edittext中有内容时才能够点击右上角的保存
	private void setSaveMenuState() {
		save.setClickable(false);
		new ClearTextWatcher(editText) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					save.setClickable(true);
					save.setTextColor(UIUtils
							.getColor(R.color.menu_enable));
				} else {
					save.setClickable(false);
					save.setTextColor(UIUtils
							.getColor(R.color.menu_disable));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.save:
			// The trimmed value is what gets returned, posted and stored.
			String major = editText.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("major", major);
			// The result is set before finish so the caller gets "major" back as RESULT_OK.
			setResult(RESULT_OK, intent);
			
			//将专业信息传递到服务器
			PersonalInfoUpdateRequest.post("major", major);
			//将专业信息写入本地
			SPUtils.put(this, "major", major);
			//更新Application中登录信息
			MyApplication.updateListener.Update(major, "major");
			finish();
			break;
		}
	}
}
