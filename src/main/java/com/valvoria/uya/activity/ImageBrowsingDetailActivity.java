package com.valvoria.uya.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ImageBrowsingViewPagerAdapter;
import com.valvoria.uya.domain.CasesListBean;

/**
 * 大图浏览: the pictures of an exam record (extra "CasesListBean") full screen and zoomable, starting at
 * the picture at extra "pos".
 */
public class ImageBrowsingDetailActivity extends BaseActivity {
	private ViewPager image_pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowsing);
		CasesListBean casesListBean = (CasesListBean) getIntent().getSerializableExtra("CasesListBean");
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_pager.setAdapter(new ImageBrowsingViewPagerAdapter(this, casesListBean));
		image_pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}
}
