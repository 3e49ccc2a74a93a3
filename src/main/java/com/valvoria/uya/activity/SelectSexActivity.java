/*
 * Lets the user pick male or female. onCreate marks the gender passed in, and tapping either row
 * marks that choice, sends the gender to the server, saves it in preferences, returns the chosen
 * label as the result and finishes. Tapping relative_select finishes without a result.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvoria.uya.R;
import com.valvoria.uya.httprequest.PersonalInfoUpdateRequest;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;

public class SelectSexActivity extends BaseActivity {

	@ViewInject(R.id.relative_select)
	private RelativeLayout relative_select;
	@ViewInject(R.id.iv_female)
	private ImageView iv_female;
	@ViewInject(R.id.iv_male)
	private ImageView iv_male;
	@ViewInject(R.id.male)
	private RelativeLayout male;
	@ViewInject(R.id.female)
	private RelativeLayout female;
	/**
	 * Incoming gender code, where 1 is male; setCheck treats any other value as female.
	 */
	private int sex = 1;
	/**
	 * Label of the marked choice, set by setCheck; postData maps it back to a code and also
	 * returns it to the caller.
	 */
	String checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sex);
		ViewUtils.inject(this);
		// A missing extra defaults to 1, so male is marked.
		sex = getIntent().getIntExtra("sex", 1);
		setCheck(sex);
	}

	@OnClick({ R.id.male, R.id.female, R.id.relative_select})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.male:
			setCheck(1);
			postData();
			break;
		case R.id.female:
			setCheck(2);
			postData();
			break;
		case R.id.relative_select:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置性别
	 * 
	 * @param sex 1为男，其他为女
	 */
	private void setCheck(int sex) {
		if (sex == 1) {
			iv_female.setVisibility(View.INVISIBLE);
			iv_male.setVisibility(View.VISIBLE);
			checked = UIUtils.getString(R.string.male);
		} else {
			iv_female.setVisibility(View.VISIBLE);
			iv_male.setVisibility(View.INVISIBLE);
			checked = UIUtils.getString(R.string.female);
		}
	}

	private void postData() {
		int gender = 0;
		// An empty label skips the post, the save and the result, and the activity just finishes.
		if (!TextUtils.isEmpty(checked)) {
			if ("男".equals(checked)) {
				gender = 1;
			}
			if ("女".equals(checked)) {
				gender = 2;
			}
			// Sends 1 for the male text, 2 for the female text and 0 otherwise; the same value is
			// saved under "gender".
			PersonalInfoUpdateRequest.post("gender", gender);
			SPUtils.put(SelectSexActivity.this, "gender", gender);
			// 返回所选性别
			sendData();
		}
		finish();
	}

	private void sendData() {
		Intent intent = new Intent();
		intent.putExtra("sex", checked);
		setResult(RESULT_OK, intent);
	}

}
