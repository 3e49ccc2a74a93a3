/*
 * Hosts MyExpertFragment in the content view. The fragment is added when the screen is created and
 * shown on every start.
 */
package com.valvoria.uya.activity;

import android.os.Bundle;

import com.valvoria.uya.fragment.MyExpertFragment;

/**
 * 我的专家：承载MyExpertFragment
 */
public class MyExpertActivity extends BaseActivity {

	private MyExpertFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MyExpertFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// LoadingPager只在show()时开始加载
		fragment.show();
	}
}
