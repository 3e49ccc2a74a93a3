/*
 * Chooses one of two fixed page lists once, at construction, from the stored user type. Each page
 * is created through FragmentFactory from its code. The page count is the chosen list's length,
 * which is five in both modes.
 */
package com.valvoria.uya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvoria.uya.domain.UserType;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.SPUtils;

/**
 * 主界面的页面，按登录用户的类型：医生为主页、专家、通讯录、圈子、我；专家按MainForExpertActivity的
 * i - 4 取页：0 主页、2 专家、3 家庭医生、4 我
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private static final int[] DOCTOR = { FragmentFactory.HomePager, FragmentFactory.Expert,
			FragmentFactory.Contactor, FragmentFactory.Circle, FragmentFactory.Me };
	// Page 1 has no tab; it gets a HomePagerFragment of its own (one instance per page).
	private static final int[] EXPERT = { FragmentFactory.Conversation, FragmentFactory.HomePager,
			FragmentFactory.ExpertForExpert, FragmentFactory.ContactorForExpert, FragmentFactory.MeForExpert };
	private final int[] pages;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		// The user type is read only here, so after a change of user type a new adapter is needed.
		pages = SPUtils.getDefaultSP().getInt("userType", 0) == UserType.Expert.getValue() ? EXPERT : DOCTOR;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only for positions whose fragment the manager does
		// not already hold.
		return FragmentFactory.createFragment(pages[position]);
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
