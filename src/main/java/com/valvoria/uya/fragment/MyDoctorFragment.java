/*
 * Shows the signed-in user's customer list, fetched page by page from a REST endpoint and sorted
 * by the pinyin initial of each remark name, and opens a chat with the customer whose row is
 * tapped. LodaData sends a page request, and MyHandler answers it by posting a SetMyCustomer
 * event. On the main thread, the handler for that event either builds the adapter, search and side
 * bar from the first page or appends a later page. The fragment receives events only between
 * onStart and onStop, while it is registered with EventBus. A tap resolves a conversation id,
 * locally or through the IM query, and posts a ToChatActivity event, which this fragment handles
 * by opening the chat for that id.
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
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.adapter.MyDoctorAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.MyDoctor;
import com.valvoria.uya.domain.MyDoctorResult;
import com.valvoria.uya.domain.SetMyCustomer;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.handler.NetHandler;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDoctorFragment extends BaseFragment {

	/**
	 * Null until the first response arrives; the first page replaces it and later pages are
	 * appended to it.
	 */
	private List<MyDoctor> mDatas;
	private XListView listView;
	private MyDoctorAdapter adapter;
	private TextView leftText, topTitle;
	private ContactorSearchUtils<MyDoctor> searchUtils;
	private EditText search;
	private CharacterParser characterParser = new CharacterParser();
	private PinyinComparator pinyinComparator = new PinyinComparator();
	private RelativeLayout searchlayout;
	private TextView searchTip;
	/**
	 * Offset of the page being requested; createSuccessView resets it to 0 and each load more
	 * raises it by step.
	 */
	private int start = 0;
	private int step = 10;
	/**
	 * Kept so the event handler can give the root view to the search helper once data arrives.
	 */
	private View view;

	@Override
	protected View createSuccessView() {
		view = UIUtils.inflate(R.layout.fragment_contactor);
		findView(view);
		initView(view);
		// This request is the only source of the list, because load() and loadOnlyFromNet() report
		// SUCCESS without fetching anything. A new view starts again from the first page.
		start = 0;
		LodaData();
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

	private void initView(View view) {
		initTopTitle();
		initListView();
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
		topTitle.setText(UIUtils.getString(R.string.myCustomer));
	}

	private void initSearch(View view) {
		searchUtils = new ContactorSearchUtils<MyDoctor>(view, mDatas, adapter);
		searchUtils.initSearch();
	}

	private void initListView() {
		listView.setPullRefreshEnable(true);// 设置支持下拉刷新
		listView.setPullLoadEnable(true);// 设置支持上拉加载
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageUtils.imageLoader, true, true));// 滑动时暂停加载图片
		listView.setXListViewListener(new MyIXListViewListener());// 设置监听器
		listView.setOnItemClickListener(new MyOnItemClickListener());// 设置ListView条目的监听事件
	}

	private void initSideBar() {
		searchUtils.initSideBar();
	}

	@Override
	protected LoadingPager.LoadResult load() {
		return LoadingPager.LoadResult.SUCCESS;
	}

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		return LoadingPager.LoadResult.SUCCESS;
	}

	/**
	 * Acts only on a non-null list. Each entry gets its sort letter first and the list is sorted
	 * after, so the comparator sees the letters just set.
	 */
	public void handleResultData() {

		if (mDatas != null) {
			setSortLetter();
			sort();
		}
	}

	private void LodaData() {

		// Without a stored userId the path uses 0. With userId 42 the first page's path ends in
		// "/mydoctors/42/0/10"; each load more asks for the next 10 entries.
		String url = "http://api.clinic.example/service/v1/expert/mydoctors/"
				+ SPUtils.get(getActivity(), "userId", 0).toString() + "/"
				+ start + "/" + step;

		// The anonymous TypeToken subclass keeps the generic type
		// CommonResponseBean<MyDoctorResult>, which erasure would otherwise drop, so the handler
		// can parse the response into it.
		Type type = new TypeToken<CommonResponseBean<MyDoctorResult>>() {
		}.getType();

		// The response arrives later in MyHandler; nothing here waits for it.
		FormRequest.get(getActivity(), url, new MyHandler(type));

	}

	/**
	 * Turns a successful response into a SetMyCustomer event. A response without a result posts
	 * nothing, so the list stays as it was.
	 */
	private class MyHandler extends NetHandler<MyDoctorResult> {

		private Type type;

		public MyHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<MyDoctorResult> bean) {
			super.doOnSuccess(bean);
			MyDoctorResult qRbean = bean.getResult();

			if (qRbean != null) {
				SetMyCustomer detail = new SetMyCustomer();
				detail.bean = bean;
				// Posting through EventBus lets onEventMainThread apply the data on the main
				// thread.
				EventBus.getDefault().post(detail);

			}
		}

	}

	// 依据ADAPTER设置排序字母
	private void setSortLetter() {
		// Every entry's remark name and avatar are also saved to ECDeviceKit under the doctor id.
		// An empty remark name gives an empty pinyin, which is grouped under "#".
		for (MyDoctor item : mDatas) {

			// 保存名字和网络图片
			ECDeviceKit.setSPUtil(item.getDremark(),
					item.getDoctorHeadPicUrl(), 1,
					item.getDoctorId() + "");

			String name = item.getDremark();

			String pinyin = characterParser.getSelling(name);

			// Example: a pinyin of "zhang" gives "Z". An empty pinyin gives "#" without calling
			// substring, which would throw on an empty string.
			String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

			// Any first character outside A to Z is grouped under "#".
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
		// A list of zero or one entry is left as it is.
		if (mDatas.size() > 1) {
			Collections.sort(mDatas, pinyinComparator);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// Texts the loading pager shows when the list is empty or loading fails.
		mContentView.setLoadingEmptyTitle("我的客户");
		mContentView.setLoadingEmptyBack("关系");
		mContentView.setLoadingEmpty("暂无客户");
		mContentView.setLoadingErrorTitle("我的客户");
		mContentView.setLoadingErrorBack("关系");

		// Registering here and unregistering in onStop bound the window in which SetMyCustomer and
		// ToChatActivity events reach this fragment.
		EventBus.getDefault().register(this);
		if (search != null)
			search.clearFocus();
	}

    public void onEventMainThread(ToChatActivity toChatActivity) {

        // Only the numeric id is passed; the conversation id carried by the event is not read
        // here.
        ECDeviceKit.getIMKitManager().startConversationActivity(toChatActivity.id + "");

    }

	private void startChatActivity(final int id, String conversationId) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	// 收到网络返回的客户列表后刷新界面
	public void onEventMainThread(SetMyCustomer detail) {
		CommonResponseBean<MyDoctorResult> bean = detail.bean;
		if (bean != null && bean.getResult() != null) {
			MyDoctorResult result = bean.getResult();
			// A further page is added to the customers shown, sorted with them, in the same adapter.
			if (start > 0 && mDatas != null && result.getInfos() != null) {
				mDatas.addAll(result.getInfos());
				handleResultData();
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				return;
			}
			// A first page replaces the list and gets a new adapter, and the search helper is
			// built around that adapter.
			mDatas = result.getInfos();
			if (mDatas != null) {
				handleResultData();
				adapter = new MyDoctorAdapter(mContext, mDatas,
						R.layout.item_contactor_listview);
				listView.setAdapter(adapter);
				initListView();
				// Search and side bar work on the loaded list and its adapter.
				initSearch(view);
				initSideBar();
			} else {
				// With a null list no adapter is attached; only a log line records it.
				LogUtils.d("图片地址list为null");
			}
		} else {
			LogUtils.d("图片bean为null");
		}
	}

	private class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {

			// The pull indicator stops right after the content view is asked to refresh, without
			// waiting for any result.
			mContentView.refresh();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			// Example: with step 10, start goes 0, 10, 20. Because start is then above 0, the
			// answer is appended rather than replacing the list.
			start = start + step;
			LodaData();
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
			final MyDoctor doctor = adapter.getItem(position - 1);
			final int id = doctor.getDoctorId();
			// 2 通过UserId 来获得对话的ID
			getConversationId(id);

		}

		public void getConversationId(final int id) {
			// A locally stored conversation with this member is tried first. If its id is
			// non-empty, the event is posted at once and no server query runs.
			Conversation conversation = ConversationDao
					.getByOtherMembers(id + "");

			if (conversation != null) {
				String convId = conversation.getConvId();

				conversation.getUserType();

				if (!TextUtils.isEmpty(convId)) {

					conversationId = convId;
                    ToChatActivity toChatActivity = new ToChatActivity();
                    // Example: conversation id "c1" for member 7 gives "c1,1,1,7".
                    toChatActivity.converstaionId = conversationId+ ",1,1,"+ id;
                    toChatActivity.id = id;
                    EventBus.getDefault().post(toChatActivity);
					return;
				}
			}

			// When there is no usable local conversation and no IM client, the tap posts nothing
			// and no chat opens.
			if (ChatUtils.imClient != null) {
				AVIMConversationQuery query = ChatUtils.imClient.getQuery();

				List<String> peerIds = new ArrayList<String>();

				peerIds.add(id + "");

				int selfId = (Integer) SPUtils.get(mContext, "userId", 0);

				peerIds.add(selfId + "");

				// The peer list holds the tapped member and the signed-in user (0 when no userId
				// is stored), so the query matches conversations containing both.
				query.containsMembers(peerIds);

				query.findInBackground(new AVIMConversationQueryCallback() {

					@Override
					public void done(List<AVIMConversation> list,
									 AVIMException e) {

						// An error is only printed; the event is still posted and carries at least
						// the id.
						if (e != null) {
							e.printStackTrace();
						}
                        ToChatActivity toChatActivity = new ToChatActivity();
                        toChatActivity.id = id;
						// Only the first matching conversation is used; with no match,
						// converstaionId stays unset.
						if (list != null && list.size() > 0) {
							conversationId = list.get(0).getConversationId();
                           toChatActivity.converstaionId = conversationId;
                           toChatActivity.converstaionId = conversationId+ ",1,1,"+ id;
						}
                        EventBus.getDefault().post(toChatActivity);
					}
				});
			}
		}
	}

}
