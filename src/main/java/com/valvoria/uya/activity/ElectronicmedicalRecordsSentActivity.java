/*
 * Shows the signed-in doctor's list of electronic medical records in a pull-to-refresh list.
 * onCreate binds the title views and creates the progress dialog. initView then wires the
 * listeners and fetches the list over HTTP, using the stored user id. A successful response is
 * parsed from JSON, and a non-empty result goes to initAdapter, which builds the adapter once and
 * afterwards only swaps its data. The shared refresh flag tells the response callbacks to stop the
 * pull-to-refresh animation. Tapping a row opens PatientsCasesActivity with that record's page
 * URL.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ElectronicSentAdapter;
import com.valvoria.uya.domain.CaseforMySendingListBean;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.DialogView;
import com.valvoria.uya.view.xlistview.XListView;

import java.util.List;

/**
 * 我创建的电子病历
 */
public class ElectronicmedicalRecordsSentActivity extends BaseActivity implements View.OnClickListener {
	private TextView top_title;
	private TextView back_text;
	private Context context;
	private Dialog mDialog;
	private XListView electronic_listview;
	private ElectronicSentAdapter electronicSentAdapter;
	private List<CaseforMySendingListBean.CasesforMySendingInfo> mDatas;
	/**
	 * True only from a pull-to-refresh until its response arrives; both callbacks reset it.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronicmedical_records);
		context = this;
		initTitle();
		// Must exist before initView runs, because the callbacks of LoadData dismiss it.
		mDialog = new Dialog(context, R.style.DialogStyle);
		initView();
	}

	/**
	 * 绑定控件
	 */
	private void initTitle() {
		top_title = (TextView)findView(R.id.top_title);
		back_text = (TextView)findViewById(R.id.back_text);
		back_text.setText(UIUtils.getString(R.string.me));
		top_title.setText("我创建的电子病历");
	}

	private void initView() {
		findViewById(R.id.back_text);
		electronic_listview = (XListView)findViewById(R.id.electronic_listview);
		// initListener uses back_text, so initTitle has to run before this.
		initListener();
		LoadData();
	}

	private void LoadData()
	{
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The user id comes from shared preferences with 0 as the default, so a stored id of 42
		// gives a URL ending in doctorId=42.
		String url = "http://api.medrecords.example/service/v1/doctorCase/list?" + "doctorId=" + SPUtils.get(ElectronicmedicalRecordsSentActivity.this,"userId",0);
		asyncHttpClient.get(url,new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				// Both branches dismiss the dialog; only a refresh also stops the list animation
				// and clears the flag.
				if(refresh) {
					electronic_listview.stopRefresh();
					DialogView.dissmissProgressDialog(mDialog);
					refresh = false;
				}else{
					DialogView.dissmissProgressDialog(mDialog);
				}
				CaseforMySendingListBean beanIfon = GsonUtils.getData(content,CaseforMySendingListBean.class);
				if (beanIfon != null && beanIfon.getErrcode() == 0)
				{
					mDatas = beanIfon.getResult();
					// A null or empty result skips initAdapter, so the list keeps what it showed
					// before.
					if (mDatas != null && mDatas.size()>0)
					{
						initAdapter(mDatas);
					}
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error,String content)
			{
				// Only a failed refresh stops the animation and dismisses the dialog here.
				if(refresh){
					electronic_listview.stopRefresh();
					DialogView.dissmissProgressDialog(mDialog);
					refresh = false;
				}
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * 初始化adapter
	 * @param mDatas
	 */
	private void initAdapter(List<CaseforMySendingListBean.CasesforMySendingInfo> mDatas)
	{
		// The first non-empty load creates and attaches the adapter, and later loads reuse it.
		if(electronicSentAdapter == null){
			electronicSentAdapter = new ElectronicSentAdapter(this,mDatas,R.layout.electronic_listview_item);
			electronic_listview.setAdapter(electronicSentAdapter);
		}else{
			electronicSentAdapter.setDatas(mDatas);
		}
	}

	private void initListener()
	{
		back_text.setOnClickListener(this);
		// The whole list arrives in one request, so load-more is off and onLoadMore only stops its
		// indicator.
		electronic_listview.setPullLoadEnable(false);
		electronic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ElectronicmedicalRecordsSentActivity.this,PatientsCasesActivity.class);
				// position 0 is the list header
				if (position >= 1)
				{
					intent.putExtra("flag", "0");
					// Row positions are shifted by one for the header, so position 3 reads mDatas
					// index 2; the user id is appended as uid.
					intent.putExtra("casesUrl", mDatas.get(position - 1).getPageUrl() + "&uid=" + SPUtils.get(ElectronicmedicalRecordsSentActivity.this, "userId", 0));
					startActivity(intent);
				}
			}
		});

		electronic_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh()
			{
				// The flag is set before LoadData so that the response callbacks take the refresh
				// branch.
				refresh = true;
				LoadData();
			}

			@Override
			public void onLoadMore()
			{
				electronic_listview.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Only back_text registers this activity as its click listener.
		switch (v.getId()){
		//返回
		case R.id.back_text:
			finish();
			break;
		default:
			break;
	}
	}
}
