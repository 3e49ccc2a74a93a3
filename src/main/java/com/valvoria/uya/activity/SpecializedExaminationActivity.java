/*
 * Lists the examination entries of one case and lets the user add pictures to it. The case id
 * comes from the "extra" intent extra. onStart, pull-to-refresh and load-more each post caseId,
 * start and step to the details endpoint. MyHandler turns the reply into CasesListBean rows,
 * replacing the list when start is 0 and appending otherwise, and an empty list shows the
 * first-notice layout instead. Tapping a row opens ImageBrowsingActivity, while the adapter's item
 * callback deletes an entry through DeleteHandler. The add button opens a bottom popup for camera
 * or gallery, and onActivityResult saves the chosen images and starts UploadExamPicActivity with
 * their paths.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.CasesListAdapter;
import com.valvoria.uya.domain.CaseDetail;
import com.valvoria.uya.domain.CaseDetails;
import com.valvoria.uya.domain.CasesListBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.listenner.ListItemListener;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.photo.util.Bimp;
import com.valvoria.uya.photo.util.FileUtils;
import com.valvoria.uya.photo.util.ImageItem;
import com.valvoria.uya.utils.DateUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.DialogView;
import com.valvoria.uya.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专项检查的通知的界面
 */
public class SpecializedExaminationActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	// XXX 首次检查时候的通知的RelativeLayout
	private View firstNoticeRL;
	/**
	 * Bottom sheet with camera, gallery and cancel buttons, built once in initPopupwindow.
	 */
	private PopupWindow pop = null;
	private ImageView add_imageview;
	private TextView top_title;
	private TextView back_text;
	private Button item_popupwindows_camera, item_popupwindows_Photo,
			item_popupwindows_cancel;
	private CasesListAdapter casesListAdapter;
	private XListView cases_listview;
	/**
	 * Rows currently shown. It is null until the first successful load, replaced when start is 0
	 * and appended to on load-more.
	 */
	private List<CasesListBean> casesBeans;
	/**
	 * Request code given to ImageUtils.pickPictures; TAKE_PHOTO is the one given to
	 * ImageUtils.photo.
	 */
	private static final int TAKE_PICTURE = 1;
	private Uri photoUri;
	private static final int TAKE_PHOTO = 2;
	// XXX 传递参数的bundle
	private Bundle bundle;
	// XXX 病历ID
	private String caseId;
	// XXX 是否正在刷新
	private boolean refresh = false;
	// XXX 数据获取的开始位置
	private int start = 0;
	// XXX 无限滚动每次加载数据的长度
	private int step = 10;
	/**
	 * Progress dialog shown while a delete request is pending.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specializedexamination);
		if (getIntent() != null) {
			caseId = getIntent().getStringExtra("extra");
		}
		initView();
		initListviewListener();
	}

	private void initView() {
		mDialog = new Dialog(this, R.style.DialogStyle);
		back_text = (TextView) findViewById(R.id.back_text);
		top_title = (TextView) findViewById(R.id.top_title);
		add_imageview = (ImageView) findViewById(R.id.add_imageview);
		cases_listview = (XListView) findViewById(R.id.cases_listview);
		firstNoticeRL = findViewById(R.id.first_notice_rl);
		// Must run before initListener, which attaches listeners to the buttons found here.
		initPopupwindow();
		initListener();
		top_title.setText(R.string.patient_profile);
	}

	private void initListviewListener() {
		cases_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SpecializedExaminationActivity.this,
						ImageBrowsingActivity.class);
				// 开启浏览大图页面
				if (casesBeans != null && casesBeans.size() > 0) {
					// 发送数据
					bundle = new Bundle();
					// Reads casesBeans at position - 1, so list position 1 maps to index 0 and
					// position 3 to index 2.
					bundle.putSerializable("CasesListBean",
							casesBeans.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		cases_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Tells MyHandler to stop the pull and load-more indicators when the reply
				// arrives.
				refresh = true;
				// 无限滚动的初始值
				start = 0;
				LodaData();
			}

			@Override
			public void onLoadMore() {
				// Rises by one per load-more and is sent unchanged with step 10. For example, the
				// second load-more after a refresh sends start=2, step=10, and any non-zero start
				// makes MyHandler append.
				start++;
				refresh = true;
				LodaData();
			}

		});
	}

	/**
	 * Posts an empty form to the delete URL built from the row's detailsId; pos rides along in
	 * DeleteHandler so the same index is removed on success.
	 */
	private void deleteDetailById(int pos) {
		DialogView.showProgressDialog(mDialog);
		String url = "http://api.clinic.example/service/v1/caseHistoryDetails/delete/"
				+ casesBeans.get(pos).getDetailsId();
		Type type = new TypeToken<CommonResponseBean<String>>() {
		}.getType();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		FormRequest
				.post(SpecializedExaminationActivity.this, url, parameters,
						new DeleteHandler(type, pos));
	}

	private void initListener() {
		back_text.setOnClickListener(this);
		add_imageview.setOnClickListener(this);
		item_popupwindows_camera.setOnClickListener(this);
		item_popupwindows_Photo.setOnClickListener(this);
		item_popupwindows_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupwindow() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background lets setOutsideTouchable dismiss the window on outside touches,
		// and with setFocusable the back key also closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimBottom);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		// Tapping the sheet's root layout dismisses it through onClick.
		parent.setOnClickListener(this);
		item_popupwindows_camera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 回到页面时从第一页重新加载
		start = 0;
		LodaData();
	}

	private void LodaData() {
		// 获取服务器上的专项图片的通知列表
		String url = "http://api.clinic.example/service/v1/caseHistoryDetails/getDetails";
		Type type = new TypeToken<CommonResponseBean<CaseDetails>>() {
		}.getType();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("caseId", caseId));
		parameters.add(new BasicNameValuePair("start", start + ""));
		parameters.add(new BasicNameValuePair("step", step + ""));
		// MyHandler reads start when the reply arrives, so a change to start in between decides
		// whether rows replace or extend the list.
		FormRequest.post(SpecializedExaminationActivity.this, url, parameters,
				new MyHandler(type));
	}

	/**
	 * 根据病历详情列表显示列表或首次检查的通知
	 * 
	 * @param casesBeans 病历详情列表
	 */
	private void initAdapter(List<CasesListBean> casesBeans) {
		// An empty list shows the first-notice layout and hides the list.
		if (casesBeans.size() <= 0) {
			// 显示首次通知的界面
			firstNoticeRL.setVisibility(View.VISIBLE);
			cases_listview.setVisibility(View.GONE);
		} else {
			// XXX 隐藏首次检查时候的通知
			firstNoticeRL.setVisibility(View.GONE);
			cases_listview.setVisibility(View.VISIBLE);
			// A fresh adapter is built on every load, including load-more, holding the whole
			// accumulated list.
			casesListAdapter = new CasesListAdapter(this, casesBeans,
					R.layout.specializedexamination_listview_item);
			cases_listview.setAdapter(casesListAdapter);
			casesListAdapter.setListItemListener(new ListItemListener() {

				@Override
				public void onItemClick(View sourceView, int pos) {
					deleteDetailById(pos);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns RESULT_OK with an intent that carries no extras.
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_imageview:
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.parent:
			dismiss();
			break;
		case R.id.item_popupwindows_camera:
			// The result comes back to onActivityResult under TAKE_PHOTO, which reads the capture
			// from workupload.JPEG on external storage.
			ImageUtils.photo(this, TAKE_PHOTO);
			// 拍照
			dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			// 选择手机上的相片
			ImageUtils.pickPictures(this, TAKE_PICTURE);
			dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			dismiss();
			break;
		case R.id.back_text:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	private void dismiss() {
		pop.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Paths of the files saved for this result, passed to UploadExamPicActivity.
		List<String> pathList = new ArrayList<String>();
		switch (requestCode) {
		// 选择文件的处理结果
		case TAKE_PICTURE:
			// Needs RESULT_OK and at most 9 items in Bimp.tempSelectBitmap. Each returned
			// ImageItem is scaled to the screen size, saved under a millisecond timestamp name
			// with a .JPEG suffix, and its path collected. The upload screen then gets caseId and
			// all the paths.
			if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
				// 返回上一个Activity所带过来的数据---所选图片的imageItem
				List<ImageItem> imageItems = (List<ImageItem>) data
						.getSerializableExtra("currentList");
				for (ImageItem item : imageItems) {
					// 文件名：以系统毫秒为单位
					String fileName = String.valueOf(System.currentTimeMillis());
					// 获取屏幕尺寸
					Rect metrix = UIUtils
							.getScreenMetrics(SpecializedExaminationActivity.this);
					Bitmap map = item.getBitmap(metrix);
					FileUtils.saveBitmap(map, fileName);
					// 图片路径加入到list
					pathList.add(FileUtils.SDPATH + fileName + ".JPEG");
				}
				// 传递图片路径
				Intent intent = new Intent(
						SpecializedExaminationActivity.this,
						UploadExamPicActivity.class);
				intent.putExtra("caseId", caseId);
				intent.putStringArrayListExtra("imageUri",
						(ArrayList<String>) pathList);
				startActivity(intent);
			}
			break;
		// 拍照处理结果
		case TAKE_PHOTO:
			// Needs RESULT_OK and fewer than 9 items in Bimp.tempSelectBitmap. The compressed
			// capture is saved under a timestamp name, added to Bimp.tempSelectBitmap, Bimp.max is
			// raised by one, and the single path is passed on. If decoding returns null, nothing
			// is started.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// 得到临时图片文件
				Bitmap bm = ImageUtils.compressImageFromFile(Environment
						.getExternalStorageDirectory() + "/workupload.JPEG");
				if (bm != null) {
					FileUtils.saveBitmap(bm, fileName);
					// 释放内存
					bm.recycle();
					ImageItem ii = new ImageItem();
					ii.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
					ii.setBitmap(bm);
					Bimp.tempSelectBitmap.add(ii);
					Bimp.max += 1;
					// 图片路径加入到list
					pathList.add(FileUtils.SDPATH + fileName + ".JPEG");
					// 传递图片路径
					Intent intent = new Intent(
							SpecializedExaminationActivity.this,
							UploadExamPicActivity.class);
					intent.putExtra("caseId", caseId);
					intent.putStringArrayListExtra("imageUri",
							(ArrayList<String>) pathList);
					startActivity(intent);
				}
			}
			break;
		}
		// Called after handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	class DeleteHandler extends NetHandler<String> {

		/**
		 * Index in casesBeans to remove once the server confirms; the one-argument constructor
		 * leaves it 0.
		 */
		private int pos;

		public DeleteHandler(Type type) {
			super(type);

		}

		public DeleteHandler(Type type, int pos) {
			super(type);
			this.pos = pos;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
			DialogView.dissmissProgressDialog(mDialog);
			// Skips the removal when the index is no longer inside the list, for example after a
			// reload shrank it, so remove cannot throw.
			if (pos < casesBeans.size()) {
				casesBeans.remove(pos);
				casesListAdapter.notifyDataSetChanged();
			}
			// Removing the last row swaps in the first-notice layout, matching initAdapter's empty
			// case.
			if (casesBeans.size() <= 0) {
				// 显示首次检查的通知
				firstNoticeRL.setVisibility(View.VISIBLE);
				cases_listview.setVisibility(View.GONE);
			}

		}

		@Override
		public void doOnFailure(Throwable error, String content) {
			super.doOnFailure(error, content);
			// On failure only the dialog closes, and the row stays in the list.
			DialogView.dissmissProgressDialog(mDialog);
		}

	}

	/**
	 * 处理获取到的病历详情列表的后台信息
	 */
	private class MyHandler extends NetHandler<CaseDetails> {
		private Type type;

		public MyHandler(Type type) {
			super(type);
			this.type = type;
		}

		@Override
		public void doOnSuccess(CommonResponseBean<CaseDetails> bean) {
			super.doOnSuccess(bean);
			// XXX 停止刷新
			if (refresh) {
				cases_listview.stopRefresh();
				cases_listview.stopLoadMore();
				refresh = false;
			}
			// 返回的病历的详情列表
			List<CaseDetail> details = bean.getResult().getDetails();
			// XXX 初始化病例数据；加载更多时接在已加载的后面
			if (start == 0) {
				casesBeans = new ArrayList<CasesListBean>();
			}
			// Each usable detail becomes one row holding its detailsId, image count and URLs,
			// description and createTime. The time is parsed as year-month-day and stored in
			// milliseconds, so a detail with three images gets imagenumber 3. Null details, or
			// details without an image list, are logged and skipped.
			for (CaseDetail caseDetail : details) {
				// XXX 如果解析时，该对象属性或属性集合包含有null对象时，则跳过单个对象的解析过程
				if (caseDetail != null && caseDetail.getImgs() != null) {
					CasesListBean casebean = new CasesListBean();
					casebean.setDetailsId(caseDetail.getDetailsId());
					// 图片数量
					casebean.setImagenumber(caseDetail.getImgs().size());
					// 当前的病例详情的图片的网络路径
					casebean.setUri(caseDetail.getImgs());
					// 备注的内容
					casebean.setRemark(caseDetail.getDescription());
					// 格式化的时间
					Date date = DateUtils.StringToDate(
							caseDetail.getCreateTime(),
							DateUtils.DateStyle.YYYY_MM_DD);
					// 时间戳
					casebean.setTime(date.getTime());
					// 单个病例详情添加到病历详情的列表里
					casesBeans.add(casebean);
				} else {
					// XXX 获取病历列表专项检查图片失败
					LogUtils.d("获取病历列表专项检查图片失败");
				}
			}
			// Runs even when the page added nothing, so an empty first page shows the notice.
			initAdapter(casesBeans);
		}
	}
}
