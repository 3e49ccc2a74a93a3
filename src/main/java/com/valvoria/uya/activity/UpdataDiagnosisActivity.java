/*
 * Lets the user edit a case's diagnosis text, post it to a server, and on confirmed success return
 * the trimmed text to the launching screen. initView reads caseId and the prior diagnosis from the
 * launching intent and fills the edit field. The save button checks for non-blank input, then
 * PostData shows a blocking dialog, posts caseId and the text, and hides the dialog in either
 * callback. Only an errcode of 0 reaches SavaAndFinish, which sets RESULT_OK with a "diagnosis"
 * extra; the back button finishes with no result.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataDiagnosisActivity extends BaseActivity {
	@ViewInject(R.id.back_text)
	private TextView back_text;

	@ViewInject(R.id.top_title)
	private TextView top_title;

	@ViewInject(R.id.right_text)
	private TextView right_text;

	@ViewInject(R.id.ed_diagnosis)
	private EditText ed_diagnosis;
	private Dialog mDialog;

	private Intent intent;

	private int caseId;
	private String diagnosis;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		top_title.setText(R.string.self_case_history);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("保存");

		intent = getIntent();
		diagnosis = intent.getStringExtra("diagnosis");
		// Defaults to 0 when the extra is absent, and that 0 is then posted as "0".
		caseId = intent.getIntExtra("caseId", 0);

		mDialog = new Dialog(this,R.style.DialogStyle);
		ed_diagnosis.setText(diagnosis);
	}

	@OnClick({ R.id.back_text, R.id.right_text })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.right_text:
			// Only the second test filters anything: input of only spaces trims to "" and shows
			// the prompt instead of posting.
			if ((ed_diagnosis.getText().toString().trim() != null)
					&& (!ed_diagnosis.getText().toString().trim().equals(""))) {
				PostData();
			} else {
				Toast.makeText(this, "请输入病情诊断", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 保存并回退
	 */
	private void SavaAndFinish() {
		// Re-reads the field so the returned extra carries the same trimmed text that was posted.
		diagnosis = ed_diagnosis.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("diagnosis", diagnosis);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 向服务器发送数据
	 */
	private void PostData() {
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.clinic.example/service/v1/caseHistory/saveDiagnosis";
		RequestParams params = new RequestParams();
		// The id is sent as text, for example 42 becomes "42".
		params.put("caseId", caseId+"");
		params.put("diagnosis", ed_diagnosis.getText().toString().trim());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dissmissProgressDialog();
				try {
					JSONObject obj = new JSONObject(content);
					// Succeeds only when errcode parses as the integer 0; a missing key throws
					// JSONException and lands in the catch below.
					if (obj.get("errcode").equals(0)) {
						Toast.makeText(UpdataDiagnosisActivity.this, "保存成功",Toast.LENGTH_SHORT).show();
						SavaAndFinish();
					} else {
						Toast.makeText(UpdataDiagnosisActivity.this, "保存失败，请稍后重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UpdataDiagnosisActivity.this, "保存失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dissmissProgressDialog();
				super.onFailure(error, content);
			}
		});

	}

	private void showProgressDialog() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			// The layout is set after show(), once the dialog window exists.
			mDialog.setContentView(R.layout.loading_page_loading);
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			// With dimAmount 0, the dim flag added below leaves the screen behind visually
			// undimmed.
			lp.dimAmount = 0.0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			mDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by the user, so only the two response callbacks close
			// it.
			mDialog.setCancelable(false);
		}
	}

	private void dissmissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
