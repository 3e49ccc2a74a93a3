/*
 * Shows experts two ways: a swipeable pager of experts and a pull-to-refresh list of uploaded
 * experts, switched by the list button. load() fills the pager data mDatas from the
 * "expertListInfo" cache or a blocking HTTP call. It fills the list data experts from the
 * "expertUploadingBean" cache or an asynchronous form request answered by MyHandler. The views
 * built in createSuccessView read both lists. Paging the pager sets the title text through
 * mhHandler and posts the expert's level description as the tab name on EventBus. The list pages
 * through the server using the shared start and step fields.
 */
package com.valvoria.uya.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lyg.http.HttpHelper;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ExpertDetailsWebViewActivity;
import com.valvoria.uya.adapter.ExpertListAdapter;
import com.valvoria.uya.adapter.ExpertViewPagerAdapter;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Expert;
import com.valvoria.uya.domain.ExpertBean;
import com.valvoria.uya.domain.ExpertUploadingBean;
import com.valvoria.uya.domain.ExpertUploadingResultBean;
import com.valvoria.uya.domain.MainActivityTabName;
import com.valvoria.uya.domain.RequestExperResultBean;
import com.valvoria.uya.domain.UserType;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.valvoria.uya.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专家团
 */
public class ExpertFragment extends BaseFragment {
	private View view;
	private ViewPager expert_pager;
	private ExpertViewPagerAdapter expertViewPagerAdapter;
	private RelativeLayout list_myexpert;
	private XListView listView;
	private ImageView udButton;
	private ImageView listButton;
	private TextView title_text;
	/**
	 * Pager data. Index i matches pager page i, which is how onPageSelected and closeList find the
	 * level description.
	 */
	private List<Expert> mDatas;
	private ExpertListAdapter expertListAdapter;
	/**
	 * List data. MyHandler clears and appends to this list object in place instead of replacing
	 * it, then notifies the adapter that was built with it.
	 */
	private List<ExpertUploadingBean> experts;
	/**
	 * Offset and page size sent as the "start" and "step" form fields, e.g. start 20 with step 10
	 * asks for the third page.
	 */
	private int start=0;
	private int step=10;
	private int userType;
	/**
	 * True means the next showView call opens the list. openList sets it false and closeList sets
	 * it true, so the list button toggles between the two modes.
	 */
	private boolean isOpenList = true;
	private boolean refresh=false;

	private List<Expert> famousDoctor;  

	private int mCurrentPage  =  0;
	

	/**
	 * Receives a level description or list title in msg.obj and shows it as the title text.
	 * Updates are posted here rather than set directly.
	 */
	private Handler mhHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String lv_desc=(String)msg.obj;
			title_text.setText(lv_desc);
		};
	};
	@Override
	protected View createSuccessView() {
		// Views must be found before listeners and adapters use them. initAdapter comes last
		// because its showView call changes the buttons, the pager and the title.
		view=UIUtils.inflate(R.layout.fragment_expert);
		initFindView();
		initListener();
		intExpertAdapter();
		initAdapter(mDatas);
		return view;
	}	
	private void intExpertAdapter(){
		expertListAdapter=new ExpertListAdapter(mContext,experts,R.layout.item_export);
		listView.setAdapter(expertListAdapter);
	}
	private void initFindView() {
		expert_pager=(ViewPager) view.findViewById(R.id.expert_pager);
		list_myexpert=(RelativeLayout)view.findViewById(R.id.list_myexpert);
		title_text=(TextView)view.findViewById(R.id.title_text);
		udButton = (ImageView) view.findViewById(R.id.update);
		listButton = (ImageView) view.findViewById(R.id.expertlist);
		listView=(XListView)view.findViewById(R.id.expert_listView);
	}
	
	/**
	 * Since isOpenList starts true, the first call here opens the list view, not the pager.
	 */
	private void initAdapter(List<Expert> mDatas) {
		expertViewPagerAdapter=new ExpertViewPagerAdapter(mContext, mDatas);
		expert_pager.setAdapter(expertViewPagerAdapter);
		// Stops the pager's parent from intercepting touch events, so horizontal swipes reach the
		// pager.
		expert_pager.getParent().requestDisallowInterceptTouchEvent(true);
		showView(); 
	}
	
	private void initListener() {
		listView.setOnItemClickListener(new MyOnItemClickListener());
		
		expert_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) 
			{ 
				// The selected page number indexes mDatas directly. The same text goes to this
				// screen's title and, through EventBus, to the main tab name.
				String lv_desc = mDatas.get(position).getLevelDesc();
				Message message = new Message();
				message.obj = lv_desc;
				mhHandler.sendMessage(message);
				setMainActivityTabName(lv_desc);
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		
		udButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Marks the pager mode and remembers the current page before the content is
				// reloaded. The pager is then moved one page back from that page.
				isOpenList=false;
					   
				mCurrentPage=expert_pager.getCurrentItem(); 
					   
						   
				mContentView.refresh(true);
						   
					    
				expert_pager.setCurrentItem(mCurrentPage-1,true); 
			}
		});
		
		listButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showView();
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pulling down asks for the first page again, which MyHandler puts in place of the
				// list; pulling up advances the offset by one step, e.g. 10, 20. The flag tells
				// MyHandler to stop the indicators.
				refresh=true;
				start=0;
				getExpertList();
			}
			
			@Override
			public void onLoadMore() {
				start=start+step;
				refresh=true;
				getExpertList();
			}
		});
	}
	private void getExpertList(){
		// The stored user id, default 0, is sent as "doctorId" along with the current offset and
		// page size. The reply is parsed into the generic type captured by the TypeToken and
		// handed to MyHandler.
		String userId = SPUtils.get(getActivity(), "userId", 0).toString();
		String url = "https://api.health-service.example/service/v1/expert/list2";
		Type type = new TypeToken<CommonResponseBean<ExpertUploadingResultBean>>(){}.getType();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doctorId", userId));
		params.add((new BasicNameValuePair("start", start+"")));
		params.add(new BasicNameValuePair("step", step+""));
		FormRequest.post(mContext, url, params, new MyHandler(type));
	}
	/**
	 * Posts a MainActivityTabName event on the default EventBus for any subscriber that renames
	 * the main tab.
	 */
	public void setMainActivityTabName(String tabName) {
		MainActivityTabName mainActivityTabName = new MainActivityTabName();
		mainActivityTabName.setName(tabName);
		EventBus.getDefault().post(mainActivityTabName);  
	}
	
	@Override
	protected LoadingPager.LoadResult load() { 
		
		// The load result depends only on mDatas. The list data may still be arriving
		// asynchronously when this returns.
		initLoad();  
		
		return checkLoadResult(mDatas);

	}

	private void initLoad() {
		FormLocalForExpert();
	    // With no cached list data, an empty list is created before the request. MyHandler and the
	    // adapter then have a list to fill.
	    if(experts == null || experts.size() == 0) {
	    	experts = new ArrayList<ExpertUploadingBean>();
	    	getExpertList();
	    }
		
		FormLocal();	
		if(mDatas==null||mDatas.size()==0){
			// Runs the blocking pager request only when the cache gave no pager data.
			loadNet();
		}

	}
	

	private void loadNet() {
		ExpertBean mExpertBean = new ExpertBean();  
		// Only a user whose stored type equals the Expert value sends their own user id as
		// expertId. Other users send the request without it.
		userType = (int)SPUtils.get(getActivity(), "userType", 0); 
		if(UserType.Expert.getValue()== userType) {
			mExpertBean.setExpertId((int)SPUtils.get(getActivity(), "userId", 0));
		} 
		
		// The pager request always asks for the first 20 entries, whatever the list's start and
		// step are.
		mExpertBean.setStart(0);
		mExpertBean.setStep(20); 
		String method = "get expert infos";
		CommonRequestBean<ExpertBean> request = new CommonRequestBean<ExpertBean>(method);  
		request.setP(mExpertBean);
		String json = GsonUtils.toJson(request);  
		// Blocking post. On a null result or an unparseable body, mDatas keeps whatever FormLocal
		// loaded.
		HttpHelper.HttpResult result = HttpHelper.post("https://api.health-service.example/service",json);
		if (result != null) {   
			String str = result.getString(); 
			Type type = new TypeToken<CommonResponseBean<RequestExperResultBean>>(){}.getType();  
			CommonResponseBean<RequestExperResultBean> bean = GsonUtils.fromJson(str, type);   
			if (bean != null) {  
				// The whole response is cached before its entries become the pager data. The next
				// load can then be served from the cache.
				saveLocal(bean);
				mDatas=bean.getResult().getInfos();  
			}
		}                           
	}

	private void saveLocal(CommonResponseBean<RequestExperResultBean> bean) {
		List<Expert> infos=bean.getResult().getInfos();
		// A null or empty result is not written, so an earlier non-empty cache entry survives.
		if(infos==null||infos.size()<=0){}else{
			String json = GsonUtils.toJson(bean);
			if(json!=null){
				SPUtils.put(getActivity(), "expertListInfo", json);
			}			
		}
	}
	private void saveLocalExpert(CommonResponseBean<ExpertUploadingResultBean> bean) {
		List<ExpertUploadingBean> infos=bean.getResult().getInfos();
		if(infos==null||infos.size()<=0){}else{
			String json = GsonUtils.toJson(bean);
			if(json!=null){
				SPUtils.put(getActivity(), "expertUploadingBean", json);
			}			
		}
	}
	
	/**
	 * Reads back what saveLocal stored and replaces mDatas only when a non-empty entry exists.
	 */
	private void FormLocal() {
		String json=(String)SPUtils.get(getActivity(), "expertListInfo", "");
		if(json!=null&&!json.equals("")){
			Type type=new TypeToken<CommonResponseBean<RequestExperResultBean>>(){}.getType();
			CommonResponseBean<RequestExperResultBean> bean=GsonUtils.fromJson(json, type);
			mDatas=bean.getResult().getInfos();
		}						
	} 
	private void FormLocalForExpert() {
		String json=(String)SPUtils.get(getActivity(), "expertUploadingBean", "");
		if(json!=null&&!json.equals("")){
			Type type=new TypeToken<CommonResponseBean<ExpertUploadingResultBean>>(){}.getType();
			CommonResponseBean<ExpertUploadingResultBean> bean=GsonUtils.fromJson(json, type);
			experts=bean.getResult().getInfos();
		}						
	} 
	
	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		// Refreshes only the pager data from the network. The list data is left to the pull
		// listeners.
		loadNet();
		return checkLoadResult(mDatas);
	}
	
	/**
	 * List mode hides the pager and its update button and shows a fixed title instead of a level
	 * description.
	 */
	private void openList(){
		listButton.setImageResource(R.drawable.zhuangjialist);
		expert_pager.setVisibility(View.GONE);
		list_myexpert.setVisibility(View.VISIBLE);
		udButton.setVisibility(View.GONE);
		isOpenList=false;
		Message message = new Message();
		message.obj="专家";
		mhHandler.sendMessage(message);
		setMainActivityTabName("专家");
		
	}
	private void closeList(){
		listButton.setImageResource(R.drawable.zhuangjiaopen);
		expert_pager.setVisibility(View.VISIBLE);
		list_myexpert.setVisibility(View.GONE);
		udButton.setVisibility(View.VISIBLE);
		isOpenList=true;
		mCurrentPage=expert_pager.getCurrentItem();
		// Reads the level description of the page shown on the pager, so mDatas must hold an entry
		// at that index.
		String lv_desc=mDatas.get(mCurrentPage).getLevelDesc();
		Message message = new Message();
		message.obj=lv_desc;
		mhHandler.sendMessage(message);
		setMainActivityTabName(lv_desc);
	}
	
	private void showView() {
		if(isOpenList) {
			openList();
		} else {
			closeList();
		}
		
	}
	/**
	 * The type given here lets NetHandler parse the reply into
	 * CommonResponseBean<ExpertUploadingResultBean> before doOnSuccess runs.
	 */
	private class MyHandler extends NetHandler<ExpertUploadingResultBean>{
		private Type type;
		public MyHandler(Type type) {
			super(type);
			this.type = type;
		}
		@Override
		public void doOnSuccess(CommonResponseBean<ExpertUploadingResultBean> bean) {
			super.doOnSuccess(bean);
			// Set only by the pull listeners. It is cleared once the indicators have stopped.
			if(refresh) {
				listView.stopRefresh();
				listView.stopLoadMore();
				refresh=false;
			}
			// An empty page leaves experts and the cache unchanged.
			List<ExpertUploadingBean> infos = bean.getResult().getInfos();
			if (infos == null || infos.size() == 0) {
				return;
			}
			// Only this page's response is cached, not the accumulated list. The first page
			// replaces the list, later pages are appended.
			saveLocalExpert(bean);
			if (start == 0) {
				experts.clear();
			}
			for (ExpertUploadingBean casebean : infos) {
				experts.add(casebean);
			}
			// The adapter is null if the reply arrives before createSuccessView has built it. In
			// that case experts is still filled for when it is built.
			if (expertListAdapter != null) {
				expertListAdapter.notifyDataSetChanged();
			}
		}
	}
			
	/**
	 * 专家列表的条目的点击事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.d("clicked "+position+"of"+listView.getCount());
			// The click position is one ahead of the adapter index, e.g. position 1 reads item 0.
			ExpertUploadingBean item=expertListAdapter.getItem(position-1);
			if (item!=null) {
				Intent intent = new Intent(mContext, ExpertDetailsWebViewActivity.class);
				intent.putExtra("ExpertId", item.getExpertId());
				intent.putExtra("pageUrl", item.getHeadPicUrl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, "正在加载中...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
