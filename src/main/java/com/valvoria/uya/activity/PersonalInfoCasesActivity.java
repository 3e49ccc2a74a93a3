/*
 * Shows one patient's electronic case record for the signed-in doctor and lets the doctor edit it
 * or forward it to an expert. onCreate injects the views, then initView runs initData, which reads
 * the patient, the isCreateElectro flag and expertId from the launching intent, and then loadData,
 * which fetches the case history and fills the text fields and up to three images. Clicks open
 * edit screens with startActivityForResult, and onActivityResult writes the returned values back
 * or reloads the record. Forwarding either posts straight to a given expert and then sends a share
 * message and finishes with RESULT_OK, or loads the doctor's expert list and hands it to the
 * ButtonView dialog.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.CasesBean;
import com.valvoria.uya.domain.CasesResultBean;
import com.valvoria.uya.domain.CasesResultBean.CaseHistory;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.ExpertListBean;
import com.valvoria.uya.domain.ExpertListBeanIfon;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.view.ButtonView;
import com.valvoria.uya.view.CircleImageView;
import com.valvoria.uya.view.DialogView;
import com.yuntongxun.kitsdk.ECDeviceKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息病例
 */
public class PersonalInfoCasesActivity extends BaseActivity {
	@ViewInject(R.id.cases_name)
	private TextView cases_name;// 姓名
	@ViewInject(R.id.cases_age)
	private TextView cases_age;// 年龄
	@ViewInject(R.id.cases_gender)
	private TextView cases_gender;// 性别
	@ViewInject(R.id.cases_head)
	private CircleImageView cases_head;// 头像
	@ViewInject(R.id.cases_image_one)
	private ImageView cases_image_one;// 病历图片
	@ViewInject(R.id.cases_image_two)
	private ImageView cases_image_two;// 病历图片
	@ViewInject(R.id.cases_image_three)
	private ImageView cases_image_three;// 病历图片
	@ViewInject(R.id.back_text)
	private TextView back_text;// 返回
	@ViewInject(R.id.self_case_history_text) // 确诊结果
	private TextView diagnosis_text;// 确诊结果
	@ViewInject(R.id.problem_file_text)
	private TextView illness_text;// 治疗方案
	@ViewInject(R.id.send_cases)
	private ButtonView send_cases;// 转发病历
	@ViewInject(R.id.send_message)
	private Button send_message;// 发送消息
	@ViewInject(R.id.top_title)
	private TextView top_title;// 标题
	@ViewInject(R.id.right_imageview)
	private ImageView right_imageview;// 图标
	/**
	 * Patient from the launching intent; initData must set it before loadData or toChatActivity
	 * read it.
	 */
	private Patient patient;
	private static final int REQUEST_PERSONAL = 1;// 修改个人病历
	private static final int REQUEST_DIAGNOSIS = 2;// 诊断结果
	private static final int REQUEST_OPTIONS = 3;// 治疗方案
	private static final int REQUEST_IMAGES = 4;// 完善病历信息
	/**
	 * Expert list cached by lodaExpertList, so later clicks on send_cases show the dialog without
	 * another request.
	 */
	private ArrayList<ExpertListBean.ExpertsInfo> list;
	private Context context;
	private boolean flags = true;
	/**
	 * Image URLs of the case record, handed to send_cases together with the expert list.
	 */
	private List<String> imagePatientsUrls = new ArrayList<String>();
	private CasesBean casesBean;
	// 图片加载
	private ImageLoader imageLoader;
	private Bitmap bm;// 图片
	/**
	 * The three case image views in display order; setImageView fills them by index.
	 */
	private ImageView[] imageviews;
	/**
	 * Case history from the last successful load or from the edit screen; null until then, and the
	 * click cases that need a caseId do nothing while it is null.
	 */
	private CaseHistory caseHistory;
	/**
	 * When true, send_message is hidden and send_cases forwards straight to expertId instead of
	 * showing the expert picker.
	 */
	private boolean isCreateElectro = false;// 云通讯创建
	/**
	 * Defaults to 0 when the intent has no value, which still passes the expertId >= 0 check in
	 * click.
	 */
	private int expertId;
	/**
	 * Set to 1 once any image load is started, for case images or the head picture;
	 * sendPatientElectro refuses to forward while it is 0.
	 */
	private int isImg = 0;
	/**
	 * Page URL from the case history response, used as the click URL of the share message.
	 */
	private String clickURL;// 分享url
	/**
	 * Created in initView; shared by showProgressDialog and by the DialogView helpers used when
	 * forwarding.
	 */
	private Dialog mDialog;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_cases);
		// Must run after setContentView so the @ViewInject fields resolve against the inflated
		// layout before initView uses them.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		top_title.setText("电子病历");
		mDialog = new Dialog(this, R.style.DialogStyle);
		imageLoader = ImageUtils.imageLoader;
		// Sized to match the three image views in the layout.
		imageviews = new ImageView[3];
		imageviews[0] = cases_image_one;
		imageviews[1] = cases_image_two;
		imageviews[2] = cases_image_three;
		initData();
		// Runs after initData because loadData needs the patient it sets.
		loadData(patient);
	}

	/*
	 * 1. 获取上一个页面所传的数据
	 */
	private void initData() {
		// The intent must carry the patient extra, since its remark is read right away.
		patient = (Patient) getIntent().getSerializableExtra("patient");
		isCreateElectro = getIntent().getBooleanExtra("isCreateElectro", false);
		expertId = getIntent().getIntExtra("expertId", 0);
		// 设置病患信息
		cases_name.setText(patient.getPremark());
		if (isCreateElectro) {
			send_message.setVisibility(View.GONE);
		}

	}

	/**
	 * 2. 描述：获取病历列表
	 */
	private void loadData(Patient patient) {
		// The doctor id is the "userId" stored through SPUtils, 0 when absent; it and the patient
		// id form the query string.
		int doctorid = (Integer) SPUtils.get(this, "userId", 0);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = "https://api.medrecords.example/service/v1/caseHistory/getCaseHistory?doctorId="
				+ doctorid + "&patientId=" + patient.getPatientId();
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				dissmissProgressDialog();
				CasesResultBean casesResultBean = GsonUtils.getData(content,
						CasesResultBean.class);
				// Null when the response could not be parsed or has no result; the images are then
				// cleared and the text fields keep their old values.
				ArrayList<String> imageUrls = casesResultBean != null
						&& casesResultBean.getResult() != null
						? (ArrayList<String>) casesResultBean.getResult().getImgUrls()
						: null;
				// 回收图片
				int len = imageviews.length;
				// Clears all three views first so images from an earlier load don't linger when
				// the new record has fewer, e.g. three images then one leaves two views blank.
				for (int i = 0; i < len; i++) {
					imageviews[i].setImageBitmap(null);
				}
				if (imageUrls != null && imageUrls.size() > 0) {
					setImageView(imageUrls);
				}
				if (imageUrls != null) {
					// Replaced only when non-null, so a failed parse keeps the previous list for
					// forwarding.
					imagePatientsUrls = imageUrls;
				}
				// errcode 0 means success, and getResult is then read without a check. Each text
				// field is overwritten only when the server value is non-empty; gender is used as
				// an index into Keys.genderStrArr, so it must be within that array.
				if (casesResultBean != null
						&& casesResultBean.getErrcode() == 0) {
					// 初始化电子病历
					clickURL = casesResultBean.getResult().getPageUrl();
					caseHistory = casesResultBean.getResult().getCaseHistory();
					// 设置病患信息
					// 确诊结果
					if (!TextUtils.isEmpty(caseHistory.getDiagnosis())) {
						diagnosis_text.setText(caseHistory.getDiagnosis());
					}
					// 治疗方案
					if (!TextUtils.isEmpty(caseHistory.getTreatments())) {
						illness_text.setText(caseHistory.getTreatments());
					}
					// 年龄
					if (!TextUtils.isEmpty(caseHistory.getBirthday())) {
						cases_age.setText(caseHistory.getBirthday());
					}
					// 性别
					cases_gender
							.setText(Keys.genderStrArr[caseHistory.getGender()]);
					// 头象
					if (!TextUtils.isEmpty(caseHistory.getHeadPicUrl())) {
						setImageByUrl(caseHistory.getHeadPicUrl(), cases_head);
					}
					// 姓名
					if (!TextUtils.isEmpty(caseHistory.getPatientName())) {
						cases_name.setText(caseHistory.getPatientName());
					}
					caseHistory.getHeadPic();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Dismisses the loading dialog and shows a network toast; the fields stay as they
				// were.
				dissmissProgressDialog();
				Toast.makeText(PersonalInfoCasesActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
				super.onFailure(error, content);
			}
		});
	}

	private void setImageView(List<String> imgUrls) {
		// 最多显示与图片控件数量相同的图片
		for (int i = 0; i < imgUrls.size() && i < imageviews.length; i++) {
			// Appends "?w=300" to each URL; a list of five URLs fills only indices 0 to 2 because
			// the loop also stops at imageviews.length.
			setImageByUrl(imgUrls.get(i) + "?w=300", imageviews[i]);
			isImg = 1;
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param url
	 * @param view
	 */
	public void setImageByUrl(String url, ImageView view) {
		// With no imageLoader nothing is shown and isImg keeps its value.
		if (imageLoader != null) {
			imageLoader.displayImage(url, view,
					ImageUtils.makeOptions(R.drawable.plugin_camera_no_pictures));
			isImg = 1;
		}
	}

	/**
	 * One handler for every listed id; xUtils routes clicks on these views here.
	 */
	@OnClick({ R.id.cases_top, R.id.self_case_history_layout,
			R.id.problem_file_layout, R.id.patient_profile_layout,
			R.id.send_cases, R.id.send_message, R.id.back_text,
			R.id.right_imageview })
	public void click(View v) {
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
		case R.id.cases_top: // 修改个人病历

			// Editing needs a loaded record; the edited copy comes back under REQUEST_PERSONAL.
			if (caseHistory != null) {
				bundle.putSerializable("caseHistory", caseHistory);
				intent = new Intent(this, UpdataPersonalCasesActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_PERSONAL);
			}
			break;
		case R.id.self_case_history_layout: // 诊断结果
			intent = new Intent(this, UpdataDiagnosisActivity.class);
			intent.putExtra("diagnosis", diagnosis_text.getText().toString()
					.trim());
			// The current text is passed so the edit screen starts with it; the screen opens only
			// when a caseId above 0 is known.
			if (caseHistory != null && caseHistory.getCaseId() > 0) {
				intent.putExtra("caseId", caseHistory.getCaseId());
				startActivityForResult(intent, REQUEST_DIAGNOSIS);
			}
			break;
		case R.id.problem_file_layout: // 选择治疗方案
			intent = new Intent(this, TreatmentOptionsActivity.class);
			intent.putExtra("Options", illness_text.getText().toString().trim());
			if (caseHistory != null && caseHistory.getCaseId() > 0) {
				intent.putExtra("caseId", caseHistory.getCaseId());
				startActivityForResult(intent, REQUEST_OPTIONS);
			}
			break;
		case R.id.patient_profile_layout: // 完善病例信息
			intent = new Intent(this, SpecializedExaminationActivity.class);
			if (caseHistory != null && caseHistory.getCaseId() > 0) {
				// The caseId goes as a String under "extra"; a REQUEST_IMAGES result triggers a
				// full reload.
				intent.putExtra("extra", caseHistory.getCaseId() + "");
				startActivityForResult(intent, REQUEST_IMAGES);
			}
			break;
		case R.id.send_message: // 发送消息
			toChatActivity();
			break;
		case R.id.send_cases: // 转发病历-先选择专家
			// With isCreateElectro the record goes straight to the intent's expert. Otherwise a
			// cached list reopens the dialog with fresh image URLs, since a reload may have
			// changed them, and an empty or missing list triggers a fetch.
			if (isCreateElectro && expertId >= 0) {
				sendPatientElectro(expertId);
			} else {
				if (list != null && list.size() > 0) {
					send_cases.setImagePatientsUrls(imagePatientsUrls);
					send_cases.ShowDialog();
				} else {
					lodaExpertList();
				}
			}
			break;
		case R.id.back_text: // back
			finish();
			break;
		case R.id.right_imageview: // 图标
			Toast.makeText(this, "图标", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送电子病历到云通讯
	 */
	private void sendPatientElectro(int ExpertId) {
		// 0 means no image was ever requested for this record, so forwarding is refused with a
		// toast.
		if (isImg == 0) {
			Toast.makeText(this, "请完善电子病历再转发", Toast.LENGTH_SHORT).show();
		} else {
			DialogView.showProgressDialog(mDialog);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			String url = "https://api.medrecords.example/service/v1/caseHistory/sent2expert";
			RequestParams params = new RequestParams();
			int doctorId = (Integer) SPUtils.get(this, "userId", 0);
			params.put("doctorId", doctorId + "");
			// Relies on caseHistory having been loaded, because its caseId is sent.
			params.put("caseId", caseHistory.getCaseId() + "");
			params.put("expertId", ExpertId + "");
			asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					DialogView.dissmissProgressDialog(mDialog);
					try {
						JSONObject jsonObejct = new JSONObject(content);
						// org.json yields an Integer for a plain numeric 0, which equals(0)
						// matches; a string "0" or any other value leads to the failure toast. On
						// success the share message is sent, which also finishes the activity.
						if (jsonObejct.get("errcode").equals(0)) {
							Toast.makeText(PersonalInfoCasesActivity.this,
									"转发成功", Toast.LENGTH_SHORT).show();
							// 发送电子病历到云通信
							onSendElectroMedicalLists(caseHistory);
						} else {
							Toast.makeText(PersonalInfoCasesActivity.this,
									"转发失败，请完善稍后重试", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A parse failure gets the same toast as a non-zero errcode.
						e.printStackTrace();
						Toast.makeText(PersonalInfoCasesActivity.this,
								"转发失败，请完善稍后重试", Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A network failure only dismisses the dialog, with no message shown.
					DialogView.dissmissProgressDialog(mDialog);
					super.onFailure(error, content);
				}
			});
		}
	}

	/**
	 * Builds the share message from the case id, clickURL and the sender's userId, sends it
	 * through ChatUtils and stores it locally with clickURL.
	 */
	private void onSendElectroMedicalLists(CaseHistory item) {
		SendElectroMessage message = null;
		try {
			message = new SendElectroMessage();
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("shareTitle", "电子病历的编号：" + item.getCaseId());
			attrs.put("shareClickURL", clickURL);
			attrs.put("from", (Integer) SPUtils.get(this, "userId", 0));
			message.setAttrs(attrs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// message stays null only if building it threw; then nothing is sent and the activity
		// stays open.
		if (message != null) {
			ChatUtils.sendAVMessage(message);
			ChatUtils.saveSendElectroMsgToLoacl(message, clickURL);
			// 结束证明已选择专家
			Intent intent=new Intent();
		   // RESULT_OK tells the caller that an expert was chosen and the record forwarded.
		   setResult(RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * 点击好友跳转到聊天界面
	 */
	private void toChatActivity() {

		// The patient id, as a String, identifies the chat peer; the remark and head URL are
		// registered with the IM kit before the conversation opens.
		int id = patient.getPatientId();
		ECDeviceKit.setSPUtil(patient.getPremark(),
				patient.getPatientHeadPicUrl(), 3, id + "");
		ECDeviceKit.getIMKitManager().startConversationActivity(id + "");
	}

	/**
	 * 初始化会话id
	 * 
	 * @param id
	 */
	public void getConversationId(final int id) {
		// 本地查找
		Conversation conversation = ConversationDao.getByOtherMembers(id + "");
		// The local lookup by peer id comes first; a stored conversation id skips the server
		// query.
		if (conversation != null) {
			String convId = conversation.getConvId();
			if (!TextUtils.isEmpty(convId)) {
				ToChatActivity toChatActivity = new ToChatActivity();
				// The id string is the conversation id, then ",3,1,", then the peer id, e.g. "abc"
				// and 42 give "abc,3,1,42".
				toChatActivity.converstaionId = convId + ",3,1," + id;
				toChatActivity.id = id;
				EventBus.getDefault().post(toChatActivity);
				return;
			}
		}
		// 服务端查找
		if (ChatUtils.imClient != null) {
			// Queries the server for conversations containing both the peer and the doctor's own
			// id; when imClient is null nothing is posted.
			AVIMConversationQuery query = ChatUtils.imClient.getQuery();
			List<String> peerIds = new ArrayList<String>();
			peerIds.add(id + "");
			int selfId = (Integer) SPUtils.get(this, "userId", 0);
			peerIds.add(selfId + "");
			query.containsMembers(peerIds);
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> list, AVIMException e) {
					// Errors are only logged; an event is still posted, with converstaionId left
					// unset when no conversation was found.
					if (e != null) {
						e.printStackTrace();
					}
					ToChatActivity toChatActivity = new ToChatActivity();
					toChatActivity.id = id;
					if (list != null && list.size() > 0) {
						String conversationId = list.get(0)
								.getConversationId();
						toChatActivity.converstaionId = conversationId
								+ ",3,1," + id;
					}
					EventBus.getDefault().post(toChatActivity);
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart, so ToChatActivity events reach onEventMainThread only while the
		// activity is started.
		EventBus.getDefault().register(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted ToChatActivity, including those
	 * posted by getConversationId.
	 */
	public void onEventMainThread(ToChatActivity toChatActivity) {
		// 进入聊天界面
		startChatActivity(toChatActivity.id, toChatActivity.converstaionId);
	}

	private void startChatActivity(int id, String conversationId) {
		Intent intent = new Intent(this, ChatActivity.class);
		// Opens the IM kit conversation for the id, then starts ChatActivity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ECDeviceKit.getIMKitManager().startConversationActivity(id + "");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; every case needs RESULT_OK.
		String content = "";
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PERSONAL: // 个人病历
				if (data != null) {
					// Replaces caseHistory with the edited copy, so later clicks and forwarding
					// use it.
					caseHistory = (CaseHistory) data
							.getSerializableExtra("caseHistory");
					if (caseHistory != null) {
						cases_name.setText(caseHistory.getPatientName());// 姓名
						cases_age.setText(caseHistory.getBirthday());// 年龄
						cases_gender.setText(Keys.genderStrArr[caseHistory
								.getGender()]);// 性别
						String url = caseHistory.getHeadPicUrl();
						// A URL starting with "http" is loaded remotely; any other non-null value
						// is treated as a local file path and decoded through
						// ImageUtils.compressImageFromFile, and null leaves the head unchanged.
						if (url != null && url.startsWith("http")) {
							if (imageLoader != null) {
								imageLoader.displayImage(url, cases_head);
							}
						} else if (url != null && !url.startsWith("http")) {
							Bitmap bm = ImageUtils.compressImageFromFile(url);
							cases_head.setImageBitmap(bm);
						}
					}
				}
				break;
			case REQUEST_DIAGNOSIS: // 诊断
				if (data != null) {
					// Only the TextView changes; caseHistory keeps its old diagnosis text.
					content = data.getStringExtra("diagnosis");
					diagnosis_text.setText(content);
				}
				break;
			case REQUEST_OPTIONS: // 治疗方案
				if (data != null) {
					content = data.getStringExtra("Options");
					illness_text.setText(content);
				}
				break;
			case REQUEST_IMAGES: // 图片
				// Images may have changed, so the whole record is fetched again.
				loadData(patient);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 描述：获取专家列表
	 * 
	 * 请求方式：POST
	 */
	private void lodaExpertList() {
		showProgressDialog();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = "http://api.medrecords.example/service/v1/doctor/myexperts";
		RequestParams params = new RequestParams();
		// The stored userId is joined into a String, giving "0" when absent.
		params.put("doctorId", "" + SPUtils.get(this, "userId", 0));
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dissmissProgressDialog();
				// Any exception, including a null parse result, is caught and only logged, and no
				// dialog is shown.
				try {
					ExpertListBeanIfon beanIfon = GsonUtils.getData(content,
							ExpertListBeanIfon.class);
					if (beanIfon.getErrcode() == 0) {
						// Kept in the field, so the next click reuses it without a request.
						list = (ArrayList<ExpertListBean.ExpertsInfo>) beanIfon.getResult()
								.getExperts();
						if (list != null && list.size() > 0) {
							send_cases.setList(list);
							// Needs a loaded caseHistory for the case id.
							send_cases.setCasesId(caseHistory.getCaseId());
							send_cases.setImagePatientsUrls(imagePatientsUrls);
							send_cases.ShowDialog();
						} else {
							// An empty list is still stored, but the size check in click makes the
							// next click fetch again.
							Toast.makeText(PersonalInfoCasesActivity.this,
									"暂无购买专家", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dissmissProgressDialog();
				super.onFailure(error, content);
			}
		});
	}

	private void showProgressDialog() {
		// Shows only when not already showing; the layout is set after show, the dim amount is 0
		// despite FLAG_DIM_BEHIND, and the dialog can't be cancelled while loading.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.loading_page_loading);
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();
			lp.dimAmount = 0.0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
		}
	}

	private void dissmissProgressDialog() {
		// Does nothing when the dialog is hidden, so failure and success paths may both call it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Releases bm's pixels when it was set.
		if (bm != null) {
			bm.recycle();
		}
	}

}
