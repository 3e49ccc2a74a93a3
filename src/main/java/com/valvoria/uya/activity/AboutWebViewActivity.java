/*
 * Displays one web page whose title and address arrive as the "toptitle" and "url" intent extras.
 * onCreate binds the top bar, then initData reads the extras, sets the title and hands the address
 * to initWebViewData. That method configures the WebView, loads the page and installs its
 * handlers. JavaScript alerts appear as long toasts, long presses are consumed, and the back label
 * closes the screen.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoria.uya.R;

public class AboutWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	public TextView back_text, top_title;
	private WebView mWebView;
	private String toptitle;
	private String Neturl;
	private Intent intent;
	public String anli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_webview);
		// 初始化控件
		initFindView();

		// 初始化对应得数据
		initData();
	}

	// 绑定控件
	private void initFindView() {
		// 上方返回按钮
		back_text = (TextView) findView(R.id.back_text);
		top_title = (TextView) findView(R.id.top_title);
		back_text.setOnClickListener(this);
	}

	// 从上一个页面得到跳转的数据
	private void initData() {
		intent = getIntent();
		toptitle = intent.getStringExtra("toptitle");
		top_title.setText(toptitle);
		Neturl = intent.getStringExtra("url");
		anli = intent.getStringExtra("url");
		initWebViewData(Neturl);
		initWebViewData(anli);
	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	// 初始化WebView
	private void initWebViewData(String Neturl) {
		// The view is looked up again on each call, so repeated calls reconfigure and reload the
		// same WebView rather than creating another.
		mWebView = (WebView) findViewById(R.id.mWebViews);
		// WebView加载web资源
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAppCacheEnabled(true);
		// A cached copy is used whenever one exists and the network only when none does, so a page
		// can show older content.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		// Pinch zoom stays enabled through the built-in controls while their on-screen buttons are
		// hidden.
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setLoadWithOverviewMode(true);
		mWebView.loadUrl(Neturl);

		// 长按弹起事件
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links load inside this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// 点击按钮弹框效果
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert text is shown as a toast before the default alert handling runs.
				Toast.makeText(AboutWebViewActivity.this, message,
						Toast.LENGTH_LONG).show();
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
}
