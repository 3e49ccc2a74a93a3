/*
 * Loads the page link from the extras into a WebView with JavaScript enabled and keeps tapped
 * links inside it. The right-hand label shares the title, description, picture link and page link
 * through the system chooser.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvoria.uya.R;

/**
 * 首页图片的网页：extras "extra"=网址，"picTitle"=标题，"description"=描述，"picUrl"=图片网址；可分享
 */
public class UniversalWebView extends BaseActivity implements View.OnClickListener {

	private TextView back_text;
	private TextView top_title;
	private TextView right_text;
	private WebView mWebView;
	private String url;
	private String description;
	private String picUrl;
	private String picTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.universal_webview);
		back_text = (TextView) findViewById(R.id.back_text);
		top_title = (TextView) findViewById(R.id.top_title);
		right_text = (TextView) findViewById(R.id.right_text);
		mWebView = (WebView) findViewById(R.id.mWebViews);
		back_text.setOnClickListener(this);
		right_text.setOnClickListener(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("extra");
		description = intent.getStringExtra("description");
		picUrl = intent.getStringExtra("picUrl");
		picTitle = intent.getStringExtra("picTitle");
		top_title.setText(picTitle);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the link keeps navigation in this WebView instead
				// of passing it to another app.
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.right_text:
			// 分享标题、描述、图片和网址
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, picTitle);
			// The description, picture link and page link go on separate lines. A missing extra
			// appears as the text "null", because Java string concatenation turns null into
			// "null".
			share.putExtra(Intent.EXTRA_TEXT, description + "\n" + picUrl + "\n" + url);
			// createChooser shows the app picker every time, even if the user has chosen a
			// default.
			startActivity(Intent.createChooser(share, "分享"));
			break;
		}
	}
}
