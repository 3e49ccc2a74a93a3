/*
 * Shows one expert's profile, upvote count and two purchasable services, and starts payment for a
 * chosen service. onCreate reads the expert id from the intent, registers with EventBus and asks
 * LoadExpertDetail and LoadExpertService for data from both network and local storage. Results
 * come back as events that fill the views, re-arm the title measurement and close the loading
 * dialog. A buy tap posts an order, whose OrderBean event builds a bill string and opens the
 * payment screen; onActivityResult then reacts to the payment outcome.
 */
package com.valvoria.uya.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pingplusplus.libone.PayActivity;
import com.valvoria.uya.R;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.ExpertDetailExtendInfo;
import com.valvoria.uya.domain.ExpertDetailResult;
import com.valvoria.uya.domain.ExpertDetailResultInfo;
import com.valvoria.uya.domain.ExpertService;
import com.valvoria.uya.domain.ExpertServiceResult;
import com.valvoria.uya.domain.OrderBean;
import com.valvoria.uya.domain.PlaceOrderBean;
import com.valvoria.uya.domain.SetExpertDetail;
import com.valvoria.uya.domain.SetExpertService;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.net.LoadExpertDetail;
import com.valvoria.uya.net.LoadExpertService;
import com.valvoria.uya.net.LoadPlaceOrder;
import com.valvoria.uya.net.UpvoteExpert;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.yuntongxun.kitsdk.ECDeviceKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExpertDetailsWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private TextView back_text;
	private TextView top_title;

	@ViewInject(R.id.headPic)
	private ImageView headPic;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.company)
	private TextView company;
	@ViewInject(R.id.position)
	private TextView position;
	@ViewInject(R.id.anli)
	private TextView anli;
	@ViewInject(R.id.specialty)
	private TextView specialty;
	@ViewInject(R.id.experience)
	private TextView experience;
	@ViewInject(R.id.advice)
	private TextView advice;
	@ViewInject(R.id.diagnosis)
	private TextView diagnosis;
	@ViewInject(R.id.advice_tv)
	private TextView adviceTv;
	@ViewInject(R.id.diagnosis_price_tv)
	private TextView diagnosisTv;
	@ViewInject(R.id.zanNum)
	private TextView zanNum;

	private Intent intent;
	/**
	 * Expert id from the "ExpertId" extra, 0 when absent; it keys every load, upvote and chat
	 * lookup.
	 */
	private int ExpertId;
	private int upvoteNum;
	/**
	 * Local upvote state, seeded by setDetail and flipped by dianZan before the server call is
	 * sent.
	 */
	private boolean isUpvoted;

	@ViewInject(R.id.advice_ll)
	private View advice_ll;
	@ViewInject(R.id.diagnosis_ll)
	private View diagnosis_ll;
	@ViewInject(R.id.advice_tv_tit)
	private TextView adviceTvTit;
	@ViewInject(R.id.diagnosis_tv_tit)
	private TextView diagnosisTvTit;
	@ViewInject(R.id.advicePrice)
	private TextView advicePrice;
	@ViewInject(R.id.adviceOldPrice)
	private TextView adviceOldPrice;
	@ViewInject(R.id.diagnosisPrice)
	private TextView diagnosisPrice;
	@ViewInject(R.id.diagnosisOldPrice)
	private TextView diagnosisOldPrice;
	@ViewInject(R.id.buyAdvice)
	private TextView buyAdvice;
	@ViewInject(R.id.buyDiagnosis)
	private TextView buyDiagnosis;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollView;

	public static final int ADVICE_POS = 0;
	public static final int DIAGNOSIS_POS = 1;

	/**
	 * Vertical offsets of the two section titles inside the scroll view, used as scroll targets by
	 * tiaozhuan; they stay 0 until the first pre-draw.
	 */
	private int advicePos;
	private int diagnosisPos;
	/**
	 * Product ids of the advice (type 1) and diagnosis (type 2) services, sent to LoadPlaceOrder
	 * when buying.
	 */
	private int productId;
	private int diagnosisId;
	/**
	 * Both stay false until setService sees a remaining count above 0, so buying is refused before
	 * service data arrives.
	 */
	private boolean canBuyAdvice;
	private boolean canBuyDiagnosis;

	/**
	 * When false, the next pre-draw re-reads the title offsets; the event handlers clear it after
	 * changing the text.
	 */
	private boolean isMesure = false;
	private String adviceUrl;
	private String diagnosisUrl;

	private String caseListUrl;
	private Dialog mDialog;
	/**
	 * Lets the loading dialog close only on the second result event, so detail and service data
	 * must both arrive first; once set it stays true, so later events (including an order) cancel
	 * at once.
	 */
	private boolean isDismiss;
	private int picShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertdatailswebview);
		// Injection must come before initView, because initListener uses the injected adviceTvTit
		// and diagnosisTvTit.
		ViewUtils.inject(this);
		initView();
		showProgressDialog();
		initData();
		// Registration comes before the loads so the result events they post reach the handlers
		// here.
		EventBus.getDefault().register(this);
		// Each kind of data is requested from the network and from local storage, so each handler
		// can run more than once.
		LoadExpertDetail.fromNet(this, ExpertId + "");
		LoadExpertDetail.fromLocal(ExpertId + "");
		LoadExpertService.fromNet(this, ExpertId + "");
		LoadExpertService.fromLocal(ExpertId + "");
	}

	private void initView() {
		back_text = (TextView) findViewById(R.id.back_text);
		top_title = (TextView) findViewById(R.id.top_title);
		initListener();
	}

	private void initListener() {
		adviceTvTit.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Offsets are taken on the first draw and again on the draw after the
						// profile or service text arrives, which can push the titles down.
						if (!isMesure) {
							advicePos = adviceTvTit.getTop();
							diagnosisPos = diagnosisTvTit.getTop();
							isMesure = true;
						}
						return true;
					}
				});
		back_text.setOnClickListener(this);
	}

	/**
	 * A new non-cancellable Dialog is created on each call and replaces mDialog; only the event
	 * handlers close it.
	 */
	private void showProgressDialog() {
		mDialog = new Dialog(this, R.style.DialogStyle);
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			mDialog.setContentView(R.layout.loading_page_loading);
			WindowManager.LayoutParams lp = mDialog.getWindow()
					.getAttributes();
			// A dim amount of 0 with the dim flag set keeps the screen behind the dialog
			// undarkened.
			lp.dimAmount = 0.0f;
			mDialog.getWindow().setAttributes(lp);
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// With both disabled, neither the back key nor an outside touch can close the dialog
			// while a request is pending.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
		}
	}
	
	private void initData() {
		intent = getIntent();
		ExpertId = intent.getIntExtra("ExpertId", 0);
		top_title.setText("专家详情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 请求详情的网络请求回调
	 * 
	 * @param detail
	 */
	public void onEventMainThread(SetExpertDetail detail) {
		setDetail(detail.bean);
		// The new text can move the section titles, so the next draw must measure them again.
		isMesure = false;
		if (isDismiss) {
			mDialog.cancel();
		}
		isDismiss = true;
	}

	/**
	 * 下订单的回调
	 * 
	 * @param orderBean
	 */
	public void onEventMainThread(OrderBean orderBean) {
		// The dialog shown by buyAdvice or buyDiagnosis is closed here, since isDismiss is
		// normally already true by the time an order returns.
		StartPay(orderBean.bean);

		if (isDismiss) {
			mDialog.cancel();
		}
		isDismiss = true;
	}

	/**
	 * 开始支付
	 */
	private void StartPay(CommonResponseBean<PlaceOrderBean> bean) {
		// A null response or a missing order does nothing, so no payment screen opens.
		if (bean != null) {
			PlaceOrderBean.OrderInfo orderInfo = bean.getResult().getOrder();

			int userId = (int) SPUtils.get(this, "userId", 0);
			// A missing user id (0) is only logged; the charge URL is still built with doctorId=0.
			if(userId == 0){
				LogUtils.d("userId == 0 错误");
			}

			if (orderInfo != null) {
				PayActivity.SHOW_CHANNEL_ALIPAY = true;
				PayActivity.SHOW_CHANNEL_WECHAT = true;
				// The bill uses single-quoted JSON with an unquoted amount; for order "A1", amount
				// 100, desc "X" and quantity 2 it reads
				// {'order_no':'A1','amount':100,'display':[{'name':...,'contents':['X x 2']}]}.
				String bill = " {'order_no':'" + orderInfo.getOrderNo()
						+ "','amount':" + orderInfo.getAmount()
						+ ",'display':[{'name':'商品','contents':['"
						+ orderInfo.getDesc() + " x " + orderInfo.getQuantity()
						+ "']}]}";
				String URL = "https://api.clinic.example"
						+ "/service/v1/charge2/get?&doctorId="
						+ userId;
				// Any exception from the payment library is printed and the user stays on this
				// screen.
				try {
					PayActivity.CallPayActivity(this, bill, URL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setDetail(CommonResponseBean<ExpertDetailResult> beans) {
		if (beans != null) {
			if (beans.getResult() != null) {
				ExpertDetailResult bean = beans.getResult();
				// The upvote icon and count are set from the server here and afterwards changed
				// only locally by dianZan.
				isUpvoted = bean.isUpvoted();
				if (bean.isUpvoted()) {
					Drawable zanDrawable = getResources().getDrawable(
							R.drawable.yizan);
					zanDrawable.setBounds(0, 0,
							zanDrawable.getMinimumWidth(),
							zanDrawable.getMinimumHeight());
					zanNum.setCompoundDrawables(zanDrawable, null, null, null);
				} else {
					Drawable zanDrawable = getResources().getDrawable(
							R.drawable.zan);
					zanDrawable.setBounds(0, 0,
							zanDrawable.getMinimumWidth(),
							zanDrawable.getMinimumHeight());
					zanNum.setCompoundDrawables(zanDrawable, null, null, null);
				}

				upvoteNum = bean.getCount();

				zanNum.setText(upvoteNum + "");

				ExpertDetailResultInfo info = bean.getInfo();
				if (info != null) {
					com.valvoria.uya.utils.ImageUtils.imageLoader.displayImage(
							info.getHeadPicUrl(), headPic,
							ImageUtils.expertDetailOptions);
					name.setText(info.getName());
					company.setText(info.getHospitalName());
					position.setText(info.getOffice());

					// The case link is hidden when the URL is null, empty or shorter than 7
					// characters.
					if (info.getCaseListUrl() == null
							|| info.getCaseListUrl().equals("")
							|| info.getCaseListUrl().isEmpty()
							|| info.getCaseListUrl().length() < 7) {
						anli.setVisibility(View.GONE);
					} else {
						// Only URLs longer than 7 characters are stored; one of exactly 7 keeps
						// the link visible while caseListUrl keeps its previous value, possibly
						// null.
						if (info.getCaseListUrl().length() > 7) {
							caseListUrl = info.getCaseListUrl();
						}
					}

					ExpertDetailExtendInfo extendInfo = info.getExtendInfo();
					if (extendInfo != null) {
						specialty.setText(extendInfo.getSkilled());
						experience.setText(extendInfo.getExperience());
					}
				}
			}
		}
	}

	/**
	 * 请求服务的网络请求的回调
	 * 
	 * @param detail
	 */
	public void onEventMainThread(SetExpertService detail) {
		setService(detail.bean);
		isMesure = false;
		if (isDismiss) {
			mDialog.cancel();
		}
		isDismiss = true;
	}
	
	private void setService(CommonResponseBean<ExpertServiceResult> bean) {
		if (bean != null) {
			if (bean.getResult() != null) {
				ExpertServiceResult result = bean.getResult();
				List<ExpertService> products = result.getProducts();
				if (products != null) {
					// Type 1 fills the advice block and type 2 the diagnosis block; other types
					// are skipped, and if a type repeats, the last entry wins.
					for (ExpertService expertService : products) {
						if (expertService.getProductType() == 1) { // 建议
							advice.setText(expertService.getDescription());
							adviceTv.setText(expertService.getPrice()
									+ "元/次");
							advicePrice.setText("￥"
									+ expertService.getPrice());
							// The struck-through original price is written only when above 0;
							// otherwise the view keeps its earlier text.
							if (expertService.getOldPrice() > 0) {
								adviceOldPrice.setText("原价￥" + expertService.getOldPrice());
								adviceOldPrice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							}
							productId = expertService.getProductId();
							// A remaining count above 0 enables buying; 0 or less shows the
							// sold-out label and background and blocks the purchase.
							if (expertService.getRemainNum() > 0) { // 还有号
								buyAdvice.setBackgroundResource(R.drawable.youhao);
								canBuyAdvice = true;
							} else {
								buyAdvice.setText("号已抢光");
								buyAdvice
										.setBackgroundResource(R.drawable.haoyiqiangguang);
								canBuyAdvice = false;
							}
						} else if (expertService.getProductType() == 2) { // 诊断
							diagnosis.setText(expertService.getDescription());
							diagnosisTv.setText(expertService.getPrice()
									+ "元/次");
							diagnosisPrice.setText("￥"
									+ expertService.getPrice());
							if (expertService.getOldPrice() > 0) {
								diagnosisOldPrice.setText("原价￥" + expertService.getOldPrice());
								diagnosisOldPrice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							}
							diagnosisId = expertService.getProductId();
							if (expertService.getRemainNum() > 0) { // 还有号
								buyDiagnosis.setBackgroundResource(R.drawable.youhao);
								canBuyDiagnosis = true;
							} else {
								buyDiagnosis.setText("号已抢光");
								buyDiagnosis
										.setBackgroundResource(R.drawable.haoyiqiangguang);
								canBuyDiagnosis = false;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	@OnClick({ R.id.zanNum, R.id.anli, R.id.advice_ll,
			R.id.diagnosis_ll, R.id.buyAdvice, R.id.buyDiagnosis })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.zanNum:
			dianZan();
			break;
		case R.id.anli:
			toWebView();
			break;
		case R.id.advice_ll:
			tiaozhuan(ADVICE_POS);
			break;
		case R.id.diagnosis_ll:
			tiaozhuan(DIAGNOSIS_POS);
			break;
		case R.id.buyAdvice:
			buyAdvice();
			break;
		case R.id.buyDiagnosis:
			buyDiagnosis();
			break;
		}
	}

	/**
	 * Scrolls to offsets measured at the last pre-draw; before any measurement both are 0, so the
	 * view scrolls to the top.
	 */
	private void tiaozhuan(int pos) {
		switch (pos) {
		case ADVICE_POS:
			scrollView.smoothScrollTo(0, advicePos);
			break;
		case DIAGNOSIS_POS:
			scrollView.smoothScrollTo(0, diagnosisPos);
			break;
		}
	}

	private void dianZan() {
		// Icon, flag and count change at once without waiting for the server; the request carries
		// the new state as the string "true" or "false".
		if (isUpvoted) {
			isUpvoted = false;
			Drawable zanDrawable = getResources().getDrawable(R.drawable.zan);
			zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(),
					zanDrawable.getMinimumHeight());
			zanNum.setCompoundDrawables(zanDrawable, null, null, null);

			upvoteNum--;
			zanNum.setText(upvoteNum + "");
			UpvoteExpert.upvote(this, ExpertId + "", "false");
		} else {
			isUpvoted = true;
			Drawable zanDrawable = getResources()
					.getDrawable(R.drawable.yizan);
			zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(),
					zanDrawable.getMinimumHeight());
			zanNum.setCompoundDrawables(zanDrawable, null, null, null);

			upvoteNum++;
			zanNum.setText(upvoteNum + "");
			UpvoteExpert.upvote(this, ExpertId + "", "true");
		}
	}

	private void buyAdvice() {
		// A second tap while an order is pending creates another dialog and another order request.
		if (canBuyAdvice) {
			showProgressDialog();
			LoadPlaceOrder.fromNet(this, productId + "");
		} else {
			ToastUtils.show(this, "号已抢光，明天早点来");
		}
	}

	private void buyDiagnosis() {
		if (canBuyDiagnosis) {
			showProgressDialog();
			LoadPlaceOrder.fromNet(this, diagnosisId + "");
		} else {
			ToastUtils.show(this, "号已抢光，明天早点来");
		}
	}

	/**
	 * Handles only request code 100; OK and cancelled results show the "result" extra as a toast,
	 * and result 101 with "pay_successed" opens the case screen with caseId 0 and closes this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 支付页面返回处理 */
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// These three extras are read and discarded; only "result" reaches the user.
				data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				Toast.makeText(this, data.getExtras().getString("result"), Toast.LENGTH_LONG).show();
			}
			else if(resultCode==Activity.RESULT_CANCELED){
				if(data!=null){
					Toast.makeText(this, data.getExtras().getString("result"), Toast.LENGTH_LONG).show();
				}
			}
			else if(resultCode == 101)
			{
				if(data!=null)
				{
					String returnString = data.getExtras().getString("result");
					if ("pay_successed".equals(returnString)) 
					{
						Intent intent = new Intent(this, NewPersonalInfoCaseActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle=new Bundle();
						bundle.putInt("caseId", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					    finish();
					}
				}
			}
		}
	}

	private void toChatActivity() {
		getConversationId(ExpertId);
	}

	private void getConversationId(final int id) {
		// 去本地数据库查询有没有这个对话
		Conversation conversation = ConversationDao.getByOtherMembers(id + "");
		// A stored conversation with a non-empty id is used as is and the server query is skipped.
		if (conversation != null) {
			String convId = conversation.getConvId();
			if (!TextUtils.isEmpty(convId)) {
				ToChatActivity toChatActivity = new ToChatActivity();
				toChatActivity.converstaionId = convId;
				toChatActivity.id = id;
				EventBus.getDefault().post(toChatActivity);
				return;
			}
		}
		// With no IM client nothing is posted, so no chat opens.
		if (ChatUtils.imClient != null) {
			AVIMConversationQuery query = ChatUtils.imClient.getQuery();
			List<String> peerIds = new ArrayList<String>();
			peerIds.add(id + "");
			int selfId = (int) SPUtils.get(ExpertDetailsWebViewActivity.this,
					"userId", 0);
			peerIds.add(selfId + "");
			// Matches a server conversation whose members include both the expert id and the
			// current user id.
			query.containsMembers(peerIds);
			query.findInBackground(new AVIMConversationQueryCallback() {

				@Override
				public void done(List<AVIMConversation> list, AVIMException e) {
					// Errors are only printed; the event is still posted, with a null conversation
					// id when no match came back.
					if (e != null) {
						e.printStackTrace();
					}
					ToChatActivity toChatActivity = new ToChatActivity();
					toChatActivity.id = id;
					// The first match is used when several conversations contain both members.
					if (list != null && list.size() > 0) {
						toChatActivity.converstaionId = list.get(0).getConversationId();
					}
					EventBus.getDefault().post(toChatActivity);
				}
			});
		}
	}

	/**
	 * Local and server lookups both end in this event, so the chat starts on the main thread
	 * whichever path produced it.
	 */
	public void onEventMainThread(ToChatActivity toChatActivity) {
		startChatActivity(toChatActivity.id, toChatActivity.converstaionId);
	}

	private void startChatActivity(int id, String conversationId) {
		Intent intent = new Intent(this,ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The value is written and read straight back, so picShow is set to 1 here.
		SPUtils.put(context, "picShow", 1);
		picShow = (int) SPUtils.get(context, "picShow", 0);
		// The chat opens through the IM kit keyed only by the expert id, and this screen then
		// finishes.
		ECDeviceKit.getIMKitManager().startConversationActivity(id + "");
		String str = conversationId + "," + 1 + "," + 1 + "," + id;
		finish();
	}

	private void toWebView() {
		Intent intent = new Intent(ExpertDetailsWebViewActivity.this,
				PatientsCasesActivity.class);
		// caseListUrl can still be null here when setDetail has not stored a URL.
		intent.putExtra("flag", "4");
		intent.putExtra("casesUrl", caseListUrl);
		startActivity(intent);
	}

}
