/*
 * Shows the signed-in user's experts, sorted by the pinyin initial of each remark name, and opens
 * a chat with the expert whose row is tapped. The loading pager calls load or loadOnlyFromNet;
 * both fetch the list through MyExpertLoad, sort it and report a pager state. createSuccessView
 * builds the adapter, search helper and side bar from whatever list mDatas holds when it runs. A
 * tap resolves a conversation id, locally or through the IM query, and posts a ToChatActivity
 * event. That event reaches this fragment only between onStart and onStop and opens the chat for
 * the expert id.
 */
package com.valvoria.uya.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.adapter.MyExpertAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.net.MyExpertLoad;
import com.valvoria.uya.utils.CharacterParser;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.ContactorSearchUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.PinyinComparator;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.valvoria.uya.view.xlistview.XListView;
import com.yuntongxun.kitsdk.ECDeviceKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyExpertFragment extends BaseFragment {

	/**
	 * Replaced on each load call and may be null; the adapter and search helper get the list held
	 * when the view is built.
	 */
	private List<MyExpert> mDatas;
	private XListView listView;
	private MyExpertAdapter adapter;
	private TextView leftText, topTitle;
	private ContactorSearchUtils<MyExpert> searchUtils;
	private EditText search;
	private TextView searchTip;
	private RelativeLayout searchlayout;
	private CharacterParser characterParser = new CharacterParser();
	private PinyinComparator pinyinComparator = new PinyinComparator();

	@Override
	protected View createSuccessView() {
		View view = UIUtils.inflate(R.layout.fragment_contactor);
		findView(view);
		initView(view);
		return view;
	}

	private void findView(View view) {
		leftText = (TextView) view.findViewById(R.id.back_text);
		topTitle = (TextView) view.findViewById(R.id.top_title);
		listView = (XListView) view.findViewById(R.id.listView);
		search = (EditText) view.findViewById(R.id.search);
		searchTip = (TextView) view.findViewById(R.id.searchTip);
		searchlayout = (RelativeLayout) view.findViewById(R.id.searchlayout);

	}

	/**
	 * Order matters: initListView creates the adapter that initSearch hands to the search helper,
	 * and initSideBar uses the helper that initSearch creates.
	 */
	private void initView(View view) {
		initTopTitle();
		initListView();
		initSearch(view);
		initSideBar();
	}

	private void initTopTitle() {
		leftText.setText(R.string.contactor);
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		topTitle.setText(UIUtils.getString(R.string.myExpert));
	}

	private void initSearch(View view) {
		searchUtils = new ContactorSearchUtils<MyExpert>(view, mDatas, adapter);
		searchUtils.initSearch();
	}

	private void initListView() {
		adapter = new MyExpertAdapter(mContext, mDatas,
				R.layout.item_contactor_listview);// 创建自定义适配器
		listView.setPullRefreshEnable(true);// 设置支持下拉刷新
		// Paging is off, so the list comes in one load and onLoadMore does nothing.
		listView.setPullLoadEnable(false);// 设置不支持上拉加载
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageUtils.imageLoader, true, true));// 滑动时暂停加载图片
		listView.setXListViewListener(new MyIXListViewListener());// 设置监听器
		listView.setOnItemClickListener(new MyOnItemClickListener());// 设置ListView条目的监听事件
		listView.setAdapter(adapter);// 设置适配器
	}

	private void initSideBar() {
		searchUtils.initSideBar();
	}

	@Override
	protected LoadingPager.LoadResult load() {

		MyExpertLoad load = new MyExpertLoad();
		String method = "get doc exps";
		// Requests the expert list from offset 0 and sorts it before the pager sees it.
		mDatas = load.loadOnlyFromNet(0, method);
		handleResultData();

		// The list, null or not, goes to checkLoadResult, which picks the pager's state.
		return checkLoadResult(mDatas);
	}

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {

		MyExpertLoad load = new MyExpertLoad();
		String method = "get doc exps";
		// Same fetch and sorting as load.
		mDatas = load.loadOnlyFromNet(0, method);
		handleResultData();

		return checkLoadResult(mDatas);
	}

	public void handleResultData() {

		if (mDatas != null) {
			setSortLetter();
			sort();
		}
	}

	// 依据ADAPTER设置排序字母
	private void setSortLetter() {

		// Each entry's remark name and avatar are saved to ECDeviceKit under the expert id. An
		// empty remark name gives an empty pinyin, which is grouped under "#".
		for (MyExpert item : mDatas) {

			// 保存名字和网络图片
			ECDeviceKit.setSPUtil(item.getEremark(),
					item.getExpertHeadPicUrl(), 1,
					item.getExpertId() + "");

			String name = item.getEremark();

			String pinyin = characterParser.getSelling(name);

			// Example: a pinyin of "li" gives "L". An empty pinyin gives "#" without calling
			// substring, which would throw on an empty string.
			String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

			// A first character outside A to Z is grouped under "#".
			if (sortString.matches("[A-Z]")) {

				item.setSortLetters(sortString.toUpperCase());

			} else {

				item.setSortLetters("#");

			}

            item.setUserType(1);

		}
	}

	// 设置排序
	private void sort() {
		// A list of zero or one entry is left unsorted.
		if (mDatas.size() > 1) {
			Collections.sort(mDatas, pinyinComparator);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// Texts the loading pager shows for an empty list or a failed load.
		mContentView.setLoadingEmptyTitle("我的专家");
		mContentView.setLoadingEmptyBack("关系");
		mContentView.setLoadingEmpty("暂无专家，请先购买专家服务");
		mContentView.setLoadingErrorTitle("我的专家");
		mContentView.setLoadingErrorBack("关系");

		// Paired with the unregister in onStop, so ToChatActivity events reach this fragment only
		// while it is started.
		EventBus.getDefault().register(this);
		if (search != null)
			search.clearFocus();
	}

	public void onEventMainThread(ToChatActivity toChatActivity) {
		startChatActivity(toChatActivity.id, toChatActivity.converstaionId);// 开启单聊页面
	}

	private void startChatActivity(final int id, String conversationId) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chat is opened through ECDeviceKit by expert id alone.
		ECDeviceKit.getIMKitManager().startConversationActivity(id+"");
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	private class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {

			// The pull indicator stops right after the content view is asked to refresh, without
			// waiting for a result.
			mContentView.refresh();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {

		}

	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private String conversationId;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.d("clicked " + position + "of" + listView.getCount());
			toChatActivity(position);

		}

		private void toChatActivity(int position) {

			// 1 获得当前点击的用户ID
			final MyExpert expert = adapter.getItem(position - 1);
			final int id = expert.getExpertId();
			// 2 通过UserId 来获得对话的ID
			getConversationId(id);

		}

		public void getConversationId(final int id) {
			// A locally stored conversation with this expert is tried first. If its id is
			// non-empty, the event is posted at once and no server query runs.
			Conversation conversation = ConversationDao
					.getByOtherMembers(id + "");

			if (conversation != null) {
				String convId = conversation.getConvId();

				conversation.getUserType();

				if (!TextUtils.isEmpty(convId)) {

					conversationId = convId;
                    ToChatActivity toChatActivity = new ToChatActivity();
                    // Example: conversation id "c1" for expert 7 gives "c1,1,1,7".
                    toChatActivity.converstaionId = conversationId+ ",1,1,"+ id;
                    toChatActivity.id = id;
                    EventBus.getDefault().post(toChatActivity);
					return;
				}
			}

			// With no usable local conversation and no IM client, the tap posts nothing.
			if (ChatUtils.imClient != null) {
				AVIMConversationQuery query = ChatUtils.imClient.getQuery();

				List<String> peerIds = new ArrayList<String>();

				peerIds.add(id + "");

				int selfId = (Integer) SPUtils.get(mContext, "userId", 0);

				peerIds.add(selfId + "");

				// Matches conversations that contain both the expert and the signed-in user (0
				// when no userId is stored).
				query.containsMembers(peerIds);

				query.findInBackground(new AVIMConversationQueryCallback() {

					@Override
					public void done(List<AVIMConversation> list,
							AVIMException e) {

						// An error is only printed; the event is still posted with the id.
						if (e != null) {
							e.printStackTrace();
						}
                        ToChatActivity toChatActivity = new ToChatActivity();
                        toChatActivity.id = id;
						// Only the first matching conversation is used; with no match,
						// converstaionId stays unset.
						if (list != null && list.size() > 0) {
							conversationId = list.get(0).getConversationId();
                            toChatActivity.converstaionId = conversationId+ ",1,1,"+ id;
						}
                        EventBus.getDefault().post(toChatActivity);
					}
				});
			}
		}
	}

}
