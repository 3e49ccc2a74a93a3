/*
 * Runs the doctor's expert-certification screen. It reads the stored application status and shows
 * one of three panels: the picture form, the in-review panel or the approved panel. It also fills
 * the name, position, office and head picture from preferences. Pictures are picked through a
 * bottom popup (camera or gallery) and their local paths are appended to datas in
 * onActivityResult. Saving needs at least three paths. It uploads the files, then posts their
 * comma-joined md5 values with the doctor id. On success it stores status 1, notifies the
 * application listener and rebuilds the screen. When the status is 1 or 2, the submitted images
 * are fetched from the server into the audit grid.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.CertificationAdapter;
import com.valvoria.uya.adapter.CertificationDetailAdapter;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.ApplyForExpertBean;
import com.valvoria.uya.domain.CertificationUri;
import com.valvoria.uya.domain.UploadFileBean;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.UploadFile;
import com.valvoria.uya.net.UploadFileHandler;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.PopupWindowUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.view.DialogView;
import com.valvoria.uya.view.MyGridview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 申请专家认证页面
 */
public class CertificationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code passed to ImageUtils.takePhoto and matched in onActivityResult; the gallery
	 * request uses 0 instead.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	private Context context;
	/** 显示图片的网格视图容器 */
	private MyGridview noScrollgridview,audit_scrollgridview;
	/** 拍照获取的图片更新界面显示的适配器 */
	private CertificationAdapter adapter;
	private CertificationDetailAdapter adapterforAudit;
	/**
	 * datas holds local file paths in the order they were picked and is what gets uploaded;
	 * datasForAuditting holds the image list returned by the server for an already submitted
	 * application.
	 */
	private List<String> datas,datasForAuditting;
	private LinearLayout linear_certification,ll_popup;
	private TextView back_text, save_text;
	private TextView doctor_name,doctor_professional,doctor_clinic;
	private PopupWindow pop = null;
	private Button item_popupwindows_camera, item_popupwindows_Photo,
			item_popupwindows_cancel;
	private View parentView; // activity_certification视图
	public Dialog mDialog;
	private View certification_scrollview,audit_view;
	
	private View cf_auditting,cf_through;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.wo_morentouxiang)
			.showImageOnLoading(R.drawable.wo_morentouxiang)
			.showImageOnFail(R.drawable.wo_morentouxiang).build();
	/**
	 * The index in this array equals the status value handed to switchViews: 0 is the form, 1 is
	 * the in-review panel and 2 is the approved panel.
	 */
	private View[] views;
	private Toast mToast;
	private String headPicUrl;
	/** 图片路径*/
	public static String picName;
	public static String picPath = null;
	/**
	 * Set when the camera is launched and read back in onActivityResult, where the camera branch
	 * uses it instead of the returned intent.
	 */
	private Uri photoUri = null;
	/** 认证申请状态（0，没申请；1正在审核中；2通过） */
	private int status = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView reads the status and finds the views that initData and
		// initListener write into and attach to.
		context = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// Kept as a field because setImageByUrl, the grid lookups and the popup anchor all search
		// or use this root view.
		parentView = getLayoutInflater().inflate(
				R.layout.activity_certification, null);
		setContentView(parentView);
		back_text = (TextView) findViewById(R.id.back);
		save_text = (TextView) findViewById(R.id.save_photo);
		doctor_professional=(TextView) findViewById(R.id.doctor_professional);
		doctor_clinic=(TextView) findViewById(R.id.doctor_clinic);
		doctor_name=(TextView) findViewById(R.id.doctor_name);
		initAuditView();
		noScrollgridview = (MyGridview) parentView
				.findViewById(R.id.noScrollgridview);
		audit_scrollgridview=(MyGridview) parentView.findViewById(R.id.audit_scrollgridview);
		linear_certification = (LinearLayout) findViewById(R.id.linear_certification);
		mDialog = new Dialog(this, R.style.DialogStyle);
		initPopupwindow();
	}
	private void initAuditView() {
		certification_scrollview = findViewById(R.id.certification_scrollview);
		audit_view = findViewById(R.id.audit_view);
		cf_auditting=findViewById(R.id.cf_auditting);
		cf_through=findViewById(R.id.cf_through);
		views = new View[] {certification_scrollview,cf_auditting,cf_through };
		// Defaults to 0 when nothing is stored; any value other than 0, 1 or 2 leaves every panel
		// at its layout default.
		status = (Integer) SPUtils.get(context, "applyForExpertStatus", 0);
		if (status == 1) {
			switchViews(1);
			// The save button is hidden for status 1 and 2, so a pending or approved application
			// cannot be resubmitted from here.
			save_text.setVisibility(View.INVISIBLE);
		}else if (status == 0) {
			switchViews(0);
		}else if (status ==2) {
			switchViews(2);
			save_text.setVisibility(View.INVISIBLE);
		}
	}

	private void initPopupwindow() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// The popup and its buttons are built once per initView call; back and save listeners are
		// also attached here, so this must run after back_text and save_text are found.
		pop = PopupWindowUtils.creatPopuWindow(view, context);
		item_popupwindows_camera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		item_popupwindows_camera.setOnClickListener(this);
		item_popupwindows_Photo.setOnClickListener(this);
		item_popupwindows_cancel.setOnClickListener(this);
		back_text.setOnClickListener(this);
		save_text.setOnClickListener(this);
	}

	private void initData() {
		datas=new ArrayList<String>();
		datasForAuditting=new ArrayList<String>();
		//设置头像
		headPicUrl = (String)SPUtils.get(context, "headPicUrl", "");
		setImageByUrl(R.id.doctor_head, headPicUrl);
		//设置姓名、职位、科室
		doctor_name.setText((String)SPUtils.get(context, "realName", ""));
		doctor_professional.setText((String)SPUtils.get(context, "position", ""));
		doctor_clinic.setText((String)SPUtils.get(context, "office", ""));
		initAdapter();
		// Only an application that was already submitted has server images to display.
		if(status==1||status==2){
			getPictures();
		}
		InitListenerUpdate();
	}
	private void InitListenerUpdate() {
		// 我的页面的监听仍要收到更新（如认证状态）
		final MyApplication.UpdateListener meListener = MyApplication.updateListener;
		MyApplication.mContext
				.setUpdateListener(new MyApplication.UpdateListener() {
					@Override
					public void Update(String str,
							String Type) {
						if (Type
								.equals("realName")) {
							doctor_name.setText(str);
						} else if (Type.equals("position")) {
							doctor_professional.setText(str);
						} else if (Type.equals("office")) {
							doctor_clinic.setText(str);
						}else if (Type.equals("headPicUrl")) {
							setImageByUrl(R.id.doctor_head,str);
						}else if (Type.equals("applyForExpertStatus")) {
						}
						if (meListener != null) {
							meListener.Update(str, Type);
						}

					}
				});
	}
	public void setImageByUrl(int id,String url) {
		ImageLoader imageLoader = ImageUtils.imageLoader;
		// When ImageUtils has no loader yet, the image is silently left unchanged.
		if (imageLoader != null) {
			ImageView imageView = (ImageView)parentView.findViewById(id);
			imageLoader.displayImage(url, imageView, options);
		}
	}
	private void initListener() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only a click at position datas.size(), one past the last picture, opens the
				// popup. For example, with two pictures, positions 0 and 1 do nothing here and
				// position 2 opens the picker.
				if (arg2 == datas.size()) {
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	private void initAdapter() {
		adapter = new CertificationAdapter(this,datas);
		noScrollgridview.setAdapter(adapter);
		adapter.adapterCountListener(new CertificationAdapter.AdapterCount() {
			@Override
			public void setAdapterCount(int number) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save_photo:
			// At least three pictures are required. The progress dialog shown here is dismissed by
			// whichever upload or submit callback ends the flow.
			if (datas.size()>=3) {
				DialogView.showProgressDialog(mDialog);
				uploadfile();
			}else {
				// Re-reads the stored status; when it is already 1, the button is disabled instead
				// of showing the hint.
				status=(Integer)SPUtils.get(CertificationActivity.this, "applyForExpertStatus", 0);
				if (status==1) {
					save_text.setEnabled(false);
				}else {
					Toast.makeText(this, "请选择至少三张图片上传", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			break;
		case R.id.item_popupwindows_camera:
			// The returned URI is kept for onActivityResult and the popup closes at once.
			photoUri =ImageUtils.takePhoto(this, SELECT_PIC_BY_TACK_PHOTO);
			dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			// Request code 0 selects the gallery branch of onActivityResult.
			ImageUtils.pickPicture(this, 0);
			dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			dismiss();
			break;
		}
	}
	/**上传图片*/
	private void uploadfile() {
		String url="http://api.clinic-app.example/config/url/picupload";
		// The upload runs asynchronously and reports its outcome only through MyHanlder, with
		// datas passed in its current order.
		UploadFile.getInstance().start(url,datas,new MyHanlder());
		
	}
	/**
	 * Receives the file-upload outcome. The error callbacks close the dialog and report the
	 * failure, while success chains into the application post, which closes the dialog itself.
	 */
	private class MyHanlder implements UploadFileHandler {

		@Override
		public void onServerUrlError() {
			DialogView.dissmissProgressDialog(mDialog);
			ToastUtils.show(CertificationActivity.this, "文件服务器出错");
		}

		@Override
		public void onUploadSuccess(List<UploadFileBean> data) {
			onMD5Success(data);
			
		}
		@Override
		public void onUploadFaild(String str) {
			DialogView.dissmissProgressDialog(mDialog);
			ToastUtils.show(CertificationActivity.this,"提交失败，请重新上传");
		}
		/**
		 * Joins the md5 of every uploaded file that has info into one comma-separated string. A
		 * comma is added only when the builder is non-empty, so if three files come back and the
		 * middle one lacks info, the result is "a,c" with no leading or empty slot.
		 */
		public void onMD5Success(List<UploadFileBean> data){
			String url="http://api.clinic-app.example/service/v1/apply/expert";
			StringBuilder builder = new StringBuilder();
			for (UploadFileBean md5 : data) {
				if(md5.getInfo() != null){
					if(builder.length() > 0){
						builder.append(",");
					}
					builder.append(md5.getInfo().getMd5());
				}
			}
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// A missing userId yields the string "0" as doctorId.
			parameters.add(new BasicNameValuePair("doctorId", ""
					+ SPUtils.get(CertificationActivity.this, "userId", 0)));
			parameters.add(new BasicNameValuePair("imgs",builder.toString()));
			FormRequest.post(context,url,parameters,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					super.onSuccess(statusCode, headers, content);
					ApplyForExpertBean bean=GsonUtils.getData(content, ApplyForExpertBean.class);
					if (bean!=null&&bean.getErrcode() == 0) {
						DialogView.dissmissProgressDialog(mDialog);
						// Stores 1 locally, while the listener receives the status value the
						// server returned.
						SPUtils.put(CertificationActivity.this.context,
								"applyForExpertStatus",1);
						// 修改全局状态，通知首页ui改变
						MyApplication.updateListener.Update(""
									+ bean.getResult().getApplyForExpertStatus(),
									"applyForExpertStatus");
						createToast("提交成功", R.drawable.rengzheng_chenggongtubiao);
						ToastUtils.show(CertificationActivity.this, "重新登录即可查看状态为审核中");
						// Rebuilding re-inflates the layout and reads the stored status 1, so the
						// in-review panel shows and save is hidden. It also recreates the lists
						// and adapters and fetches the submitted images.
						initView();
						initData();
						initListener();
					}else {
						DialogView.dissmissProgressDialog(mDialog);
						createToast("提交失败，请重新上传", R.drawable.rengzheng_shibai);
					}
							
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					DialogView.dissmissProgressDialog(mDialog);
					ToastUtils.show(CertificationActivity.this,"上传失败");
				}
			});
		}
		
		
	}
	/**
	 * 切换百变详情和审核中、审核状态
	 * @param number 标志位  0 百变详情，1 审核中  2审核通过
	 */
	private void switchViews(int number) {
		// The outer audit container is visible for every state except 0.
		if (number == 0) {
			audit_view.setVisibility(View.GONE);
		}else {
			audit_view.setVisibility(View.VISIBLE);
		}
		// Shows only the panel whose index equals number; a value outside 0 to 2 hides all three.
		for (int i = 0; i < views.length; i++) {
			if (number == i) {
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}

	}

	private void createToast(String content, int imDrawableId) {
		// Builds a toast from a custom layout that shows the given text and icon.
		mToast = ToastUtils.customToast(CertificationActivity.this,
				R.layout.certification_toast_view, Toast.LENGTH_SHORT, content,
				imDrawableId);
		mToast.show();
	}
	private void dismiss() {
		pop.dismiss();
		// Clears any animation left on the popup's content after it closes.
		ll_popup.clearAnimation();
	}
	/** 保存认证图片路径到数据库*/
	private void savaPath(List<String> datas) {
		CertificationUri certificationUri;
		// Each row's id is its list position, so saveOrUpdate replaces the row stored earlier at
		// the same index; a DbException is printed and the loop continues.
		for(int i=0;i<datas.size();i++){
			certificationUri=new CertificationUri();
			certificationUri.setId(i);
			certificationUri.setCertificationuri(datas.get(i));
			try {
				DBUtils.db.saveOrUpdate(certificationUri);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	/** 删除数据库里存的图片路径*/
	private void delePath(){
		try {
			DBUtils.db.deleteAll(CertificationUri.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// path stays null unless the result is OK and the request code is 0 or
		// SELECT_PIC_BY_TACK_PHOTO, in which case nothing is added.
		String path = null;
		if (resultCode == RESULT_OK) {
				if (requestCode == 0) {
					if (data == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					} else {
						// The gallery result carries a content URI, which is turned into a file
						// path here.
						Uri uri = data.getData();
						path = ImageUtils.getImageAbsolutePath(this, uri);
					}
				}

				if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
					if(photoUri==null){
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					// path is still null when this branch runs, because the two request codes
					// differ.
					path = ImageUtils.getTackPhotoPath(this,photoUri,path);
				}
		}
		// Only a non-empty path is appended; the refresh redraws the grid with the new picture and
		// moves the add cell one place on.
		if(!CheckUtils.isEmptyString(path)){
			datas.add(path);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		datas.clear();
		if (datasForAuditting!=null&&datasForAuditting.size()>0) {
			datasForAuditting.clear();
		}
		
	}
	
	/** 获取审核中的认证图片详情 */
	private void getPictures(){
		// The old images are cleared first. On success with errcode 0 and a non-null image list,
		// the list is replaced and a new adapter is attached. Any other response, or a failure,
		// leaves the audit grid empty of old data.
		if (datasForAuditting.size()>0) {
			datasForAuditting.clear();
		}
		String MyUrl = "http://api.clinic-app.example/service/v1/apply/infos?doctorId="
		+ SPUtils.get(CertificationActivity.this, "userId", 0);
		FormRequest.get(context,MyUrl,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				ApplyForExpertBean bean2=GsonUtils.getData(content, ApplyForExpertBean.class);
				if (bean2!=null) {
					if (bean2.getErrcode() == 0) {
						if (bean2.getResult()!=null) {
							if (bean2.getResult().getImgs()!=null) {
								datasForAuditting=bean2.getResult().getImgs();
								adapterforAudit=new CertificationDetailAdapter(CertificationActivity.this,datasForAuditting);
								audit_scrollgridview.setAdapter(adapterforAudit);
							}
						}
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	/**异步加载数据，图片详情*/
	class GetListTask extends AsyncTask<String, Integer, Boolean>{
		//处理后台任务--下载任务
		@Override
		protected Boolean doInBackground(String... params) {
			if (datasForAuditting.size()>0) {
				datasForAuditting.clear();
			}
			String MyUrl = "http://api.clinic-app.example/service/v1/apply/infos?doctorId="
			+ SPUtils.get(CertificationActivity.this, "userId", 0);
			FormRequest.get(context,MyUrl,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					super.onSuccess(statusCode, headers, content);
					ApplyForExpertBean bean2=GsonUtils.getData(content, ApplyForExpertBean.class);
					if (bean2!=null) {
						if (bean2.getErrcode() == 0) {
							if (bean2.getResult()!=null) {
								datasForAuditting=bean2.getResult().getImgs();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					DialogView.dissmissProgressDialog(mDialog);
					ToastUtils.show(CertificationActivity.this,"上传失败");
				}
			});
			return true;
			
		}
		//处理下载结束任务
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			adapterforAudit=new CertificationDetailAdapter(CertificationActivity.this,datasForAuditting);
			adapterforAudit.notifyDataSetChanged();
			audit_scrollgridview.setAdapter(adapterforAudit);
		}
	}
	
}
