/*
 * Shows a progress dialog while the save request runs and dismisses it in both callbacks. Only an
 * errcode of 0 sets RESULT_OK and closes the screen. Any other reply keeps the screen open with
 * the text, so the save can be retried.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.R;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.view.DialogView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗方案: edits the treatment plan of the case "caseId" (starting from extra "Options"), saves it with
 * the case and hands it back as extra "Options".
 */
public class TreatmentOptionsActivity extends BaseActivity {
	@ViewInject(R.id.back_text)
	private TextView back_text;

	@ViewInject(R.id.top_title)
	private TextView top_title;

	@ViewInject(R.id.right_text)
	private TextView right_text;

	@ViewInject(R.id.editText)
	private EditText ed_options;

	private Dialog mDialog;

	private int caseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treatmentoptions);
		ViewUtils.inject(this);
		top_title.setText("治疗方案");
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("保存");
		// A missing extra gives 0, and that 0 is then posted as the case id.
		caseId = getIntent().getIntExtra("caseId", 0);
		ed_options.setText(getIntent().getStringExtra("Options"));
		// The dialog is created once and reused for every save.
		mDialog = new Dialog(this, R.style.DialogStyle);
	}

	@OnClick({ R.id.back_text, R.id.right_text })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.right_text:
			// The text is trimmed before sending, and empty text is still posted.
			postData(ed_options.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * 保存治疗方案
	 */
	private void postData(final String options) {
		DialogView.showProgressDialog(mDialog);
		String url = "http://api.clinic.example/service/v1/caseHistory/saveTreatments";
		RequestParams params = new RequestParams();
		// RequestParams takes strings, so the id is concatenated with an empty string.
		params.put("caseId", caseId + "");
		params.put("treatments", options);
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				DialogView.dissmissProgressDialog(mDialog);
				try {
					// JSONObject parses errcode 0 as an Integer, which equals 0. A string "0" does
					// not, and goes to the failure toast. A missing errcode throws a
					// JSONException.
					if (new JSONObject(content).get("errcode").equals(0)) {
						ToastUtils.show(TreatmentOptionsActivity.this, "保存成功");
						Intent intent = new Intent();
						// The posted text is handed back rather than read from the field again, so
						// the caller gets exactly what was saved.
						intent.putExtra("Options", options);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtils.show(TreatmentOptionsActivity.this, "保存失败，请稍后重试");
					}
				} catch (JSONException e) {
					// An unparsable reply only prints the stack trace. The dialog is already
					// dismissed and the screen stays open without a toast.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				DialogView.dissmissProgressDialog(mDialog);
				// On a network failure the entered text stays in the field for another try.
				ToastUtils.show(TreatmentOptionsActivity.this, "网络连接失败，请检查网络");
			}
		});
	}
}
