package com.valvoria.uya.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ViewPagerAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.listenner.FragmentListener;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.utils.ViewPagerScrollerUtils;
import com.valvoria.uya.view.NoScrollViewPager;

//主界面，专家模式：第一个主页、第二个专家、第三个通讯录、第四个我

public class MainForExpertActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener ,FragmentListener{
	/**
	 * Views are bound by ViewUtils.inject in onCreate, so these fields are null until then.
	 */
	@ViewInject(R.id.viewPager)
	private NoScrollViewPager mViewPager;
	@ViewInject(R.id.tabs)
	private RadioGroup tabs;
	@ViewInject(R.id.homepager)
	private RadioButton button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_for_expert);
		// Must run after setContentView, or the injected views cannot be found.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		initViewPager();
		initTab();
	}

	// 初始化ViewPager
	private void initViewPager() {
		ViewPagerScrollerUtils.initViewPagerScroll(mViewPager, 0);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
	}

	// 初始化Tab的点击事件
	private void initTab() {
		tabs.setOnCheckedChangeListener(this);
		// The listener is set first so this initial check also runs onCheckedChanged and picks the
		// home page.
		tabs.check(R.id.homepager);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int i = -1;
		switch (checkedId) {
		case R.id.homepager:
			// The page shown is this value minus 4, e.g. expert 6 gives page 2 and me 8 gives page
			// 4.
			i = 2;
			break;
		case R.id.expert:
			i = 6;
			break;
		case R.id.contactor:
			i = 7;
			break;
		case R.id.me:
			i = 8;
			break;
		default:
			break;
		}
		// -1 means an unknown id, and the current page stays as it is.
		if (i != -1)
			mViewPager.setCurrentItem(i - 4);
	}

	// 如果要在Fragment中响应BackKey，则doOnBackKeyDown返回true以通知Activity不再处理
	@Override
	public boolean doOnBackKeyDown(int keyCode, KeyEvent event) {
		return exitWithDoubleClickBackKey();
	}

	@Override
	public void setTabsChecked(int id) {
		tabs.check(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MainActivity.postSetHead(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so the home tab icon gets the dot only while unread messages
		// remain.
		if(ConversationDao.getTotalUnreadNum()>0){
			setRadioButtonDrawable(R.drawable.conversation_dot);
		}else{
			setRadioButtonDrawable(R.drawable.conversation);
		}
	}
	
	public void setRadioButtonDrawable(int drawable){
		Drawable drawable_r = UIUtils.getDrawable(drawable);
		// setCompoundDrawables needs bounds set, or the drawable is not drawn.
		drawable_r.setBounds(0, 0, drawable_r.getMinimumWidth(),
				drawable_r.getMinimumHeight());
		button.setCompoundDrawables(null, drawable_r, null, null);
	}
}
