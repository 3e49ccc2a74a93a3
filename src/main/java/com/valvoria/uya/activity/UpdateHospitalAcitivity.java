/*
 * Lets the user edit a hospital name, prefilled from the "extra" intent string, and saves it
 * through a "save hospital" request. When the reply carries an errcode of zero, the returned
 * hospitalId is sent on as a personal-info update. The name is then stored in preferences, pushed
 * to MyApplication.updateListener and returned to the caller under "hospital" before the screen
 * closes. Save can only be clicked once the user has typed into the field.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lyg.asynchttp.AsyncHttpHandlerDefaultImpl;
import com.valvoria.uya.R;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.httprequest.CommonRequest;
import com.valvoria.uya.httprequest.HospitalBean;
import com.valvoria.uya.httprequest.PersonalInfoUpdateRequest;
import com.valvoria.uya.listenner.ClearTextWatcher;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.ClearEditText;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更新医院界面
 *
 */
public class UpdateHospitalAcitivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText editText;

	private TextView cancel;
	private TextView save;
	/**
	 * Holds the trimmed name read on save; the asynchronous success callback reads this field when
	 * the reply arrives, so it sees the latest value saved.
	 */
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_hospital);
		initView();
	}

	private void initView() {
		String extra = getIntent().getStringExtra("extra");
		cancel = (TextView) findView(R.id.cancel);
		save = (TextView) findView(R.id.save);
		editText = (ClearEditText) findView(R.id.editText);
		if (!TextUtils.isEmpty(extra)) {
			editText.setText(extra);

		}
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
		// Must run after the listeners are set, because setOnClickListener makes a view clickable
		// again and would undo the setClickable(false) inside.
		setSaveMenuState();
	}

	private void setSaveMenuState() {
		save.setClickable(false);
		new ClearTextWatcher(editText) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				// Clickability and colour follow the raw length, so a field holding only spaces
				// still enables save, and the trim on save then sends an empty name.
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
			// Whitespace is trimmed, so "  City Hospital " is saved as "City Hospital".
			string = editText.getText().toString().trim();
			HospitalBean data = new HospitalBean();
			data.setHospitalName(string);
			String method = "save hospital";
			CommonRequestBean<HospitalBean> bean = new CommonRequestBean<HospitalBean>(
					method);
			bean.setData(data);

			CommonRequest.post(MyApplication.mContext, "http://api.app.example/service",
					bean, new AsyncHttpHandlerDefaultImpl() {
						@Override
						public void doOnSuccess(Header[] headers,
								String content) {
							super.doOnSuccess(headers, content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								// get returns the boxed value, so only an Integer zero passes; a
								// string "0" or a long would not, and nothing is done for any
								// other code. Parse errors or a missing "result" or "hospitalId"
								// are caught and only printed, which leaves the screen open.
								if (jsonObject.get("errcode").equals(0)) {
									JSONObject jsonObject2 = (JSONObject) jsonObject
											.get("result");
									Integer hospitalid = jsonObject2
											.getInt("hospitalId");
									PersonalInfoUpdateRequest.post("hospitalId",
											hospitalid);
									SPUtils.put(UpdateHospitalAcitivity.this,
											"hospitalName", string);
									MyApplication.updateListener.Update(string,"hospitalName");
									Intent intent = new Intent();
									intent.putExtra("hospital", string);
									UpdateHospitalAcitivity.this.setResult(RESULT_OK,
											intent);
									UpdateHospitalAcitivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			break;
		}
	}

}
