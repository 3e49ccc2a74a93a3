// Stand-in for the Ping++ One payment screen: no payment can be made here, so it always answers unpaid.
package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static boolean SHOW_CHANNEL_ALIPAY;
	public static boolean SHOW_CHANNEL_WECHAT;

	/** Opens the payment screen for the bill; the answer comes to onActivityResult with request code 100. */
	public static void CallPayActivity(Activity activity, String bill, String chargeUrl) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("bill", bill);
		intent.putExtra("url", chargeUrl);
		activity.startActivityForResult(intent, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("result", "pay_failed");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
