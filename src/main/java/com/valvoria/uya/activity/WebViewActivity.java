/*
 * Hosts one WebViewFragment whose page is chosen by the "toptitle" intent extra. onCreate binds
 * the header views, then initData maps the extra to a header caption and a page key, passes the
 * key to the fragment and adds it to frameLa_web. onStart calls show() on that fragment, which
 * works because onCreate always creates it first; the back label just finishes the activity.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.fragment.WebViewFragment;
import com.valvoria.uya.utils.SPUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Intent intent;
	public TextView top_title, back_text;
	private String toptitle;
	private String valueUrl;
	private WebViewFragment viewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		initFindView();
		initData();
	}

	private void initFindView() {
		back_text = (TextView) findView(R.id.back_text);
		top_title = (TextView) findView(R.id.top_title);

		back_text.setOnClickListener(this);
	}

	/**
	 * The "toptitle" extra must be present, since equals is called on it directly; a value
	 * matching none of the three branches leaves valueUrl null and the header text as the layout
	 * set it.
	 */
	private void initData() {
		intent = getIntent();
		String userId = "?userid=";
		userId += SPUtils.get(WebViewActivity.this, "userId", 0).toString();
		toptitle = intent.getStringExtra("toptitle");

		if (toptitle.equals("导航")) {
			top_title.setText("功能导航");
			valueUrl = "introduction";
		} else if (toptitle.equals("声明")) {
			top_title.setText("协议声明");
			valueUrl = "agreement";
		} else if(toptitle.equals("反馈")){
            top_title.setText("意见反馈");
            valueUrl = "suggestion";
        }

		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
        viewFragment = new WebViewFragment();
        // setValue runs before the transaction is committed, so the page key is in place before
        // the fragment is attached.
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

		default:
			break;
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        viewFragment.show();
    }
}
