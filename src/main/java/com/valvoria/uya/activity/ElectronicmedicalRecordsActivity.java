/*
 * Shows the electronic medical records sent to the logged-in expert. The records are loaded by a
 * POST carrying the stored user id and shown in an XListView. Pull-to-refresh repeats the load,
 * and load-more is switched off. Tapping a row opens PatientsCasesActivity with that record's page
 * URL and the user id appended.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvoria.uya.utils.LogUtils;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ElectronicAdapter;
import com.valvoria.uya.domain.CasesforExpertListBean;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.DialogView;
import com.valvoria.uya.view.xlistview.XListView;

import java.util.List;

/**
 * 电子病历
 * 
 */
public class ElectronicmedicalRecordsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView top_title, back_text; // 顶部布局
	private Context context;
	private XListView electronic_listview;
	private Dialog mDialog;
	private ElectronicAdapter electronicAdapter;
	private List<CasesforExpertListBean.CasesforExpertInfo> mDatas;
	/**
	 * Set by pull-to-refresh and cleared when the response arrives, so only refresh-triggered
	 * loads stop the header animation.
	 */
	private boolean refresh = false; // 标记刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronicmedical_records);
		context = this;
		initTitle();
		mDialog = new Dialog(context, R.style.DialogStyle);
		initView();
	}

	private void initTitle() {
		top_title = (TextView) findView(R.id.top_title); // 获取顶部布局
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setText(UIUtils.getString(R.string.me));
		top_title.setText("我收到的电子病历");

	}

	private void initView() {
		findViewById(R.id.back_text);
		electronic_listview = (XListView) findViewById(R.id.electronic_listview);
		// Listeners are attached before the first load so a refresh during loading is handled.
		initListener();
		LoadData();
	}

	private void LoadData() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = "http://api.clinic-app.example/service/v1/caseHistory/expert/list";
		LogUtils.d("" + SPUtils.get(this, "userId", 0));
		RequestParams params = new RequestParams();
		// expertId becomes "0" when no userId is stored.
		params.put("expertId", "" + SPUtils.get(this, "userId", 0));
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final String content) {
				// Both branches dismiss the dialog; only a refresh also stops the header and
				// resets the flag.
				if (refresh) {
					electronic_listview.stopRefresh();
					DialogView.dissmissProgressDialog(mDialog);
					refresh = false;
				} else {
					DialogView.dissmissProgressDialog(mDialog);
				}
				CasesforExpertListBean beanIfon = GsonUtils.getData(content,
						CasesforExpertListBean.class);
				if (beanIfon != null && beanIfon.getErrcode() == 0) {
					mDatas = beanIfon.getResult().getItems();
					// A null or empty list skips the adapter update, so rows from an earlier load
					// stay on screen.
					if (mDatas != null && mDatas.size() > 0) {
						initAdapter(mDatas);
					}
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure the dialog and header are handled only for a refresh.
				if (refresh) {
					electronic_listview.stopRefresh();
					DialogView.dissmissProgressDialog(mDialog);
					refresh = false;
				}
				super.onFailure(error, content);
			}
		});
	}

	private void initAdapter(List<CasesforExpertListBean.CasesforExpertInfo> mDatas) {
		// The adapter is created once; later loads hand it the new list through setDatas.
		if (electronicAdapter == null) {
			electronicAdapter = new ElectronicAdapter(this, mDatas,
					R.layout.electronic_listview_item);
			electronic_listview.setAdapter(electronicAdapter);
		} else {
			electronicAdapter.setDatas(mDatas);
		}
	}

	private void initListener() {
		back_text.setOnClickListener(this);
		electronic_listview.setPullLoadEnable(false);
		electronic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ElectronicmedicalRecordsActivity.this,
						PatientsCasesActivity.class);
				// Row positions come after the list's header row, so position 1 opens
				// mDatas.get(0) and position 0 opens nothing.
				if (arg2 >= 1) {
					intent.putExtra("flag", "1");
					intent.putExtra("casesUrl", mDatas.get(arg2 - 1)
							.getPageUrl()
							+ "&uid="
							+ SPUtils.get(ElectronicmedicalRecordsActivity.this,
									"userId", 0));
					startActivity(intent);
				}

			}
		});
		electronic_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refresh = true;
				LoadData();
			}

			@Override
			public void onLoadMore() {
				// Load-more is disabled, so any trigger is stopped immediately.
				electronic_listview.stopLoadMore();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;

		}
	}
}
