/*
 * Shows the doctor contact list, loaded by DoctorLoad either normally or from the network only.
 * Each doctor gets a sort letter from the pinyin of its remark, the list is sorted with
 * PinyinComparator, and ContactorSearchUtils wires up search and the side bar. A tap looks up a
 * conversation id, first in ConversationDao and then through a cloud IM query. It posts a
 * ToChatActivity event, which this fragment receives on the main thread while registered between
 * onStart and onStop, and that event opens the IM kit conversation for the doctor id.
 */
package com.valvoria.uya.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.adapter.DoctorAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.net.DoctorLoad;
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

public class DoctorFragment extends BaseFragment {

	private TextView leftText,topTitle;
	private DoctorAdapter adapter;
	private XListView listView;
	private EditText search;
	private List<Doctor> mDatas;
	/**
	 * Receives mDatas and adapter as they are when initSearch runs.
	 */
	private ContactorSearchUtils<Doctor> searchUtils;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser = new CharacterParser();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();


	@Override
	protected View createSuccessView() {
		View view = UIUtils.inflate(R.layout.fragment_contactor);
		findView(view);
		initView(view);
		return view;
	}
	
	private void findView(View v){
		leftText = (TextView) v.findViewById(R.id.back_text);
		topTitle = (TextView) v.findViewById(R.id.top_title);
		listView = (XListView) v.findViewById(R.id.listView);
		search = (EditText) v.findViewById(R.id.search);
	}
	
	/**
	 * initSideBar must follow initSearch, because it uses the searchUtils that initSearch creates.
	 */
	private void initView(View v){
		initTopTitle();
		initListView();
		initSearch(v);
		initSideBar();
	}
	
	private void initTopTitle(){
		leftText.setVisibility(View.INVISIBLE);
		topTitle.setText(UIUtils.getString(R.string.contactor));
	}
	
	private void initListView(){
		adapter = new DoctorAdapter(mContext, mDatas, R.layout.item_contactor_listview);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Image loading pauses while the list scrolls or flings, keeping scrolling smooth.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageUtils.imageLoader, true, true));
		listView.setXListViewListener(new MyIXListViewListener());
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setAdapter(adapter);
	}
	
	private void initSearch(View v){
		searchUtils = new ContactorSearchUtils<Doctor>(v, this.mDatas, adapter);
		searchUtils.initSearch();
	}
	
	private void initSideBar(){
		searchUtils.initSideBar();
	}
		
	/**
	 * DoctorLoad may return null; handleResultData skips that case and checkLoadResult receives
	 * the null.
	 */
	@Override
	protected LoadingPager.LoadResult load() {		
		DoctorLoad load = new DoctorLoad();
		String method = "get exp docs";
		this.mDatas  = load.load(0, method, Doctor.class);
		handleResultData();
		return checkLoadResult(mDatas);
	}

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {

		DoctorLoad load = new DoctorLoad();
		String method = "get exp docs";

		this.mDatas  = load.loadOnlyFromNet(0, method);
		handleResultData();
		return checkLoadResult(mDatas);
	}

	public void handleResultData() {
		if(this.mDatas!=null){
			setSortLetter();
			sort();
		}
	}

	/**
	 * A blank remark gets "#". Otherwise the first pinyin letter is uppercased, so a spelling
	 * starting with "l" gives "L", and anything outside A–Z gives "#".
	 */
	private void setSortLetter(){
		for(Doctor item : mDatas){
			String name = item.getDremark();
			if(TextUtils.isEmpty(name)){
				item.setSortLetters("#");
				continue;
			}
			String sortString = characterParser.getSelling(name).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				item.setSortLetters(sortString.toUpperCase());
			}else{
				item.setSortLetters("#");
			}
		}

	}


	/**
	 * Lists of zero or one doctor are already in order.
	 */
	private void sort(){
		if (this.mDatas.size()>1) {
			Collections.sort(mDatas, pinyinComparator);
		}
	}

	@Override
	public void onStart() {
		// Clearing focus keeps the search box from holding focus each time the fragment starts.
		super.onStart();
		EventBus.getDefault().register(this);
		if(search!=null){
			search.clearFocus();
		}
	}
	/**
	 * Receives the event posted from getConversationId, including from the background query
	 * callback, on the main thread.
	 */
	public void onEventMainThread(ToChatActivity toChatActivity) {
		startChatActivity(toChatActivity.id , toChatActivity.converstaionId);
	}
	
	/**
	 * Only the doctor id, turned into a string, reaches the IM kit.
	 */
	private void startChatActivity(int id,String conversationId){
			Intent intent = new Intent(mContext,ChatActivity.class);
			ECDeviceKit.getIMKitManager().startConversationActivity(id+"");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	
	private class MyIXListViewListener implements XListView.IXListViewListener {

		/**
		 * Reloads through LoadingPager, then closes the pull-to-refresh header.
		 */
		@Override
		public void onRefresh() {
			mContentView.refresh();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {

		}
		
	}
		
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		private String conversationId;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtils.d("clicked "+position+"of"+listView.getCount());
			toChatActivity(position);
		}
		
		/**跳转至聊天界面*/
		 private void toChatActivity(int position){
			 // XListView counts its header view as position 0, so the adapter index is one less
			 // than the clicked position.
			 Doctor doctor = adapter.getItem(position-1);
			 int id = doctor.getDoctorId();
			 this.getConversationId(id);
		 }

		
		/**
		 * A non-empty local convId is posted at once. Otherwise the IM client searches for a
		 * conversation containing both the doctor and the current user. If imClient is null,
		 * nothing is posted.
		 */
		public void getConversationId(final int id){

		    Conversation conversation  =  ConversationDao.getByOtherMembers(id+"");
			if(conversation!=null){
				String convId = conversation.getConvId();
				if(!TextUtils.isEmpty(convId)){
					this.conversationId = convId;
					ToChatActivity toChatActivity = new ToChatActivity();
					toChatActivity.converstaionId = this.conversationId;
					toChatActivity.id=id;
					EventBus.getDefault().post(toChatActivity);
					return ;
				}
			}
			
			if(ChatUtils.imClient!=null){
				AVIMConversationQuery query = ChatUtils.imClient.getQuery();
				List<String> peerIds = new ArrayList<String>();
				peerIds.add(id+"");
				// The current user id comes from shared preferences, with 0 when none is stored.
				int selfId = (Integer) SPUtils.get(mContext, "userId", 0);
				peerIds.add(selfId+"");
				query.containsMembers(peerIds);
				query.findInBackground(new AVIMConversationQueryCallback() {

					@Override
					public void done(List<AVIMConversation> convlist, AVIMException avexception) {
						// The event is posted even on error or when nothing matches; in those
						// cases converstaionId stays unset and only id is filled.
						if (avexception != null) {
							avexception.printStackTrace();
						} 
						ToChatActivity toChatActivity = new ToChatActivity();
						toChatActivity.id=id;
						if (convlist != null && convlist.size() > 0) {
							conversationId = convlist.get(0).getConversationId();
							toChatActivity.converstaionId = conversationId;
						}  	
						EventBus.getDefault().post(toChatActivity);
					}
				});
			}
		}

	}
}
