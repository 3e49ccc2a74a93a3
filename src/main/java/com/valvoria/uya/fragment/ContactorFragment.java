/*
 * Shows the user's patient contacts as a pull-to-refresh list under a top bar with search, a QR
 * code button and a one-time guide cover. load or loadOnlyFromNet fetches patients through
 * PatientLoad; handleResultData then drops nameless entries, assigns an initial letter, sorts, and
 * puts three fixed entries (my experts, my customers, my cases) on top. A tap opens one of those
 * screens or the tapped patient's record. A long press on a real patient offers delete, which
 * posts a removal request, deletes the local row and drops the item from the adapter.
 */
package com.valvoria.uya.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.MyDoctorActivity;
import com.valvoria.uya.activity.MyExpertActivity;
import com.valvoria.uya.activity.NewPersonalInfoCaseActivity;
import com.valvoria.uya.activity.PersonalInfoCasesActivity;
import com.valvoria.uya.activity.QRCodeActivity;
import com.valvoria.uya.adapter.PatientAdapter;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.Statuse;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.PatientLoad;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.CharacterParser;
import com.valvoria.uya.utils.ContactorSearchUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.KeyboardUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.PinyinComparator;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.valvoria.uya.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联系人界面<br/>
 */
@SuppressLint("DefaultLocale")
public class ContactorFragment extends BaseFragment{
	
	private ContactorSearchUtils<Patient> searchUtils;//搜索工具类，包括搜索和侧边栏
	/**
	 * Patients after handleResultData: the three fixed entries first, then real patients in sorted
	 * order. Each load assigns a new list rather than changing this one in place.
	 */
	private List<Patient> mDatas;
	private PatientAdapter adapter;
	private XListView listView;
	
	private CharacterParser characterParser = new CharacterParser();
	private PinyinComparator pinyinComparator = new PinyinComparator();
	
	//用于点击搜索按钮后，相关view的复原
	private RelativeLayout topBar;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView cancelImage;
	private RelativeLayout searchRelativeLayout;
	private TextView leftText;
	private TextView topTitle;
	private TextView topCancel;
	private EditText search;
	private RelativeLayout cover;
	
	/**
	 * findView must run before initView, since every init step uses the view fields it fills.
	 */
	@Override
	protected View createSuccessView() {
		View view = UIUtils.inflate(R.layout.fragment_contactor);
		
		findView(view);
		initView(view);
		
		return view;
	}

	/**
	 * 1. 寻找View
	 */
	private void findView(View view) {
		topBar = (RelativeLayout) view.findViewById(R.id.topBar);
		leftText = (TextView) view.findViewById(R.id.back_text);
		leftImage = (ImageView) view.findViewById(R.id.back_btn);
		rightImage = (ImageView) view.findViewById(R.id.right_imageview);
		cancelImage = (ImageView) view.findViewById(R.id.closePic);
		searchRelativeLayout = (RelativeLayout) view.findViewById(R.id.searchlayout);
		topTitle = (TextView) view.findViewById(R.id.top_title);
		topCancel = (TextView) view.findViewById(R.id.cancel);
		
		listView = (XListView) view.findViewById(R.id.listView);
		search = (EditText) view.findViewById(R.id.search);
		cover = (RelativeLayout) view.findViewById(R.id.cover);
	}
	
	/**
	 * 2. 初始化视图
	 */
	private void initView(View view) {
		// initListView must precede initSearch, which is handed the adapter it creates, and
		// initSearch must precede initSideBar, which uses searchUtils.
		initTopTitle();
		initListView();
		initSearch(view);
		initSideBar();
		initCover();//新手指引界面
	}
	
	private void initCover() {
		// The flag defaults to true, so the guide shows until the first tap on the cover, which
		// hides it and stores false so it stays hidden later.
		boolean isCover = (Boolean) SPUtils.get(getActivity(), "iscover", true);// 默认显示首次启动
		
		if(isCover) {
			cover.setVisibility(View.VISIBLE);
		}else {
			cover.setVisibility(View.GONE);
		}
		
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cover.setVisibility(View.GONE);
				SPUtils.put(getActivity(), "iscover", false);
			}
		});
	}
	
	private void initTopTitle() {
		leftText.setVisibility(View.INVISIBLE);
		topTitle.setText(UIUtils.getString(R.string.contactor));
		
		leftImage.setBackgroundResource(R.drawable.icon_shousuo_04);
		rightImage.setBackgroundResource(R.drawable.erweima);
		
		// The left button opens search by swapping the top bar for the search layout; the cancel
		// text swaps them back and hides the keyboard. INVISIBLE keeps the top bar's space in the
		// layout.
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 此处显示搜索框
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.INVISIBLE);
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),QRCodeActivity.class);
				intent.putExtra("backText", UIUtils.getString(R.string.contactor));
				startActivity(intent);
			}
		});
		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search.setText("");
			}
		});
		topCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchRelativeLayout.setVisibility(View.GONE);
				topBar.setVisibility(View.VISIBLE);
				KeyboardUtils.dissJP(getActivity());
			}
		});
	}

	private void initListView() {
		// The adapter starts from the list mDatas refers to at this moment.
		adapter = new PatientAdapter(mContext, mDatas, R.layout.item_contactor_listview);
		// Only pull-down refresh is enabled; the whole list comes from one load call, and
		// onLoadMore is left empty.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// 滚动时暂停图片加载
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageUtils.imageLoader, true, true));
		listView.setXListViewListener(new MyIXListViewListener());
		
		listView.setOnItemClickListener(new MyOnItemClickListener());
		
		listView.setAdapter(adapter);
		// Registering the list makes a long press call onCreateContextMenu below.
		registerForContextMenu(listView);
	}
	
	private void initSearch(View view) {
		// Search and side bar share this list and adapter with the list view.
		searchUtils = new ContactorSearchUtils<Patient>(view, mDatas, adapter);
		searchUtils.initSearch();
	}
	
	private void initSideBar() {
		searchUtils.initSideBar();
	}
	/**
	 * 3. 请求数据
	 */
	@Override
	protected LoadingPager.LoadResult load() {
		PatientLoad patientLoad = new PatientLoad();
		int time = 0;//加载时时效，DAY,WEEK,MOUTH
		String method = "get doc pats";
		mDatas = patientLoad.load(time, method, Patient.class);
		// Post-processing runs before checkLoadResult, and any non-null result gains three fixed
		// entries, so the result here is only ERROR (null) or SUCCESS, never EMPTY.
		handleResultData();
		return checkLoadResult(mDatas);
	}
	
	/**
	 * Order matters: empty names are removed before letters are computed, letters are set before
	 * sorting, and the fixed entries go in after sorting so they stay at positions 0 to 2 whatever
	 * their names. A null list is left untouched.
	 */
	public void handleResultData() {
		if(mDatas != null){
			checkData();
			setSortLetter();
			sort();
			insertItem();
		}
	}

	/**
	 * Builds a new list keeping only patients with a non-empty nickname; for example [A, null, ""]
	 * becomes [A].
	 */
	private void checkData() {
		//处理患者昵称为null导致的异常
		List<Patient> list = new ArrayList<Patient>();
		for(Patient patient : mDatas) {
			if(!TextUtils.isEmpty(patient.getPremark())) {
				list.add(patient);
			}
		}
		mDatas = list;
	}

	/**
	 * Takes the first character of the converted name, uppercased; a letter A to Z becomes the
	 * sort letter and anything else gets "#". For example a result starting with "z" gives "Z",
	 * one starting with a digit gives "#".
	 */
	private void setSortLetter() {
		for(Patient patient : mDatas) {
			String name = patient.getPremark();
			
			// Not reached through handleResultData, since checkData has already removed empty
			// names; break would end the whole loop.
			if(TextUtils.isEmpty(name)){
				break;
			}
			
			String pinyin = characterParser.getSelling(name);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")) {
				patient.setSortLetters(sortString.toUpperCase());
			}else {
				patient.setSortLetters("#");
			}
			
		}
	}

	private void sort() {
		//数据大小为0或1时不需要排序
		if(mDatas.size()>1) {
			Collections.sort(mDatas, pinyinComparator);
		}
	}
	
	/**
	 * The fixed entries are placeholder Patients with only a nickname set and patient id 0; clicks
	 * and the context menu recognise them by these nickname strings and by their positions.
	 */
	private void insertItem() {
		Patient patient1 = new Patient();
		patient1.setPremark(UIUtils.getString(R.string.myExpert));
		mDatas.add(0, patient1);
		
		Patient patient2 = new Patient();
		patient2.setPremark(UIUtils.getString(R.string.myCustomer));
		mDatas.add(1, patient2);
		
		Patient patient3 = new Patient();
		patient3.setPremark(UIUtils.getString(R.string.myCase));
		mDatas.add(2, patient3);
	}
	
	/**
	 * 加载数据，只有网络<br/>
	 * @return 加载数据的返回结果(结果根据条件返回即可)
	 */
	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		PatientLoad patientLoad = new PatientLoad();
		int time = 0;//加载时时效，DAY,WEEK,MOUTH
		String method = "get doc pats";
		mDatas = patientLoad.loadOnlyFromNet(time, method);
		handleResultData();
		return checkLoadResult(mDatas);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		/**
		 * 从登录界面转到MainActivity时界面总是默认转移到搜索框，所以每次显示此界面时清除焦点
		 */
		if(search != null) {
			search.clearFocus();
		}
		
	}
	private class MyIXListViewListener implements XListView.IXListViewListener{

		@Override
		public void onRefresh() {
			// Hands the reload to the pager, then ends the list's refresh indicator as soon as
			// refresh() returns.
			mContentView.refresh();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			
		}
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.d("clicked "+position+"of"+listView.getCount());
			
			// Positions count one list header, so position 1 is adapter item 0; tapping the first
			// fixed entry gives position 1, item 0, the my-expert entry.
			Patient item = adapter.getItem(position-1);			
			// Fixed entries are matched by comparing the nickname with the same string resources
			// insertItem used.
			if(UIUtils.getString(R.string.myExpert).equals(item.getPremark())){
				// 我的专家
				startMyExpertActivity();
			}else if(UIUtils.getString(R.string.myCustomer).equals(item.getPremark())){
				// 我的客户
				startMyCustomerActivity();
			}else if(UIUtils.getString(R.string.myCase).equals(item.getPremark())){
				// 我的病历
				startMyCaseActivity();
			}else{
				// 患者信息
				Intent intent = new Intent(getActivity(), PersonalInfoCasesActivity.class);
				// Any other item is a real patient, passed whole as a Serializable extra under the
				// key patient.
				Bundle bundle = new Bundle();
				bundle.putSerializable("patient", item);
				intent.putExtras(bundle);
				startActivity(intent) ;
			}
		
		}
		
		private void startMyExpertActivity() {
			IntentUtils.startActivity(mContext, MyExpertActivity.class);
		}
		
		private void startMyCustomerActivity() {
			IntentUtils.startActivity(mContext, MyDoctorActivity.class);
		}
		
		private void startMyCaseActivity() {
			Intent intent = new Intent(mContext, NewPersonalInfoCaseActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putInt("caseId", 0);
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
	}
	
	/**
	 * <p><strong>长按每一条联系人时底部出现的上下文菜单-item</strong></p>
	 * 若需为菜单添加条目需要重写的部分：<p>
	 * 1. {@link #onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)}
	 * 方法里添加逻辑<p>
	 * 2. 为条目添加 {@link MenuItem}时嵌入相应的代码 item<p>
	 * 3. 在{@link #onContextItemSelected(MenuItem)}方法里添加对应的逻辑
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// 列表头之后的前三条为固定条目，不可删除
		if(info.position >= 4){
			menu.setHeaderTitle("提示");
			// onContextItemSelected does not check the item id, so every selected item runs the
			// delete path.
			menu.add(0, 0, 0, "删除联系人");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// The adapter index is info.position minus one for the header, and it is read for the
		// request and the local delete before adapter.remove shifts the list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		//删除联系人 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Gson's TypeToken keeps the generic type, so the handler can parse CommonResponseBean of
		// Statuse despite erasure.
		Type type = new TypeToken<CommonResponseBean<Statuse>>(){}.getType();
		
		//Deletes the patient
		FormRequest.post(mContext, 
				String.format("http://api.clinic.example/service/v1/rm/patient/%s/%s", 
						SPUtils.get(mContext, "userId", 0).toString(), 
						adapter.getItem(info.position-1).getPatientId()), 
				params, new MyHandler(type));
		
		//删除本地
		try {
			// A failed local delete is only printed; the adapter item is removed either way.
			DBUtils.db.delete(adapter.getItem(info.position-1));
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.remove(info.position-1);
		return true;
	}
	
	private class MyHandler extends NetHandler<Statuse> {

		public MyHandler(Type type) {
			super(type);
		}

		@Override
		public void doOnSuccess(CommonResponseBean<Statuse> response) {
			super.doOnSuccess(response);
			if (response.getResult().isStatus()) {
				ToastUtils.show(getActivity(), "删除成功！");
			}
			refresh();
		}
	}
}
