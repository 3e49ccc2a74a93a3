/*
 * Builds the chat list from conversations stored in the local database. Rows are reversed and
 * group rows are dropped. Only the first row for each other member is kept, and only if at least
 * one stored message matches it. The rows are then sorted newest first by the timestamp that
 * MessageDao reports. load() feeds LoadingPager and rebuilds mDatas. refreshMessageView() repeats
 * the same filter and pushes the result straight into the adapter whenever a
 * RefreshConversationTip event arrives; the fragment listens for these between onStart and onStop.
 * A swipe listener turns front-view taps into chat launches and back-view taps into deletions from
 * both the database and the visible list.
 */
package com.valvoria.uya.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.adapter.ConversationAdapter;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.db.MessageDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.RefreshConversationTip;
import com.valvoria.uya.listenner.CheckConsultValidCallback;
import com.valvoria.uya.utils.ConsultUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.yuntongxun.kitsdk.ECDeviceKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one-to-one conversations that have at least one stored message, newest latest message
 * first. Tapping a row opens a chat and tapping its back view deletes the conversation.
 */
public class ConversationFragment extends BaseFragment {

	private ConversationAdapter adapter;
	private TextView leftText,topTitle;	
	private SwipeListView mListView;
	private List<Conversation> mDatas;
	private List<MyExpert> mMyExpert;
	private int userType = 0;
	
	/**
	 * findView must run before initView, because the init methods use the views it stores in
	 * fields.
	 */
	@Override
	protected View createSuccessView() {
		LinearLayout view = (LinearLayout) UIUtils.inflate(R.layout.fragment_conversation);
		findView(view);
		initView();
		return view;
	}
	
	private void findView(View v){
		mListView = (SwipeListView) v.findViewById(R.id.listView);
		leftText = (TextView) v.findViewById(R.id.back_text);
		topTitle = (TextView) v.findViewById(R.id.top_title);
	}
	 
	private void initView(){
		initTopTitle();
		initlistView();
	}
	
	/**
	 * Inside MainActivity the back text is hidden; in any other host it finishes that activity.
	 */
	private void initTopTitle(){
		if(getActivity() instanceof MainActivity){
			leftText.setVisibility(View.INVISIBLE);
		}else{
			leftText.setVisibility(View.VISIBLE);
			leftText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		topTitle.setText(UIUtils.getString(R.string.conversation));
	}
		
	private void initlistView(){
		adapter = new ConversationAdapter(mContext, mDatas, R.layout.item_conversation_listview);
		mListView.setAdapter(adapter);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
	}

	/**
	 * Each call starts from a fresh mDatas, so rows from an earlier load never carry over.
	 */
	@Override
	protected LoadingPager.LoadResult load() {	
		try {
			this.mDatas = new ArrayList<Conversation>();
			// findAll can return null when nothing is stored; that case goes to checkLoadResult
			// with the empty list.
			List<Conversation> mConversationDatas = DBUtils.db.findAll(Conversation.class);
			
			if(mConversationDatas == null)
			{
				return checkLoadResult(this.mDatas);
			}
			
			// After the reverse, the first row met for each other member is the one findAll
			// returned last, and that is the row the de-duplication below keeps.
			Collections.reverse(mConversationDatas);
			
			if(mConversationDatas == null)
			{
				return LoadingPager.LoadResult.EMPTY;
			}
			else if(mConversationDatas.size() == 1)
			{
				//当前只有一个Conversation,且对应消息不为0是才显示
				Selector selector=Selector.from(Message.class).where("fromId","=",mConversationDatas.get(0).getOtherMembers()).or("convId","=",mConversationDatas.get(0).getConvId());
				List<Message> messages = (List<Message>) DBUtils.db.findAll(selector);
				if(messages == null)
				{
					return LoadingPager.LoadResult.EMPTY;
				}
				int size = messages.size();
				if(size > 0 && !mConversationDatas.get(0).isGroup())
				{
					mDatas.add(mConversationDatas.get(0));
				}
			}
			else
			{
				// The map marks each other-member id already handled. For example, reversed rows
				// A(x), B(x), C(y) give queries for A and C only, and B is skipped.
				Map m = new HashMap<String,Integer>();
				for(Conversation item : mConversationDatas)
				{
					if(m.get(item.getOtherMembers())==null && !item.isGroup())
					{
						m.put(item.getOtherMembers(),1);
						//被查询过一次的Conversation就不用再从数据库中查询了
						Selector selector=Selector.from(Message.class)
								.where("fromId","=",item.getOtherMembers())
								.or("convId","=",item.getConvId())
								.orderBy("timestamp", true)
								.limit(1);
						List<Message> messages = (List<Message>) DBUtils.db.findAll(selector);
						if(messages == null)
						{
							continue;
						}
						int size = messages.size();
						if(size > 0)
						{
							mDatas.add(item);
						}
					}
				}
				// Orders by latest message, newest first. For example, time1=200 and time2=100
				// give -1, so temp1 sorts ahead. If either conversation has no message in
				// MessageDao, the result is 0 and the pair keeps its order. Each comparison can
				// run up to four MessageDao lookups.
				Comparator c = new Comparator(){

					@Override
					public int compare(Object lhs, Object rhs) {
						Conversation temp1 = (Conversation)lhs;
						Conversation temp2 = (Conversation)rhs;
						int result = 0;
						if(MessageDao.getConversationLatestMsgs(temp2.getConvId(), 1).size() > 0 && MessageDao.getConversationLatestMsgs(temp1.getConvId(), 1).size() > 0)
						{
							long time1 = MessageDao.getConversationLatestMsgs(temp1.getConvId(), 1).get(0).getTimestamp();
							long time2 = MessageDao.getConversationLatestMsgs(temp2.getConvId(), 1).get(0).getTimestamp();
							result = time1>time2?-1:(time1<time2?1:(time1==time2?0:0));
						}
						
						return result;
					}
				};
				if(mDatas.size()>0)
				{
					Collections.sort(mDatas, c);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}				
		return checkLoadResult(this.mDatas);
	}

	/**
	 * The data is local, so a network-only reload just runs the same database load.
	 */
	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		return load();
	}
	
	/**
	 * refresh(true) reloads the list each time the fragment starts. Registering here and
	 * unregistering in onStop keeps EventBus delivery limited to the started period.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mContentView.refresh(true);
		mContentView.setLoadingEmpty("暂无最新消息，请点击刷新");
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted RefreshConversationTip, so the
	 * adapter can be updated directly.
	 */
	public void onEventMainThread(RefreshConversationTip ist) {
		refreshMessageView(true);
	}

	/**
	 * Same filter and newest-first sort as the multi-row branch of load(). Here a null database
	 * result becomes an empty list, there is no separate single-row branch, and the new list is
	 * handed to the adapter instead of LoadingPager.
	 */
	public void refreshMessageView(boolean isNeedClear) {
			try {
				this.mDatas = new ArrayList<Conversation>();
				List<Conversation> mConversationDatas = DBUtils.db.findAll(Conversation.class);
				if(mConversationDatas == null)
				{
					mConversationDatas = new ArrayList<Conversation>();
				}
				
				Collections.reverse(mConversationDatas);
				
				Map m = new HashMap<String,Integer>();
				for(Conversation item : mConversationDatas)
				{
					if(m.get(item.getOtherMembers())==null && !item.isGroup())
					{
						m.put(item.getOtherMembers(),1);
						//被查询过一次的Conversation就不用再从数据库中查询了
						Selector selector=Selector.from(Message.class)
								.where("fromId","=",item.getOtherMembers())
								.or("convId","=",item.getConvId())
								.orderBy("timestamp", true)
								.limit(1);
						List<Message> messages = (List<Message>) DBUtils.db.findAll(selector);
						if(messages == null)
						{
							continue;
						}
						int size = messages.size();
						if(size > 0)
						{
							mDatas.add(item);
						}
					}
				}
				Comparator c = new Comparator(){

					@Override
					public int compare(Object lhs, Object rhs) {
						Conversation temp1 = (Conversation)lhs;
						Conversation temp2 = (Conversation)rhs;
						int result = 0;
						if(MessageDao.getConversationLatestMsgs(temp2.getConvId(), 1).size() > 0 && MessageDao.getConversationLatestMsgs(temp1.getConvId(), 1).size() > 0)
						{
							long time1 = MessageDao.getConversationLatestMsgs(temp1.getConvId(), 1).get(0).getTimestamp();
							long time2 = MessageDao.getConversationLatestMsgs(temp2.getConvId(), 1).get(0).getTimestamp();
							result = time1>time2?-1:(time1<time2?1:(time1==time2?0:0));
						}
						
						return result;
					}
				};
				Collections.sort(mDatas, c);
				adapter.setDatas(mDatas);
				adapter.notifyDataSetChanged();				
			} catch (DbException e) {
				e.printStackTrace();
			}
	}
			
	
	 /**
	  * isConsultValid holds 0 until a consult check reports back, 1 after onValid and 2 after
	  * notValid.
	  */
	 private class MySwipeListViewListener implements SwipeListViewListener , CheckConsultValidCallback{

		private int isConsultValid = 0;
		@Override
		public void onOpened(int position, boolean toRight) {

		}

		@Override
		public void onClosed(int position, boolean fromRight) {

		}

		@Override
		public void onListChanged() {

		}

		@Override
		public void onMove(int position, float x) {

		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {

		}

		@Override
		public void onStartClose(int position, boolean right) {
		}

		@Override
		public void onClickFrontView(int position) {
			Conversation conversation = adapter.getItem(position);
			// Conversations whose convId starts with "uya" do nothing on tap. userType 0 or 3
			// opens ChatActivity with the extra string "convId,3,1", while 1 or 2 starts a consult
			// check and opens the IM kit conversation.
			if (!conversation.getConvId().startsWith("uya")) {
				if (conversation.getUserType() == 0 || conversation.getUserType() == 3) {
					IntentUtils.startActivity(mContext, ChatActivity.class, conversation.getConvId()+",3,1");
				}
				if (conversation.getUserType() == 1 || conversation.getUserType() == 2) {
					int userID = SPUtils.getDefaultSP().getInt("userId", 0);
					// Integer.parseInt throws NumberFormatException if otherMembers is not a
					// decimal integer.
					ConsultUtils.checkConsultValid(Integer.parseInt(conversation.getOtherMembers()),userID,this);
					jumpConv(position);
				}
			}
		}
		/**
		 * Opens the IM kit conversation keyed by the other member's id, then resets a flag of 1
		 * back to 0.
		 */
		public void jumpConv(int position) {
			Conversation conversation = adapter.getItem(position);
			ECDeviceKit.getIMKitManager().startConversationActivity(conversation.getOtherMembers());
			if(isConsultValid ==1){
				isConsultValid = 0;
			}
		}

		@Override
		public void onValid() {
			isConsultValid = 1;
		}

		@Override
		public void notValid() {
			isConsultValid = 2;
		}


		@Override
		public void onClickBackView(int position) {
			removeFromDB(position);
			removeFromView(position);
		}

		public void removeFromDB(int position) {
			ConversationDao.delete(adapter.getItem(position).getConvId());
		}
		
		/**
		 * Removal is by index, so position must match mDatas. closeOpenedItems collapses the
		 * swiped row that exposed the back view.
		 */
		public void removeFromView(int position) {
			mDatas.remove(position);
			adapter.notifyDataSetChanged();
			mListView.closeOpenedItems();			
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions) {

		}

		@Override
		public int onChangeSwipeMode(int position) {
			return 0;
		}

		@Override
		public void onChoiceChanged(int position, boolean selected) {

		}

		@Override
		public void onChoiceStarted() {

		}

		@Override
		public void onChoiceEnded() {

		}

		@Override
		public void onFirstListItem() {

		}

		@Override
		public void onLastListItem() {

		}
		 
	 }
}
