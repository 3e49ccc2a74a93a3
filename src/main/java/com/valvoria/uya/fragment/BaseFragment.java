/*
 * Base for fragments whose whole content is a LoadingPager. Each instance builds one pager up
 * front and returns it from onCreateView, detaching it from any earlier parent so the same view is
 * reused. An inner pager class forwards its load, success-view, network-only load and finish hooks
 * to the subclass's abstract methods and to onFinishPage. checkLoadResult maps a loaded result to
 * ERROR, EMPTY or SUCCESS, and show() runs whenever the fragment is marked visible to the user.
 */
package com.valvoria.uya.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.view.LoadingPager;

import java.util.List;

/**
 * 父Fragment<br/>
 * 
 */
public abstract class BaseFragment extends Fragment{
	
	protected LoadingPager mContentView;
	protected Context mContext;
	
	/**
	 * Uses the application context, so the pager can be built in the constructor before the
	 * fragment has any activity.
	 */
	public BaseFragment() {
		mContentView = new MyLoadingPager(MyApplication.mContext);
		mContext = MyApplication.mContext;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(mContentView == null) {
			//如果是null表示被回收，重新初始化
			mContentView = new MyLoadingPager(mContext);
		}else {
			//如果不是null表示没被回收，此时移除父容器
			ViewParent parent = mContentView.getParent();
			//如果mContentView还存在父容器中需要移除掉
			if(parent != null) {
				// A view can have only one parent, so the reused pager must leave its old
				// container before it is returned for a new one.
				ViewGroup group = (ViewGroup) parent;
				group.removeView(mContentView);
			}
		}
		return mContentView;
	}
	
	public void onFinishPage() {
		ActivityStackUtil.getInstance().currentActivity().finish();
	}
	
	/** 由子类实现
	 * 加载数据<br/>
	 * @return 加载数据的返回结果(结果根据条件返回即可)
	 */
	protected abstract LoadingPager.LoadResult load();

	/** 由子类实现
	 * 加载成功的返回视图
	 */
	protected abstract View createSuccessView();
	
	/** 加载数据，只有网络<br/>
	 * @return 加载数据的返回结果(结果根据条件返回即可)
	 */
	protected abstract LoadingPager.LoadResult loadOnlyFromNet();
	
	/**
	 * Example: null gives ERROR, an empty list gives EMPTY, and a two-item list or any non-list
	 * object gives SUCCESS.
	 */
	public LoadingPager.LoadResult checkLoadResult(Object result) {
		if(result == null) {
			return LoadingPager.LoadResult.ERROR;
		}
		if(result instanceof List) {
			List rawList = (List) result;
			if(rawList.size() == 0) {
				return LoadingPager.LoadResult.EMPTY;
			}
		}
		return LoadingPager.LoadResult.SUCCESS;
	}
	
	public void show() {
		if(mContentView != null) {
			mContentView.show();
		}
	}

	public void refresh() {
		if(mContentView != null) {
			mContentView.refresh();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible calls show(); becoming hidden does nothing extra.
		if(isVisibleToUser){
			show();
		}
	}
	
	private class MyLoadingPager extends LoadingPager {

		public MyLoadingPager(Context context) {
			super(context);
		}
		
		@Override
		public LoadResult load() {
			return BaseFragment.this.load();
		}

		@Override
		protected View createSuccessView() {
			return BaseFragment.this.createSuccessView();
		}

		@Override
		protected LoadResult loadOnlyFromNet() {
			return BaseFragment.this.loadOnlyFromNet();
		}

		@Override
		public void finishPage() {
			BaseFragment.this.onFinishPage();
		}
	}
}
