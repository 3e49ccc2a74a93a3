/*
 * Shows the home page as a list of pictures, filled first from a JSON response cached in shared
 * preferences and then from a network request. Both sources feed onHandlerHomePage, which builds
 * an adapter over the PicInfo list and attaches the scroll, click and pull-to-refresh listeners.
 * The network handler first appends the user id to each page URL, then displays the result and
 * caches it again. Tapping a picture either opens a dialog or opens a web view. The top-right icon
 * opens the community SDK, and its background shows whether the conversation database reports
 * unread sessions.
 */
package com.valvoria.uya.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ConversationActivity;
import com.valvoria.uya.activity.UniversalWebView;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.HomePagePicResult;
import com.valvoria.uya.domain.PicInfo;
import com.valvoria.uya.domain.RefreshConversationTip;
import com.valvoria.uya.domain.SetHomepagePic;
import com.valvoria.uya.net.ClickHomepagePic;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;
import com.valvoria.uya.view.xlistview.XListView;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomePagerFragment extends BaseFragment implements View.OnClickListener{

	private XListView listView;
	/**
	 * The list last passed to the adapter by onHandlerHomePage; the click listener indexes into
	 * it, so it must stay the same list the adapter shows.
	 */
	private List<PicInfo> infos;

	private TextView leftText;
	public TextView topTitle;
	private ImageView rightImageview;

	/**
	 * Generic Gson type for the wrapped result, used both to parse the cached JSON and by
	 * DetailHandler to parse the response.
	 */
	Type detailType = new TypeToken<CommonResponseBean<HomePagePicResult>>() {}.getType();


	@Override
	protected View createSuccessView() {

		View view = UIUtils.inflate(R.layout.fragment_homepager);
		
		// findView also starts fromLocal and fromNet, so loading begins as soon as the views are
		// bound.
		findView(view);
		initView();
		return view;
	}

	private Dialog mDialog;
	
	/**
	 * A new Dialog is built on each call, and its content and window attributes are applied after
	 * show. The OK button dismisses it and reports a homepage click with the value "2".
	 */
	private void showProgressDialog() {
		mDialog = new Dialog(getActivity(), R.style.DialogStyle);
		if ((mDialog != null) && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_baoming);
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.dimAmount = 0.5f;
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setCancelable(true);
			View ok = mDialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					ClickHomepagePic.click(mContext, "2");
				}
			});

		}
	}

	/**
	 * Each row is a single image loaded from the item's picUrl with the low-quality options.
	 */
	private class HomepagePicAdapter extends BaseAdapter {

		private Context context;
		private List<PicInfo> datas;

		public HomepagePicAdapter(Context context, List<PicInfo> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public PicInfo getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView imageView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PicInfo picInfo = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_pic_list, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				// The holder is stored on the row so recycled rows skip findViewById.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setImageByUrl(holder.imageView, picInfo.getPicUrl(),
					ImageUtils.lowOptions);
			return convertView;
		}

	}

	private class MyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.d("click" + position);
			// Positions are shifted down by one before indexing infos, so position 1 reads
			// infos[0].
			PicInfo picInfo = infos.get(position - 1);
			if (picInfo != null) {
				
				// Type id 2 shows the dialog; every other type opens UniversalWebView with the
				// page URL, description, picture URL and title, but only when the page URL is
				// non-empty.
				if(picInfo.getTypeId()==2){
					showProgressDialog();
					
				}else{
					if (!TextUtils.isEmpty(picInfo.getPageUrl())) {
						Intent intent = new Intent(mContext, UniversalWebView.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("extra", picInfo.getPageUrl());
						intent.putExtra("description", picInfo.getDescription());
						intent.putExtra("picUrl", picInfo.getPicUrl());
						intent.putExtra("picTitle", picInfo.getTitle());

						mContext.startActivity(intent);
					} else {
						LogUtils.d("图片跳转地址为空");
					}
				}				
			} else {
				LogUtils.d("图片bean为空");
			}
		}
	}

	private void initView() {

		initTopTitle();

	}

	private void initTopTitle(){
		// INVISIBLE rather than GONE keeps the left slot's space, so the title does not shift.
		leftText.setVisibility(View.INVISIBLE);
		topTitle.setText(UIUtils.getString(R.string.appName));
		setConversationTip();
		rightImageview.setOnClickListener(this);
	}

	private void findView(View view) {
		leftText = (TextView) view
				.findViewById(R.id.back_text);
		topTitle = (TextView) view
				.findViewById(R.id.top_title);
		rightImageview = (ImageView) view
				.findViewById(
						R.id.right_imageview);
		listView = (XListView) view.findViewById(R.id.listView);
		// The cache is shown first, and the network result replaces it when it arrives.
		fromLocal();
		fromNet();
	}

	@Override
	protected LoadingPager.LoadResult load() {
	
		// Always reports success; the pictures arrive separately through fromLocal and fromNet.
		return LoadingPager.LoadResult.SUCCESS;
	}

	private class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// The header animation stops right away rather than waiting for any request to finish.
			mContentView.refresh();
			listView.stopRefresh();
		}

		@Override
		public void onLoadMore() {

		}

	}

	private class DetailHandler extends NetHandler<HomePagePicResult> {

		public DetailHandler(Type resultType) {
			super(resultType);
		}

		@Override
		public void doOnSuccess(CommonResponseBean<HomePagePicResult> bean) {
			super.doOnSuccess(bean);
			// Falls back to 0 when no id is stored, so the URL then carries "u=0".
			String userId = SPUtils.get(MyApplication.mContext, "userId", 0)
					.toString();
			List<PicInfo> homePagePicURLs = bean.getResult().getInfos();
			// A result without a list goes on to onHandlerHomePage, which leaves the page as it is.
			if (homePagePicURLs != null) {
				for (PicInfo pic : homePagePicURLs) {
					if (!TextUtils.isEmpty(pic.getPageUrl())) {
						// The user id is appended as a query parameter. For example, "page" with
						// userId 42 becomes "page?u=42", "page?a=1" becomes "page?a=1&u=42", and
						// with no stored id it becomes "page?u=0".
						pic.setPageUrl(pic.getPageUrl() + (pic.getPageUrl().contains("?") ? "&" : "?") + "u=" + userId);
					}
				}
			}
			// Writes the same list back, now holding the rewritten URLs.
			bean.getResult().setInfos(homePagePicURLs);

			SetHomepagePic detail = new SetHomepagePic();
			detail.bean = bean;
			onHandlerHomePage(detail);

			// Saved after display. The cached JSON already contains the appended id, and fromLocal
			// does not rewrite URLs, so the id is never appended twice.
			saveLocal(bean);
		}

		public void saveLocal(CommonResponseBean<HomePagePicResult> bean) {
			// Stored under "homepagePicUrl", the key fromLocal reads. An empty serialization is
			// not written, which leaves the previous cache in place.
			String json = GsonUtils.toJson(bean);
			if (!TextUtils.isEmpty(json)) {
				SPUtils.put(MyApplication.mContext, "homepagePicUrl", json);
			}
		}
	}


	/**
	 * Each call replaces infos and installs a new adapter and new listeners. A null bean, null
	 * result or null list only logs, leaving the list that is already shown.
	 */
	public void onHandlerHomePage(SetHomepagePic detail) {
		CommonResponseBean<HomePagePicResult> bean = detail.bean;
		if (bean != null && bean.getResult() != null) {
			HomePagePicResult result = bean.getResult();
			infos = result.getInfos();
			if (infos != null) {

				HomepagePicAdapter adapter = new HomepagePicAdapter(
						mContext, infos);
				// Pull-to-refresh is on and load-more is off, which matches the empty onLoadMore.
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(false);
				// 当传递参数是true的时候在滑动事件中禁用图片加载(滑动的时候停止加载图片，当滑动停止之后在加载图片)
				listView.setOnScrollListener(new PauseOnScrollListener(
						ImageUtils.imageLoader, true, true));
				listView.setOnItemClickListener(new MyListener());
				listView.setXListViewListener(new MyIXListViewListener());
				listView.setAdapter(adapter);

			} else {
				LogUtils.d("图片地址list为null");
			}
		}

		else {
			LogUtils.d("图片bean为null");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top-right icon is handled; any other id falls through.
		switch (v.getId()) {
		case R.id.right_imageview:
			CommunitySDK mCommSDK = CommunityFactory.getCommSDK(MyApplication.mContext);
			mCommSDK.openCommunity(MyApplication.mContext);
			
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		setConversationTip();
	}
	
	public void onEventMainThread(RefreshConversationTip bean){
		setConversationTip();
	}
	
	public void setConversationTip(){
		// Any unread count above zero selects the icon with a dot.
		boolean isShowHint = ConversationSqlManager.getInstance().qureySessionUnreadCount() > 0;
		if (isShowHint) {
			setConversationTipVisibility(true);
		} else {
			setConversationTipVisibility(false);
		}
	}
	
	public void setConversationTipVisibility(boolean visibility){
		// rightImageview is null until findView runs, so calls made from onStart or events before
		// then do nothing.
		if(rightImageview!=null){
			if(visibility){
				rightImageview.setBackgroundResource(R.drawable.icon_xiaoxi_dot);
			}else{
				rightImageview.setBackgroundResource(R.drawable.icon_xiaoxi);
			}
		}
	}
	
	private void startConversationActivity() {
		IntentUtils.startActivity(mContext, ConversationActivity.class);
	}

	public void setImageByUrl(ImageView view, String url,
			DisplayImageOptions options) {
		ImageLoader loader = ImageUtils.imageLoader;
		// Without a loader nothing is displayed, and a recycled row keeps its old image.
		if (loader != null)
			loader.displayImage(url, view, options);
	}
	

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		
		// Same as load; there is no separate network-only path here.
		return load();
	}

	/**
	 * 从网络获取数据
	 * 
	 */
	public void fromNet() {
		// The response is handled asynchronously by DetailHandler.
		String url = "https://api.homepage.example/service/v1/apphomepage/infos";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new DetailHandler(detailType));
	}

	/**
	 * 从本地获取缓存数据
	 * 
	 */
	public void fromLocal() {
		// An empty default means there is no cache. detail.bean then stays null, and
		// onHandlerHomePage only logs.
		String json = (String) SPUtils.get(MyApplication.mContext,
				"homepagePicUrl", "");
		SetHomepagePic detail = new SetHomepagePic();
		if (!TextUtils.isEmpty(json)) {
			CommonResponseBean<HomePagePicResult> bean = GsonUtils.fromJson(
					json, detailType);
			detail.bean = bean;
		}
		onHandlerHomePage(detail);
	}

}
