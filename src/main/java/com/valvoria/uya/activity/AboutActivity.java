/*
 * Shows the about screen: after xUtils injects the annotated views, it writes the installed
 * version name into the version label. The annotated click handler either closes the screen or
 * opens AboutWebViewActivity, passing a page title and a fixed address as the "toptitle" and "url"
 * extras, which must match the keys that activity reads.
 */
package com.valvoria.uya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvoria.uya.R;
import com.valvoria.uya.utils.PackageUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	private Context context;
	@ViewInject(R.id.cancel) private TextView cancel;
	@ViewInject(R.id.relative_address) private RelativeLayout relative_address;
	@ViewInject(R.id.relative_boke) private RelativeLayout relative_boke;
	@ViewInject(R.id.relative_email) private RelativeLayout relative_email;
	@ViewInject(R.id.tv_version) private TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// layout just set; initView would otherwise meet null fields.
		ViewUtils.inject(this);
		context = this;
		initView();
	}

	private void initView() {
		initCurrentVersion();
	}

	/**
	 * 初始化当前版本
	 */
	private void initCurrentVersion() {
		String currentVersion = PackageUtils.getVersionName();
		tv_version.setText("示例"+currentVersion.toString().trim());
	}

	/**
	 * xUtils routes clicks on these four ids to this method; a view whose id is not listed gets no
	 * handler from it.
	 */
	@OnClick({ R.id.cancel, R.id.relative_address, R.id.relative_boke, R.id.relative_agree})
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.relative_address: //官方网站
			toWebView(intent,"官方网站","http://company.example");
			break;
		case R.id.relative_boke: //博客
			toWebView(intent,"博客","http://blog.company.example");
			break;
		case R.id.relative_agree: //用户注册协议
			toWebView(intent,"协议","http://cms.company.example/api/html/agree.html");
			break;
		}
	}

	/**
	 * 跳到WebView界面
	 * @param intent
	 * @param toptitle
	 * @param url
	 */
	private void toWebView(Intent intent,String toptitle,String url) {
		// The incoming intent argument is replaced here, so callers can pass null; each call
		// starts a new page screen with its own title and address.
		intent = new Intent(context, AboutWebViewActivity.class);
		intent.putExtra("toptitle", toptitle);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
