/*
 * Builds the doctor-mode main screen: a pager whose pages come from ViewPagerAdapter, driven by a
 * radio tab group whose checked child's index picks the page. Experts are sent on to
 * MainForExpertActivity before any view is built. The screen is registered on EventBus from
 * onCreate to onDestroy, to retitle the expert tab. It also re-posts activity results as
 * SetHeadBean events. Each start redraws the home tab icon, adding a dot while unread messages
 * exist.
 */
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
import com.valvoria.uya.domain.MainActivityTabName;
import com.valvoria.uya.domain.SetHeadBean;
import com.valvoria.uya.domain.UserType;
import com.valvoria.uya.listenner.FragmentListener;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.utils.UpdateManager;
import com.valvoria.uya.utils.ViewPagerScrollerUtils;
import com.valvoria.uya.view.NoScrollViewPager;

import de.greenrobot.event.EventBus;

//主界面，医生模式：主页、专家、通讯录、圈子、我（专家转到MainForExpertActivity）

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, FragmentListener {
	@ViewInject(R.id.viewPager)
	private NoScrollViewPager mViewPager;
	@ViewInject(R.id.tabs)
	private RadioGroup tabs;
	@ViewInject(R.id.homepager)
	private RadioButton button;
	@ViewInject(R.id.expert)
	private RadioButton expert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoginHandler and YTXBroadcastReceiver start this screen for every user type.
		if (SPUtils.getDefaultSP().getInt("userType", 0) == UserType.Expert.getValue()) {
			// The return below skips inflating, injecting and registering, so later lifecycle
			// methods see a finishing screen without views.
			IntentUtils.startActivity(this, MainForExpertActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		ViewPagerScrollerUtils.initViewPagerScroll(mViewPager, 0);
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		tabs.setOnCheckedChangeListener(this);
		// Checking the home tab fires onCheckedChanged, so the pager reaches page 0 by the same
		// path a tap uses. The listener must therefore be set first.
		tabs.check(R.id.homepager);
		EventBus.getDefault().register(this);
		// 静默检查更新：MainActivity在栈顶时不提示"已经是最新版本"
		new UpdateManager(this).checkUpdate();
	}

	// The tabs are in page order.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The button's position among the group's children is the page index: the third child
		// gives index 2 and page 2.
		mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}

	// ExpertFragment posts the title of its tab.
	public void onEventMainThread(MainActivityTabName tabName) {
		// Under EventBus's onEventMainThread naming, this is delivered on the UI thread, so the
		// view can be touched directly.
		expert.setText(tabName.getName());
	}

	@Override
	public boolean doOnBackKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to exitWithDoubleClickBackKey, and its result is returned as whether
		// the key was consumed.
		return exitWithDoubleClickBackKey();
	}

	@Override
	public void setTabsChecked(int id) {
		// Checking a button through FragmentListener moves the pager through onCheckedChanged,
		// just as a tap does.
		tabs.check(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// After the expert redirect, finish() has run and the views were never injected, so button
		// would be null below.
		if (isFinishing()) {
			return;
		}
		// The unread total is re-read on every start, so the dot disappears once the messages are
		// read elsewhere.
		Drawable drawable = UIUtils.getDrawable(ConversationDao.getTotalUnreadNum() > 0 ? R.drawable.homepager_dot
				: R.drawable.homepager);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		button.setCompoundDrawables(null, drawable, null, null);
	}

	// MeFragment's head picture (album or camera) comes back here.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		postSetHead(requestCode, resultCode, data);
	}

	/**
	 * Packs the three result values into a SetHeadBean and posts it on the default bus. No request
	 * code is filtered here; subscribers decide.
	 */
	public static void postSetHead(int requestCode, int resultCode, Intent data) {
		SetHeadBean setHeadBean = new SetHeadBean();
		setHeadBean.requestCode = requestCode;
		setHeadBean.resultCode = resultCode;
		setHeadBean.data = data;
		EventBus.getDefault().post(setHeadBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in onCreate, so that the bus no longer holds this
		// finished screen.
		EventBus.getDefault().unregister(this);
	}
}
