/*
 * Shows the signed-in doctor's profile page: name, position, avatar and expert-certification
 * badge, plus rows that open other activities. load() copies these values from SPUtils preferences
 * into map, and onCreate can also fill map from a saved bundle. createSuccessView inflates the
 * layout, wires the listeners and then fills the views from map, so map must already be set by
 * then. To change the avatar, the photo popup starts the camera or the gallery. The result comes
 * back as a SetHeadBean EventBus event on the main thread; the image is uploaded, its md5 is
 * posted to the head-picture endpoint, and the returned URL is stored and displayed.
 * Pull-to-refresh re-queries only the certification status, and MyApplication's update listener
 * pushes profile edits into the views.
 */
package com.valvoria.uya.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.CertificationActivity;
import com.valvoria.uya.activity.ElectronicmedicalRecordsActivity;
import com.valvoria.uya.activity.ElectronicmedicalRecordsSentActivity;
import com.valvoria.uya.activity.HistoryActivity;
import com.valvoria.uya.activity.PersonalInfoActivity;
import com.valvoria.uya.activity.QRCodeActivity;
import com.valvoria.uya.activity.SetupActivity;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.booking.activity.BookingActivity;
import com.valvoria.uya.domain.ApplyForExpertBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.SetHeadBean;
import com.valvoria.uya.domain.UpLoadHeadBean;
import com.valvoria.uya.domain.UploadFileBean;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.UploadFile;
import com.valvoria.uya.net.UploadFileHandler;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.PopupWindowUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.LoadingPager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The spinner is stopped by StateHandler on both success and failure, so a failed request does
	 * not leave it spinning.
	 */
	private SwipeRefreshLayout refreshLayout;//为网络刷新状态
	private RelativeLayout doctorData_data;
	private RelativeLayout doctor_erweima;
	private RelativeLayout doctor_certification;
	private RelativeLayout doctor_setup;
	private RelativeLayout doctor_booking;// 手机预约
	private RelativeLayout doctor_booking_review;// 查看预约号
	private RelativeLayout history_order;//购买记录按钮
	private RelativeLayout history_buy;//订单记录按钮
	private RelativeLayout electronicmedical_records;//电子病历按钮
	private RelativeLayout electronicmedical_records_send;//寄出电子病历
	/**
	 * A one-time overlay: tapping it stores iscover=false, so it stays hidden on later visits.
	 */
	private RelativeLayout cover;
	private ImageView doctor_head;
	private ImageView doctor_cf;//认证
	private TextView doctor_name;
	private TextView doctor_professional;
	private TextView is_certification;
	private TextView tv_history_order;
	private TextView tv_history_buy;
	private View view;
	private Button item_popupwindows_camera;
	private Button item_popupwindows_Photo;
	private Button item_popupwindows_cancel;
	/**
	 * Each avatar load falls back to the default head drawable for an empty URI, while loading and
	 * on failure, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.wo_morentouxiang)
			.showImageOnLoading(R.drawable.wo_morentouxiang)
			.showImageOnFail(R.drawable.wo_morentouxiang)
			.build();
	private String headPicUrl;
	/**
	 * Profile snapshot keyed realname, headPicUrl, POSITION_KEY, OFFICE_KEY and
	 * applyForExpertStatus; these keys differ from the preference keys (realName, position,
	 * office). It is read by initDatas and cleared in onDestroy.
	 */
	private Map<String, Object> map ;
	/**
	 * 专家状态
	 */
	private int applyForExpertStatus = 0;
	private Bitmap bm;
    /**
     * Built once in initPopupwindow and shown when the avatar is tapped.
     */
    private PopupWindow pop_photo = null;

	@Override
	protected View createSuccessView() {
		// Kept in a field because setImageByUrl looks up its ImageView through this view.
		view= UIUtils.inflate(R.layout.fragment_me);
		initFindview(view);
		return view;
	}


	@Override
	protected LoadingPager.LoadResult load() {
		// A new map on each load, so the views show the current preferences rather than an earlier
		// snapshot.
		map = new HashMap<>();
		map.put("realname",SPUtils.get(getActivity(),"realName",""));
		map.put("headPicUrl",SPUtils.get(getActivity(),"headPicUrl",""));
		map.put("POSITION_KEY",SPUtils.get(getActivity(),"position",""));
		map.put("OFFICE_KEY",SPUtils.get(getActivity(),"office",""));
		// The default is an Integer 0, so the later Integer cast in initDatas gives "not applied"
		// when nothing is stored.
		map.put("applyForExpertStatus",SPUtils.get(getActivity(),"applyForExpertStatus",0));
		return checkLoadResult(map);
	}


	/**
	 *初始化控件
	 *
	 * @param view
	 */
	private void initFindview(View view) {
		// 医生信息模块
		doctorData_data = (RelativeLayout) view.findViewById(R.id.doctorData_data);
		doctor_erweima = (RelativeLayout) view.findViewById(R.id.doctor_erweima);
		doctor_certification = (RelativeLayout) view.findViewById(R.id.doctor_certification);
		doctor_setup = (RelativeLayout) view.findViewById(R.id.doctor_setup);
		doctor_booking = (RelativeLayout) view.findViewById(R.id.doctor_booking);
		doctor_booking_review = (RelativeLayout) view.findViewById(R.id.doctor_booking_review);
		history_order = (RelativeLayout) view.findViewById(R.id.history_order);
		history_buy = (RelativeLayout) view.findViewById(R.id.history_buy);
		electronicmedical_records = (RelativeLayout) view.findViewById(R.id.electronicmedical_records);
		electronicmedical_records_send = (RelativeLayout) view.findViewById(R.id.electronicmedical_records_send);
		cover = (RelativeLayout) view.findViewById(R.id.cover);

		doctor_head = (ImageView) view.findViewById(R.id.doctor_head);
		doctor_cf = (ImageView) view.findViewById(R.id.doctor_cf);
		doctor_name = (TextView) view.findViewById(R.id.doctor_name);
		doctor_professional = (TextView) view.findViewById(R.id.doctor_professional);
		is_certification = (TextView) view.findViewById(R.id.is_certification);
		tv_history_order = (TextView) view.findViewById(R.id.tv_history_order);
		tv_history_buy = (TextView) view.findViewById(R.id.tv_history_buy);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

		// Pull-to-refresh only re-reads the certification status; name, position and avatar are
		// not fetched again here.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshState();
			}
		});
		initListener();
		// Runs last because it builds pop_photo, which the avatar click handler needs.
		initDatas();
    }

	private void initListener() {
		doctorData_data.setOnClickListener(this);
		doctor_erweima.setOnClickListener(this);
		doctor_certification.setOnClickListener(this);
		doctor_booking.setOnClickListener(this);
		doctor_setup.setOnClickListener(this);
		history_order.setOnClickListener(this);
		history_buy.setOnClickListener(this);
		doctor_head.setOnClickListener(this);
		electronicmedical_records.setOnClickListener(this);
		electronicmedical_records_send.setOnClickListener(this);
		doctor_booking_review.setOnClickListener(this);

		// Defaults to true, so the overlay appears until the user dismisses it once.
		boolean isCover = (boolean) SPUtils.get(getActivity(),"iscover",true);
		if (isCover){
			cover.setVisibility(View.VISIBLE);
		}else{
			cover.setVisibility(View.GONE);
		}

		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cover.setVisibility(View.GONE);
				SPUtils.put(getActivity(),"iscover",false);
			}
		});
		InitListenerUpdate();
	}

	/**
	 *接口回调
	 */
	private void InitListenerUpdate() {
		// The listener's second argument selects the view to update; any key other than the four
		// checked is ignored.
		MyApplication.mContext.setUpdateListener(new MyApplication.UpdateListener() {
			@Override
			public void Update(String userinfo, String position) {
				if (position.equals("realName")){
					doctor_name.setText(userinfo);
				}else if(position.equals("position")){
					doctor_professional.setText(userinfo);
				}else if (position.equals("headPicUrl")){
					setImageByUrl(R.id.doctor_head,userinfo);
				}
				else if (position.equals("applyForExpertStatus")){
					// Integer.valueOf throws NumberFormatException on non-numeric text. The status
					// is both shown and persisted, so the next load() reads the new value.
					judgeExpertStatus(Integer.valueOf(userinfo));
					SPUtils.put(getActivity(),"applyForExpertStatus",Integer.valueOf(userinfo));
				}
			}
		});
	}

	/**
	 * Lets other code redraw the badge without persisting the state.
	 */
	public void refreshStatus(int state){
		judgeExpertStatus(state);
	}
	
	/**
	 * Only status 2 shows the doctor_cf icon. A value outside 0 to 3 leaves both the text and the
	 * icon as they were.
	 */
	private void judgeExpertStatus(int is_certifications){
		// 0未申请 1正在审核 2认证成功  3认证失败
		if(is_certifications == 0){
			is_certification.setText("去认证");
			doctor_cf.setVisibility(View.GONE);
		}else if (is_certifications == 1){
			is_certification.setText("审核中");
			doctor_cf.setVisibility(View.GONE);
		}else if (is_certifications == 2){
			is_certification.setText("已认证");
			doctor_cf.setVisibility(View.VISIBLE);
		}else if (is_certifications == 3){
			is_certification.setText("重新认证");
			doctor_cf.setVisibility(View.GONE);
		}
	}

	/**
	 *初始化数据
	 */
	private void initDatas() {
		doctor_name.setText((String)map.get("realname"));
		headPicUrl = (String)map.get("headPicUrl");
		setImageByUrl(R.id.doctor_head,headPicUrl);
		tv_history_order.setText("购买记录");
		tv_history_buy.setText("订单记录");
		electronicmedical_records.setVisibility(View.VISIBLE);
		// The cast unboxes the value, so map must hold a non-null applyForExpertStatus entry here.
		applyForExpertStatus = (Integer) map.get("applyForExpertStatus");
		judgeExpertStatus(applyForExpertStatus);
		doctor_professional.setText((String)map.get("POSITION_KEY"));
		initPopupwindow();
    }

	/**
	 *照相popupwindow
	 */
	private void initPopupwindow() {
		View view=getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        pop_photo = PopupWindowUtils.creatPopuWindow(view,getActivity());
		
		item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		//第一种方式，相机
		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// photoUri is kept so that onEventMainThread can find the captured image when the
				// request-code-4 result arrives.
				photoUri = ImageUtils.takePhoto(getActivity(),SELECT_PIC_BY_TACK_PHOTO);
				pop_photo.dismiss();
			}
		});
		//第二个方式打开相册
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 routes the result to the gallery branch of onEventMainThread.
				ImageUtils.pickPicture(getActivity(),0);
				pop_photo.dismiss();
			}
		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_photo.dismiss();
			}
		});
	}



	@Override
	public void onClick(View v) {
		// intent stays null for unknown IDs, so nothing is started for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.doctorData_data://基本信息
			intent = new Intent(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.doctor_head:
			// Returns instead of breaking, because this case shows the popup rather than starting
			// an activity.
			pop_photo.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			return;
			// 二维码
		case R.id.doctor_erweima:
			intent = new Intent(getActivity(), QRCodeActivity.class);
			intent.putExtra("backText", UIUtils.getString(R.string.me));
			break;
			// 认证
		case R.id.doctor_certification:
			intent = new Intent(getActivity(), CertificationActivity.class);
			break;
			// 购买记录
		case R.id.history_order:
			intent = new Intent(getActivity(), HistoryActivity.class);
			Bundle os = new Bundle();
			// Both history rows open HistoryActivity and differ only by their valueUrl and
			// top_title extras.
			os.putString("valueUrl", "d_o_history");
			os.putString("top_title", "购买记录");
			intent.putExtras(os);
			break;
			// 订单记录
		case R.id.history_buy:
			intent = new Intent(getActivity(), HistoryActivity.class);
			Bundle os_buy = new Bundle();
			os_buy.putString("valueUrl", "e_o_history");
			os_buy.putString("top_title", "订单记录");
			intent.putExtras(os_buy);
			break;
			// 手机预约
		case R.id.doctor_booking:
			intent = new Intent(getActivity(), BookingActivity.class);
			intent.putExtra("title", "设置预约");
			break;
			// 查看预约号
		case R.id.doctor_booking_review:
			intent = new Intent(getActivity(), BookingActivity.class);
			intent.putExtra("title", "查看预约");
			break;
			// 寄出电子病历
		case R.id.electronicmedical_records_send:
			intent = new Intent(getActivity(), ElectronicmedicalRecordsSentActivity.class);
			break;
			// 电子病历
		case R.id.electronicmedical_records:
			intent = new Intent(getActivity(), ElectronicmedicalRecordsActivity.class);
			break;
			// 设置
		case R.id.doctor_setup:
			intent = new Intent(getActivity(), SetupActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**通过url加载图片
	 * @param id 填充的控件的id
	 * @param url 图片的url
	 */
	public void setImageByUrl(int id,String url){
		// If ImageUtils.imageLoader is not yet set, the call does nothing and the view keeps its
		// current image.
		final ImageLoader imageLoader = ImageUtils.imageLoader;
		if(imageLoader!=null){
			// The id is looked up inside view, so this needs createSuccessView to have run first.
			imageLoader.displayImage(url, (ImageView)view.findViewById(id), options);
		}
	}



	/**
	 * Request code 4 marks camera results; 0 marks gallery results.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	public static String picPath = null;
	public static String picName;
	/**
	 * Holds the md5 id returned by the last successful upload.
	 */
	private String md5="";
	private String path="";
	private Uri photoUri;

	/**
	 * 通知主线程数据刷新
	 *
	 * @param setHeadBean
	 */
	public void onEventMainThread(SetHeadBean setHeadBean) {
		// 每次选择重新取路径，取消时不再上传上一次的图片
		path = "";
		// For a cancelled or failed result, path stays empty and nothing is uploaded.
		if (setHeadBean.resultCode == Activity.RESULT_OK) {
			if (setHeadBean.requestCode == 0) {
				if (setHeadBean.data == null) {

					return;
				}
				Uri mImageCaptureUri = setHeadBean.data.getData();
				path = ImageUtils.getImageCropAbsolutePath(getActivity(),mImageCaptureUri);
			}

			// The path passed in is empty here, because the gallery branch cannot run for the same
			// request code.
			if (setHeadBean.requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				if (photoUri == null) {
					return;
				}
				path = ImageUtils.getCropPhotoPath(getActivity(),photoUri,path);
			}

		}
		// Uploads only when a path was found; the list always holds that single path.
		if (!CheckUtils.isEmptyString(path)) {
			ArrayList<String> datas = new ArrayList<String>();
			datas.add(path);

			uploadfile(datas);
		}
	}

	private void uploadfile(ArrayList<String> datas) {
		String url = "https://api.medapp.example/config/url/picupload";
		// UploadFile posts the listed files and reports back through MyHanlder.
		UploadFile.getInstance().start(url, datas, new MyHanlder());
	}


	private class MyHanlder implements UploadFileHandler {

		@Override
		public void onServerUrlError() {

		}

		@Override
		public void onUploadSuccess(List<UploadFileBean> data) {
			// Only the first entry's md5 is used, which matches the single-file list. A null or
			// empty md5 skips the head update.
			md5 = data.get(0).getInfo().getMd5();

			if (md5 != null && ! md5.equals("")){
				uploadHead(md5);
			}

		}

		@Override
		public void onUploadFaild(String response) {
			// Prompts the user to pick the image again.
			ToastUtils.show(getActivity(), "头像更改失败，请重新选择");

		}

	}

	private void uploadHead(String photoUD5) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.medapp.example/service/v1/user/headpic/update";
		RequestParams params = new RequestParams();
		// userId defaults to 0 and is concatenated with "" so it is sent as a string.
		params.put("userid", SPUtils.get(getActivity(), "userId", 0) + "");

		// headPicId is the md5 returned by the file upload.
		params.put("headPicId", photoUD5);


		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtils.d(content);
				UpLoadHeadBean upLoadHeadBean =	GsonUtils.getData(content,UpLoadHeadBean.class);
				// The URL is saved before it is displayed, and then read back from preferences, so
				// load() and onSaveInstanceState see the new avatar.
				SPUtils.put(getActivity(),"headPicUrl",upLoadHeadBean.getResult());

				setImageByUrl(R.id.doctor_head,(String)SPUtils.get(getActivity(),"headPicUrl",""));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failure is only passed to super: the avatar stays unchanged and no message is
				// shown.
				super.onFailure(error, content);
			}
		});
	}

	@Override
	protected LoadingPager.LoadResult loadOnlyFromNet() {
		// Network-only loads read the same preferences as load().
		return load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate; otherwise the bus would keep delivering events to
		// the destroyed fragment.
		EventBus.getDefault().unregister(this);
		if (bm != null){
			bm.recycle();
		}
		if (map != null){
			map.clear();
		}

	}

	/**
	 * 刷新账号状态
	 */
	private void refreshState() {
		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append("http://api.medapp.example/service/v1/apply/infos?");
		requestUrl.append("doctorId=");
		// The doctorId query value is the stored userId, which defaults to 0.
		requestUrl.append(SPUtils.get(mContext, "userId", 0));

		// The TypeToken captures the generic CommonResponseBean<ApplyForExpertInfo> type so
		// NetHandler can parse the response into it.
		Type resultType = new TypeToken<CommonResponseBean<ApplyForExpertBean.ApplyForExpertInfo>>() {}.getType();
		FormRequest.get(mContext, requestUrl.toString(), new StateHandler(resultType));
	}

	class StateHandler extends NetHandler<ApplyForExpertBean.ApplyForExpertInfo> {

		public StateHandler(Type jsonType) {
			super(jsonType);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void doOnSuccess(CommonResponseBean<ApplyForExpertBean.ApplyForExpertInfo> response) {
			super.doOnSuccess(response);
			refreshLayout.setRefreshing(false);
			// Unlike the Update listener path, the refreshed status is shown but not written to
			// preferences.
			judgeExpertStatus(response.getResult().getApplyForExpertStatus());
			System.out.println(response.getResult().getApplyForExpertStatus());
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here means SetHeadBean events are delivered for the whole time until
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		if (savedInstanceState != null){
			// On recreation, map is rebuilt from the bundle written by onSaveInstanceState, using
			// the same keys load() uses.
			map = new HashMap<>();
			map.put("realname",savedInstanceState.get("realname"));
			map.put("userType",savedInstanceState.get("userType"));
			map.put("headPicUrl",savedInstanceState.get("headPicUrl"));
			map.put("POSITION_KEY",savedInstanceState.get("POSITION_KEY"));
			map.put("OFFICE_KEY",savedInstanceState.get("OFFICE_KEY"));
			map.put("applyForExpertStatus",savedInstanceState.get("applyForExpertStatus"));
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The values come from preferences, not from the views, so the bundle mirrors what load()
		// would read; each cast assumes SPUtils returns a String or an Integer.
		outState.putSerializable("realname",(Serializable)SPUtils.get(getActivity(),"realName",""));
		outState.putSerializable("headPicUrl",(Serializable)SPUtils.get(getActivity(),"headPicUrl",""));
		outState.putSerializable("POSITION_KEY",(Serializable)SPUtils.get(getActivity(),"position",""));
		outState.putSerializable("OFFICE_KEY",(Serializable)SPUtils.get(getActivity(),"office",""));
		outState.putSerializable("applyForExpertStatus",(Serializable)SPUtils.get(getActivity(),"applyForExpertStatus",0));
	}



}
