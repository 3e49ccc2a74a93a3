/*
 * Shows a patient-case web page in a WebView and turns the top-right icon into a new-case or a
 * chat button, chosen by the "flag" extra. onCreate reads the "casesUrl" and "flag" extras and
 * loads the URL. initView then picks the title and icon from the flag. A tap on the icon reads ids
 * out of netUrl. Flag "0" opens NewPersonalInfoCaseActivity with the case id, and flag "1" queries
 * the IM client for a conversation with the peer and then opens the chat screen and finishes.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvoria.uya.R;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.ToChatActivity;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.SPUtils;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.util.ArrayList;
import java.util.List;

public class PatientsCasesActivity extends BaseActivity{

	@ViewInject(R.id.top_title)private TextView top_title;
	@ViewInject(R.id.back_text)private TextView back_text;
	@ViewInject(R.id.right_imageview)private ImageView rightImv;
	@ViewInject(R.id.framelayout_webview)private FrameLayout framelayout_webview;
	@ViewInject(R.id.patient_webview)private WebView patient_webview;
	@ViewInject(R.id.webview_error)private RelativeLayout webview_error;
	/**
	 * URL from the "casesUrl" extra; it is both the page shown and the only source of caseId and
	 * toId in click.
	 */
	private String netUrl;
	/**
	 * Screen mode from the "flag" extra; "0", "1" and "4" are handled in initView and click, and
	 * other values keep the layout defaults.
	 */
	private String fflag = "0";
	private final int MoreElectroCode = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patiencases_layout);
		ViewUtils.inject(this);
		fflag = "0";
		if (getIntent() != null) {
			netUrl = getIntent().getStringExtra("casesUrl");
			fflag = getIntent().getStringExtra("flag");
			// Loading only happens for a non-empty URL; without one the WebView stays blank but
			// the title and icon are still set.
			if (netUrl != null&&!netUrl.equals("")) {
				initWebViewData(netUrl);
			}
		}
		// Runs after fflag is read from the intent because every branch in initView depends on it.
		initView();
	}
	private void initView() {
		top_title.setText("患者");
		// "1" sets the message icon as background, "0" sets the new-case image as source, and "4"
		// leaves the icon as laid out and only changes the title.
		if (fflag.equals("1")) {
			rightImv.setBackgroundResource(R.drawable.icon_xiaoxi);
		}else if (fflag.equals("0")) {
			rightImv.setImageResource(R.drawable.xinjianbingli);
		}else if (fflag.equals("4")) {
			top_title.setText("服务案例");
		}
	}
	@OnClick({R.id.back_text,R.id.right_imageview})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.right_imageview://聊天/添加
			String caseId = "0";
			String toId = "0";
			if (netUrl != null&&!netUrl.equals("")) {
				// The URL is split on every "=", and trailing "&..." is cut from the pieces. For
				// "...?caseId=12&a=b&toId=34" the pieces are "...?caseId", "12&a", "b&toId" and
				// "34", so caseId is "12" and toId is "34". An id whose piece is missing (no "="
				// for caseId, fewer than three for toId) stays "0"; the parseInt calls below need
				// numeric values.
				String [] param = netUrl.split("=");
				caseId = param.length > 1 ? param[1].replaceAll("&.*$", "") : caseId;
				toId = param.length > 3 ? param[3].replaceAll("&.*$", "") : toId;
			}
			// With the URL in the example above, flag "0" passes the int 12 as "caseId"; other
			// flags than "0" and "1" do nothing on this tap.
			if (fflag.equals("0")) {
				Intent intent = new Intent(this,NewPersonalInfoCaseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("caseId", Integer.parseInt(caseId));
				intent.putExtras(bundle);
				startActivity(intent);
			}else if (fflag.equals("1")) {
				// toId stays "0" when the URL has fewer than four "=" pieces, and then no chat is
				// opened.
				if (!toId.equals("0")) {
					getConversationId(Integer.parseInt(toId));
				}
			}
			break;
		default:
			break;
		}
	}
	private void getConversationId(final int id) {
		Conversation conversation = ConversationDao.getByOtherMembers(id + "");
		if (conversation != null) {
			String convId = conversation.getConvId();
			if (!TextUtils.isEmpty(convId)) {
				ToChatActivity toChatActivity = new ToChatActivity();
				toChatActivity.converstaionId = convId;
				toChatActivity.id = id;
			}
		}
		// The server query runs only when the shared IM client exists; it asks for conversations
		// whose members include both the peer id and this user's "userId" from SPUtils (default
		// 0).
		if (ChatUtils.imClient != null) {
			AVIMConversationQuery query = ChatUtils.imClient.getQuery();
			List<String> peerIds = new ArrayList<String>();
			peerIds.add(id + "");
			int selfId = (Integer)SPUtils.get(this, "userId", 0);
			peerIds.add(selfId + "");
			query.containsMembers(peerIds);
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> list, AVIMException e) {
					// A query error is only printed; the chat screen is still opened with the peer
					// id and, when nothing matched, no conversation id.
					if (e != null) {
						e.printStackTrace();
					}
					ToChatActivity toChatActivity = new ToChatActivity();
					toChatActivity.id = id;
					if (list != null && list.size() > 0) {
						toChatActivity.converstaionId = list.get(0).getConversationId();
					}
					startChatActivity(toChatActivity.id, toChatActivity.converstaionId);

				}
			});

		}
	}
	/**
	 * Only the peer id reaches the IM kit call, which opens the conversation; finish() then
	 * removes this screen so Back does not return to it.
	 */
	private void startChatActivity(int id, String converstaionId) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ECDeviceKit.getIMKitManager().startConversationActivity(id + "");
		finish();
	}

	private void initWebViewData(String Neturl) {
		WebSettings webSettings = patient_webview.getSettings();
		// Wide viewport plus overview mode makes the page fit the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		patient_webview.loadUrl(Neturl);//加载的url
		patient_webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});

		patient_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On an error the loading frame and the WebView are hidden and the error layout
				// shown; nothing in this class shows the WebView again.
				framelayout_webview.setVisibility(View.GONE);
				patient_webview.setVisibility(View.GONE);
				webview_error.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// framelayout_webview is visible only between page start and page finish, acting
				// as the loading cover.
				framelayout_webview.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				framelayout_webview.setVisibility(View.GONE);
			}
		});
		patient_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
}
