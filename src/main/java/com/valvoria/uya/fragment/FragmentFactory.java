/*
 * Keeps one Fragment per tab constant in a static map. createFragment builds the fragment for a
 * position the first time it is asked and returns that same instance afterwards.
 * clearFragmentFragment empties the map so that later calls build fresh instances.
 */
package com.valvoria.uya.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.comm.ui.fragments.CommunityMainFragment;

import java.util.HashMap;

/**
 * 工厂类 
 */
public class FragmentFactory {
	public static final int Expert = 1;
	public static final int Conversation = 2;
	public static final int Contactor = 3;
	public static final int Me = 4; 
	public static final int Circle = 5;
	public static final int ExpertForExpert = 6;
	/**
	 * 家庭医生 7
	 */
	public static final int ContactorForExpert = 7;
	public static final int MeForExpert = 8; 
	public static final int HomePager = 0;
	
	/**
	 * Static, so cached fragments are shared by every caller until clearFragmentFragment is
	 * called.
	 */
	private static HashMap<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();
	
	public static Fragment createFragment(int position) {
		Fragment fragment = mFragments.get(position); 
		
		if(fragment == null) { 
			switch (position) {
			  
			case HomePager: 
				fragment = new HomePagerFragment();
				break;
			// Expert and ExpertForExpert are separate keys, so each gets its own ExpertFragment
			// instance. Conversation likewise gets a HomePagerFragment separate from HomePager's.
			case Expert: 
				fragment = new ExpertFragment(); 
				break;
				
			
			case Contactor: 
				fragment = new ContactorFragment();
				break;
			case Me: 
				fragment = new MeFragment();  
				break; 
		    case Conversation:
		    	fragment = new HomePagerFragment();
		    	break;
		    case Circle:
		    	fragment = new CommunityMainFragment();
		    	((CommunityMainFragment) fragment).setBackButtonVisibility(View.INVISIBLE);
		    	break;
		    case ExpertForExpert:
		    	fragment = new ExpertFragment(); 
		    	break;
		    case ContactorForExpert: 
				fragment = new DoctorFragment();
				break;
		    case MeForExpert: 
				fragment = new MeFragment();  
				break; 
		

				
			// An unknown position caches null, and each later call for it again returns null.
			default:
				break; 
			}
			mFragments.put(position, fragment); 
		}
		 
		return fragment;
	} 
	//清空已有的fragment
	public static void clearFragmentFragment(){
		mFragments.clear();
	}
	
}
