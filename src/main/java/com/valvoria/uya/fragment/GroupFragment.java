/*
 * Lists chat groups in a pull-to-refresh list. The list is filled by GroupLoad with the "get doc
 * pat groups" method. load() and loadOnlyFromNet() set mDatas, and the adapter built in
 * createSuccessView wraps it. A pull-down refresh goes through mContentView. Tapping a group that
 * has a conversation id opens ChatActivity with that id.
 */
package com.valvoria.uya.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.adapter.GroupAdapter;
import com.valvoria.uya.domain.Group;
import com.valvoria.uya.net.GroupLoad;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.valvoria.uya.view.xlistview.XListView;

import java.util.List;

/**
 * 通讯录下的聊天群组列表
 */
public class GroupFragment extends BaseFragment {
	private GroupAdapter adapter;
	private XListView listView;
	private List<Group> mDatas;
	
	@Override
	protected View createSuccessView() {
		View view = UIUtils.inflate(R.layout.fragment_group);
		findView(view);
		initListView();
		return view;
	}

	private void findView(View view) {
		listView = (XListView)view.findViewById(R.id.listView);
	}
	
	private void initListView() {
		// Built on the mDatas set by load() or loadOnlyFromNet().
		adapter = new GroupAdapter(mContext, mDatas, R.layout.item_contactor_listview);
		
		listView.setPullRefreshEnable(true);
		// Load-more is turned off, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		// Image loading is paused while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageUtils.imageLoader, true, true));
		listView.setXListViewListener(new MyIXListViewListener());
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setAdapter(adapter);
	}
	
	@Override
	protected LoadingPager.LoadResult load() {
		GroupLoad load = new GroupLoad();
		String method = "get doc pat groups";
		// Loads with start 0. Unlike loadOnlyFromNet, it goes through GroupLoad.load, which also
		// takes the Group class.
		mDatas = load.load(0, method, Group.class);
		return checkLoadResult(mDatas);
	}

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		GroupLoad load = new GroupLoad();
		String method = "get doc pat groups";
		mDatas = load.loadOnlyFromNet(0, method);
		return checkLoadResult(mDatas);
	}
	
	private class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			mContentView.refresh();
			// The refresh indicator is stopped right after mContentView.refresh() is called.
			listView.stopRefresh();
		}
		@Override
		public void onLoadMore() {
		}
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			startChatActivity(position);
		}
		/**
		 * 启动聊天界面
		 */
		private void startChatActivity(int position) {
			// The click position is one ahead of the adapter index, e.g. position 1 reads group 0.
			Group group = adapter.getItem(position-1);
			String conv_id = group.getConv_id();
			// Groups with an empty conversation id are ignored, so the tap does nothing.
			if(!CheckUtils.isEmptyString(conv_id)) {
				IntentUtils.startActivity(mContext, ChatActivity.class, conv_id);
			}
		}
	}
}
