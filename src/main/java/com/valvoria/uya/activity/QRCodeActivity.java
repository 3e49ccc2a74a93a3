/*
 * Shows the user's QR code, loaded through the shared image loader from the "qrCodeUrl"
 * preference. The back label takes its text from the "backText" extra.
 */
package com.valvoria.uya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;

/**
 * 我的二维码：登录时保存的二维码图片
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_text;
	private ImageView qr_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		back_text = (TextView) findViewById(R.id.back_text);
		qr_code = (ImageView) findViewById(R.id.qr_code);
		back_text.setText(getIntent().getStringExtra("backText"));
		back_text.setOnClickListener(this);
		ImageUtils.imageLoader.displayImage((String) SPUtils.get(this, "qrCodeUrl", ""), qr_code, ImageUtils.commonOptions);
	}

	@Override
	public void onClick(View v) {
		// Only back_text uses this listener, so every click here means going back.
		finish();
	}
}
