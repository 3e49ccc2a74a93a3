/*
 * Shows a web page inside a WebViewFragment under a title bar; the title and URL come from the
 * "top_title" and "valueUrl" intent extras, the fragment is added in onCreate and its show() runs
 * on every onStart.
 */
package com.valvoria.uya.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.fragment.WebViewFragment;
import com.valvoria.uya.utils.SPUtils;

/**
 * 加载webview页面
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {
	public TextView back_text;
	public TextView top_title;
	private FragmentManager fragmentManager;
	private WebViewFragment viewFragment;
	private FragmentTransaction transaction;

	private String valueUrl;// 传递过来的url值
	private Context context;

	private int usertyte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context = this;

		initFindView();
		initData();
	}

	private void initFindView() {
		back_text = (TextView) findViewById(R.id.back_text);
		top_title = (TextView) findViewById(R.id.top_title);

		back_text.setOnClickListener(this);
	}

	private void initData() {
		usertyte = (int) com.valvoria.uya.utils.SPUtils.get(context, "userType", 0);

		// The launching intent must carry extras; both values are read from them without a
		// default.
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("top_title");
		String url = bundle.getString("valueUrl");

		top_title.setText(title);
		valueUrl = url;

		back_text.setText("我");

		// The fragment receives its URL through setValue before the transaction is committed.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		viewFragment = new WebViewFragment();
		viewFragment.setValue(valueUrl);
		transaction.add(R.id.frameLa_web, viewFragment);
		transaction.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	/**
	 * Runs on each return to the foreground as well as the first start, so the fragment's show()
	 * is called every time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		viewFragment.show();
	}

}
