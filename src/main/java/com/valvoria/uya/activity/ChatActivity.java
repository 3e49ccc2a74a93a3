/*
 * Runs a one-to-one chat screen. It resolves or creates an instant-messaging conversation from the
 * launching intent, pages stored messages into an XListView, and sends text, voice, image, video
 * and medical-record share messages through ChatUtils. Startup goes initView, initData,
 * initListView, then initByIntent, which leads to createConversation and then doOnGetConversation.
 * The loading dialog stays up until that path sets dismissDialog. Voice recording is driven by the
 * hold-to-speak touch listener and three Handler runnables that share the time and status fields.
 * The isChat and isConsultValid flags gate sending, and EventBus events received between onStart
 * and onStop trigger list and title refreshes.
 */
package com.valvoria.uya.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.util.Base64;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ChatMsgAdapter;
import com.valvoria.uya.adapter.ElectronicSentAdapter;
import com.valvoria.uya.adapter.PatientElectroAdapter;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.db.MyExpertDao;
import com.valvoria.uya.domain.CaseforMySendingListBean;
import com.valvoria.uya.domain.ChatActivityTopTitle;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.ConsultMember;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.ElectromedicalNewResultBean;
import com.valvoria.uya.domain.ExpertPhone;
import com.valvoria.uya.domain.MessageStatus;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.RefreshChatMsg;
import com.valvoria.uya.domain.RefreshConversationTip;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.domain.UserInfo;
import com.valvoria.uya.domain.UserInfoRequest;
import com.valvoria.uya.domain.UserInfos;
import com.valvoria.uya.domain.UserType;
import com.valvoria.uya.domain.VedioResponse;
import com.valvoria.uya.listenner.ChatTextWatcher;
import com.valvoria.uya.listenner.CheckConsultValidCallback;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.JsonRequest;
import com.valvoria.uya.net.PatientLoad;
import com.valvoria.uya.net.UploadFile;
import com.valvoria.uya.net.handler.NetHandler;
import com.valvoria.uya.photo.util.FileUtils;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.utils.CharacterParser;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.ConsultUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.KeyboardUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.NotificationUtils;
import com.valvoria.uya.utils.PinyinComparator;
import com.valvoria.uya.utils.RecordUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.view.PlayButton;
import com.valvoria.uya.view.xlistview.XListView;
import com.yuntongxun.kitsdk.ECDeviceKit;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Implements CheckConsultValidCallback so that ConsultUtils can report the consultation check
 * result back through onValid and notValid, which set isConsultValid.
 */
public class ChatActivity extends BaseActivity implements CheckConsultValidCallback {

    /**
     * Indexes into the buttons array used by switchButton; initData must store send, voice_button
     * and keyboard_button at exactly these positions.
     */
    private static final int BUTTON_SEND = 0;
    private static final int BUTTON_VOICE = 1;
    private static final int BUTTON_KEYBOARD = 2;

    @ViewInject(R.id.timing)
	private RelativeLayout timing;
	@ViewInject(R.id.text_timing)
	private TextView text_timing;
	
    @ViewInject(R.id.send_failure)
    private RelativeLayout send_failure;

    @ViewInject(R.id.volume)
    private ImageView volume;

    @ViewInject(R.id.del_re)
    private RelativeLayout del_re;

    @ViewInject(R.id.voice_rcd_hint_rcding)
    private RelativeLayout voice_rcd_hint_rcding;

    @ViewInject(R.id.relative_photo)
    private RelativeLayout relative_photo;
	
	/**
	 * Written only by ACTION_MOVE in the hold-to-speak listener and read on ACTION_UP;
	 * RELEASE_TO_CANCEL there discards the recording instead of sending it.
	 */
	private int status;//判断手指滑动状态
	/**
	 * True means the next tap on the picture button opens the photo panel; each tap flips it.
	 */
	private boolean flags = true;
	public static final int SLIDE_UP_TO_CANCEL = 0;
	public static final int RELEASE_TO_CANCEL = 1;
	/**
	 * Request codes for onActivityResult. The gallery uses 0, the camera 4, the video picker 5,
	 * RefressMsgCode is 11, and the new-case screen uses 12.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	public static final int SELECT_VIDEO = 5;
	@ViewInject(R.id.end)
	private ImageView end;

    @ViewInject(R.id.holddown_speak)
    private ImageButton holddown_speak;//长按说话

    @ViewInject(R.id.voice_button)
    private Button voice_button;

    @ViewInject(R.id.keyboard_button)
    private Button keyboard_button;//键盘按钮

    @ViewInject(R.id.send)
    private Button send;
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.back_text)
	private TextView back_text;
	@ViewInject(R.id.right_imageview)
	private ImageView right_imageView;

    @ViewInject(R.id.more_layout)
    private RelativeLayout more_layout;

    @ViewInject(R.id.callme)
    private ImageButton callme;

    @ViewInject(R.id.callme2)
    private ImageButton callme2;

    @ViewInject(R.id.callme_id)
    private TextView callme_id;

    @ViewInject(R.id.callme_id2)
    private TextView callme_id2;

    @ViewInject(R.id.sending_electromedicals)
	private ImageButton sending_electromedicals;//已经发送的病历
	@ViewInject(R.id.sending_id)
	private TextView sending_id;
	@ViewInject(R.id.creating_electromedicals)
	private ImageButton creating_electromedicals;//待创建或完成的病历
	@ViewInject(R.id.creating_id)
	private TextView creating_id;
	@ViewInject(R.id.send_video_btn)
	private ImageButton send_video_btn;
	@ViewInject(R.id.send_video_id)
	private TextView send_video_id;

	@ViewInject(R.id.editText)
    private EditText editText;

    @ViewInject(R.id.rcChat_popup)
    private View rcChat_popup;

    @ViewInject(R.id.listView)//动态加载listview
    private XListView listView;
    /**
     * Filled asynchronously by LoadData; MySendOnItemClickListener indexes it with the list
     * position minus one to skip the XListView header.
     */
    private List<CaseforMySendingListBean.CasesforMySendingInfo> mDatas;
    private List<Patient> mCreateDatas;
    /**
     * Adapter index of the last tapped row, already shifted for the header; the RefreshChatMsg
     * handler relies on it pointing at an audio message.
     */
    private int clickedItemPosition;
    private ChatMsgAdapter adapter;
    private ElectronicSentAdapter electronicSentAdapter;
    private PatientElectroAdapter createAdapter;

    private Conversation conversationLocal;
    private AVIMConversation conversation;

    private RecordUtils recordUtils;
    /**
     * startVoiceT comes from SystemClock.currentThreadTimeMillis, which counts thread time rather
     * than wall time; here it only builds voiceName.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;//语音留言； 

    private String convId;
    /**
     * Voice length in whole seconds, set by sendVoice to 60 minus the remaining countdown and
     * raised to 1 when that gives 0.
     */
    private int duration = 1;//语音时长（秒）
    
	/**
	 * Milliseconds between volume-meter samples taken by mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;
	
	/**
	 * Static application context, used to build NotificationUtils and in setTopTitle to read the
	 * picShow preference.
	 */
	private static Context context = MyApplication.mContext;
    private NotificationUtils noti;
	
	/**
	 * Recording countdown in seconds. It is reset to 60 on ACTION_DOWN and decremented once a
	 * second by timingRunanble; at 0 the recording is sent automatically.
	 */
	private int time = 60;
	private InputMethodManager imm;

    private Handler mHandler = new Handler();

    /**
     * Paging state for refreshMessageView. pageIndex counts the pages loaded, and offset is the
     * store position of the next older page, set to pageIndex * pageSize after each full page.
     */
    private int pageSize = 10;
    private int pageIndex;
    private int offset;
    
    private CharacterParser characterParser = new CharacterParser();
	private PinyinComparator pinyinComparator;

    /**
     * 0 means not yet checked, 1 valid, 2 not valid. Only 2 blocks sending, and only while
     * consultMember is non-null.
     */
    private int isConsultValid = 0;

    private Dialog dialog;
    private Dialog sendDialog;
    private Dialog createDialog;
    /**
     * Set once the conversation is resolved or creation is abandoned. onStart checks it because
     * the loading dialog is created after initByIntent and may still be showing when the
     * conversation was already found.
     */
    private boolean dismissDialog;
    /**
     * Id of the other party. It comes from the intent's fromId extra and can be replaced by the
     * fourth comma field of the extra string.
     */
    private int fromId;
    private String expertPhone;
    private String userPhone;
    private int picShow;
    private XListView electronic_listview;
    private XListView create_electromedical_listview;
    /**
     * Request code used for PersonalInfoCasesActivity; a RESULT_OK reply reloads the message list.
     */
    private final int RefressMsgCode = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here matters. ViewUtils.inject must run before initView touches injected
		// fields, and initListView must create the adapter before initByIntent, because an
		// existing conversation is resolved synchronously and immediately calls
		// refreshMessageView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
        ViewUtils.inject(this);

        initView();

        initData();

        initListView();

        initByIntent(getIntent());

        // The dialog is created and shown after initByIntent. If the conversation was resolved
        // synchronously, the dismiss in doOnGetConversation found it null, so onStart hides it
        // using dismissDialog.
        dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setContentView(R.layout.loading_page_loading);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// A dimAmount of 0 together with FLAG_DIM_BEHIND keeps the window behind fully visible
		// while the loading dialog is up.
		lp.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each create call yields a separate AlertDialog; both stay empty until popElectroDialog
        // or popCreateElectroDialog sets their content view.
        sendDialog = builder.create();
        createDialog = builder.create();
        
        //清除通知栏的消息
        noti = new NotificationUtils(context, 19892015);
        noti.clear();
	}
	
	private void initView() {

		right_imageView.setBackgroundResource(R.drawable.chat_more);
        rcChat_popup = findViewById(R.id.rcChat_popup);

        recordUtils = RecordUtils.getInstance();

		pinyinComparator = new PinyinComparator();
        // The InputMethodManager is kept so that opening the photo panel can force the soft
        // keyboard closed.
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
	
	private void initData() {

		//给按钮赋值
		buttons = new Button[3];
        buttons[BUTTON_SEND] = send;
        buttons[BUTTON_VOICE] = voice_button;
        buttons[BUTTON_KEYBOARD] = keyboard_button;
        
        //长按说话事件
        initButtonTouch();

        // On every edit, non-empty text leaves only the Send button visible and empty text leaves
        // only the Voice button. clearEditText after a send therefore brings the Voice button
        // back.
        new ChatTextWatcher(editText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    switchButton(BUTTON_SEND);
                } else {
                    switchButton(BUTTON_VOICE);
                }
            }
        };
	}

    private void initListView() {
        // Pull-to-refresh stays off until refreshMessageView gets a full page, which means older
        // messages may exist; load-more is never enabled here.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new MyIXListViewListener());

        AdapterView.OnItemClickListener listener = new MyOnItemClickListener();

        listView.setOnItemClickListener(listener);
        adapter = new ChatMsgAdapter(this);
        listView.setAdapter(adapter);
    }
    
    /**
     * Posts doctorId, caseId and expertId as form fields to forward a finished case to the expert.
     * Only when the JSON errcode equals 0 is the case list hidden and a share message sent into
     * the chat; a parse error only prints a stack trace.
     */
    private void sendToExpertElectroMedicalLists(final CaseforMySendingListBean.CasesforMySendingInfo casesforMySendingInfo){
    	AsyncHttpClient aClient = new AsyncHttpClient();
	    String url = "https://api.clinic.example/service/v1/caseHistory/sent2expert";
	    RequestParams params = new RequestParams();
	    int DoctorId = (Integer) (SPUtils.get(this, "userId", 0));
	    params.put("doctorId", DoctorId + "");
	    params.put("caseId", casesforMySendingInfo.getCaseId() + "");
	    params.put("expertId", fromId + "");
	    aClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                	JSONObject jsonObject = new JSONObject(content);
                    Object errcode = jsonObject.get("errcode");
                    if (errcode.equals(0)) {
                    	Toast.makeText(ChatActivity.this, "转发成功", Toast.LENGTH_SHORT).show();			
                    	electronic_listview.setVisibility(View.GONE);
                    	onSendElectroMedicalLists(casesforMySendingInfo);
                    
                    }
                    else{
                    	Toast.makeText(ChatActivity.this, "转发失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Loads one page of stored messages at the current offset and prepends it. For example, with
     * pageSize 10 a first call gets 10, so pageIndex becomes 1, offset 10 and pull is enabled. A
     * pull that then returns 4 sets pageIndex to 2 and disables pull, leaving offset at 10. A null
     * result changes nothing at all.
     */
    public void refreshMessageView(boolean isNeedClear) {
        List<AVIMTypedMessage> list = ChatUtils.loadLocalMsgByConvId(conversation.getConversationId(), pageSize, offset);

        if (list != null) {
            pageIndex++;
            if (list.size() < pageSize) {
                listView.setPullRefreshEnable(false);
            } else {
                listView.setPullRefreshEnable(true);
                offset = pageIndex * pageSize;
            }

            if (list.size() > 0) {
                // Clearing happens only when the list has something to replace, so an empty page
                // never blanks the current messages.
                if (isNeedClear) adapter.clear();
                adapter.addAll(0, list);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }else{
                listView.setPullRefreshEnable(false);
            }
        }
    }

    /**
     * Restarts paging from the newest page, replaces the adapter contents, then scrolls to the
     * last row. It is called after every send and on incoming-message events.
     */
    public void refreshMessageView() {
        pageIndex = 0;
        offset = 0;
        refreshMessageView(true);
        listView.setSelection(adapter.getCount());
    }

	//身份id，身份类型，聊天是否开通了服务,用户Id
	private String userType ="0";

    private String ext;

    /**
     * When 1, the picture, send, voice and more-menu buttons show a service-expired toast instead
     * of acting. It is set when the third extra field is "2" and cleared when fromId or the
     * signed-in user id is 1.
     */
    private int isChat=0;
    /**
     * The extra is null, a bare conversation id, or a comma list of convId, userType, expiry flag
     * and optional other-party id. For example, "abc,0,2,57" gives convId abc, userType "0",
     * isChat 1 and fromId 57. The comma form needs at least three fields because test[2] is read
     * unconditionally.
     */
    private void initByIntent(Intent intent){
        String extra = intent.getStringExtra("extra");
        fromId = intent.getIntExtra("fromId", 0);
        // getExpertPhone builds its URL from the intent's fromId here, before a fourth extra field
        // can replace it.
        if(fromId!=0){
        	getExpertPhone();
        }
        if(extra==null){
            convId = null;
        }
        else if(extra.indexOf(",")==-1){
            convId = extra;
        }
        else{
            String[] test = extra.split(",");
            convId = test[0];
            userType = test[1];
            if(test[2].equals("2")){
            	isChat=1;
            }
            int userId = SPUtils.getDefaultSP().getInt("userId", 0);
			// This check sees the intent's fromId, because the override from the fourth field
			// happens on the following lines.
			if(fromId==1 || userId==1){
				isChat=0;
			}
            if(test.length>3 && test[3]!=null && test[3].length()>0){
                fromId = Integer.parseInt(test[3]);
            }
        }
        // Without an id in the intent, an existing local conversation with this member is reused.
        // Otherwise createConversation makes a new one.
        if(convId==null && ConversationDao.getByOtherMembers(fromId+"")!=null){
            convId = ConversationDao.getByOtherMembers(fromId+"").getConvId();
        }
        createConversation(convId, fromId);
    }
    
    /**
     * Fetches two phone records with the same response type. MyHandler is given phoneType 0 for
     * the other party's record and 1 for the signed-in user's, which decides whether expertPhone
     * or userPhone receives the decoded value.
     */
    private void getExpertPhone(){
    	String url = "https://api.clinic.example/service/v1/doctor/m/"+fromId;
    	String urls = "https://api.clinic.example/service/v1/doctor/m/"+SPUtils.getDefaultSP().getInt("userId", 0);
		Type type = new TypeToken<CommonResponseBean<ExpertPhone>>(){}.getType();
		FormRequest.get(this, url, new MyHandler(type, 0));
		FormRequest.get(this, urls, new MyHandler(type, 1));
    }
    
    /**
     * Reads the conversation from the local database and does nothing if it is absent. Doctor-type
     * conversations get a doctor suffix and may open the photo panel when the picShow preference
     * is 1. User type 3 gets its own suffix and has the more icon and all extra action buttons
     * hidden.
     */
    private void setTopTitle(String convId){
        Conversation conv = ConversationDao.getById(convId);
        if (conv != null ) {
        	if(conv.getUserType()==1 || conv.getUserType()==2 || userType.equals("1")){
        		top_title.setText(conv.getName() + "(医生)");
				picShow = (Integer) SPUtils.get(ChatActivity.this.context, "picShow", 0);
				if (picShow == 1) {
					relative_photo.setVisibility(View.VISIBLE);
				}
        	}
        	else{
        		if(conv.getUserType()==3){
        			top_title.setText(conv.getName()+"(微信)");
        		}
        		else{
        			top_title.setText(conv.getName());
        		}
        	}

            if (conv.getUserType() == 3) {
                right_imageView.setVisibility(View.GONE);
                sending_electromedicals.setVisibility(View.GONE);
                sending_id.setVisibility(View.GONE);
                creating_electromedicals.setVisibility(View.GONE);
                creating_id.setVisibility(View.GONE);
                callme.setVisibility(View.GONE);
                callme_id.setVisibility(View.GONE);
                callme2.setVisibility(View.GONE);
                callme_id2.setVisibility(View.GONE);
				send_video_btn.setVisibility(View.GONE);
				send_video_id.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Logs the IM client in lazily when a user id is stored, and leaves the screen if still no
     * client exists. It then either opens the conversation by id synchronously, or asynchronously
     * creates a two-member conversation of fromId and the current user. When neither id is
     * available it closes with an error toast.
     */
    private void createConversation(String convId, final int fromId){
    	int userId = SPUtils.getDefaultSP().getInt("userId", 0);
        if(ChatUtils.imClient==null && userId!=0){
            ChatUtils.loginLeanCloud(userId);
        }
        if(ChatUtils.imClient==null){
            ToastUtils.show(this, "请退出并重新登陆聊天服务器");
            dismissDialog = true;
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            finish();
            return;
        }
        if(!CheckUtils.isEmptyString(convId)){
            conversation = ChatUtils.imClient.getConversation(convId);
            doOnGetConversation(fromId, conversation);
        }
        else if(fromId!=0 && userId!=0){
            ArrayList<String> conversationMembers = new ArrayList<>();
            conversationMembers.add(fromId + "");
            conversationMembers.add(userId + "");
            HashMap<String, Object> attributes = new HashMap<>();
            // The creation callback runs after the dialog is shown, so each failure path here
            // dismisses the dialog itself before finishing.
            ChatUtils.imClient.createConversation(conversationMembers, attributes, new AVIMConversationCreatedCallback() {
                @Override
                public void done(AVIMConversation avimConversation, AVIMException e) {
                    if(avimConversation!=null){
                        doOnGetConversation(fromId, avimConversation);
                    }
                    if (e != null) {
                        e.printStackTrace();
                        dismissDialog = true;
                        ToastUtils.show(ChatActivity.this,"创建会话失败[网络错误]");
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        finish();
                    }
                }
            });
        }
        else{
            dismissDialog = true;
            ToastUtils.show(this,"创建会话失败[无法获取会话成员信息]");
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            finish();
        }
    }

    /**
     * Makes the resolved conversation current, including ChatUtils.conversation. It stores a local
     * record if none exists (saveConversation then sets the title later) or sets the title
     * directly, loads the first message page, starts the consultation check and zeroes the unread
     * count.
     */
    private void doOnGetConversation(int fromId, AVIMConversation avimConversation){

        dismissDialog = true;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        conversation = avimConversation;
        convId = conversation.getConversationId();
        ChatUtils.conversation = conversation;

        if(ConversationDao.getById(conversation.getConversationId())==null){
            saveConversation(fromId + "");
        }else{
            setTopTitle(conversation.getConversationId());
        }

        refreshMessageView();
        checkConsultValid();

        // With a known other party, the unread count is reset through the overload that also takes
        // the member id; otherwise only the conversation id is used.
        if (fromId > 0) {
            String oth = String.valueOf(fromId);
            ConversationDao.setUnreadNum(conversation.getConversationId(), oth, 0);
        } else {
            ConversationDao.setUnreadNum(conversation.getConversationId(), 0);
        }
    }

    /**
     * Builds the local record in the conversationLocal field, because MyNetHandler fills in name,
     * picture and user type and saves it when the user-info reply arrives. Nothing is fetched when
     * oth is empty.
     */
    private void saveConversation(String oth){
        conversationLocal = new Conversation();
        String convId = conversation.getConversationId();

        conversationLocal.setConvId(convId);
        conversationLocal.setGroup(false);
        conversationLocal.setOtherMembers(oth);

        if(TextUtils.isEmpty(conversationLocal.getName())||TextUtils.isEmpty(conversationLocal.getPicUrl())) {
            if (!TextUtils.isEmpty(oth))
                UpdateConversationDB(oth);
        } else {
            ConversationDao.saveOrUpdate(conversationLocal);

            setTopTitle(conversation.getConversationId());
        }
    }

    /**
     * Sends a "get users info" JSON request for the comma-free member id in oth; MyNetHandler
     * handles the reply.
     */
    public void UpdateConversationDB(String oth){
        UserInfoRequest p = new UserInfoRequest();
        p.setuIds(oth);
        CommonRequestBean<UserInfoRequest> crb = new CommonRequestBean<>("get users info");
        crb.setP(p);
        JsonRequest.post(crb, new MyNetHandler());
    }
	
	//发布动态；语音或电子病历；
	@OnClick({R.id.send, R.id.picture, R.id.end, R.id.back_text, R.id.right_imageview, R.id.end_talk_layout, R.id.editText, R.id.electromedical_layout,
			R.id.local_photo, R.id.taking_photo, R.id.sending_electromedicals, R.id.creating_electromedicals, R.id.voice_button, R.id.keyboard_button, R.id.callme, R.id.callme2, R.id.send_video_btn})
	public void onClick(View view) {
		// Buttons that post content or open the more menu check isChat first and return early with
		// a centered toast. Back, keyboard switch, photo sources, case dialogs and end are not
		// gated.
		switch (view.getId()) {
			case R.id.end_talk_layout:
				onEndTalk();
				break;
			case R.id.electromedical_layout:
				electroMedicalList();
				break;
			case R.id.picture:
				if(isChat==1){
					Toast toast=Toast.makeText(ChatActivity.this, "专家服务已过期", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					return;
				}
				// Opening the panel also hides the soft keyboard so the two do not overlap;
				// closing only hides the panel.
				if (flags) {
					relative_photo.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
					flags = false;
				} else {
					relative_photo.setVisibility(View.GONE);
					flags = true;
				}
				break;
			case R.id.editText:
				if(relative_photo.getVisibility()==View.VISIBLE){
					relative_photo.setVisibility(View.GONE);
				}
				break;
			case R.id.send:
				if(isChat==1){
					Toast toast=Toast.makeText(ChatActivity.this, "专家服务已过期", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					return;
				}
				onSend();
				break;
			case R.id.voice_button:
				if(isChat==1){
					Toast toast=Toast.makeText(ChatActivity.this, "专家服务已过期", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					return;
				}
				// Switches to voice input. It hides the keyboard, shows the keyboard button as the
				// way back, and replaces the text field with the hold-to-speak button.
				KeyboardUtils.dissJP(this);
				switchButton(BUTTON_KEYBOARD);
				holddown_speak.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				break;
			case R.id.keyboard_button:
				switchButton(BUTTON_VOICE);
				holddown_speak.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				break;
			case R.id.local_photo:
				ImageUtils.pickPicture(this, 0);
				break;
			case R.id.taking_photo:
				ImageUtils.photo(this, SELECT_PIC_BY_TACK_PHOTO);
				break;
			case R.id.sending_electromedicals:

			    popElectroDialog();
				
				break;
				
			case R.id.creating_electromedicals:
				popCreateElectroDialog();
				break;

			case R.id.send_video_btn:
				ImageUtils.pickVideo(this, SELECT_VIDEO);
				break;
				
			case R.id.end:
				onEnd();
				break;
			case R.id.back_text:
                // Zeroes the unread count and removes this screen from ActivityStackUtil before
                // finishing, the same steps as the hardware back key.
                ConversationDao.setUnreadNum(convId, 0);
                ActivityStackUtil.getInstance().removeActivity(this);
				finish();
				break;
			case R.id.right_imageview:
				if(isChat==1){
					Toast toast=Toast.makeText(ChatActivity.this, "专家服务已过期", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					return;
				}
				// isPop mirrors whether the more-actions layout is visible, so each tap toggles
				// it.
				if(isPop==false){
					more_layout.setVisibility(View.VISIBLE);
					isPop=true;
				}else{
					more_layout.setVisibility(View.GONE);
					isPop=false;
				}

				break;
			default:
				break;
		}
	}
	
	private void electroMedicalList(){
		popElectroDialog();
	}
	
	/**
	 * Posts an empty form to an endpoint whose path carries the signed-in user id and fromId. The
	 * only outcome shown is a toast chosen by whether errcode equals 0.
	 */
	private void onEndTalk(){
		int DoctorId = (Integer) (SPUtils.get(this, "userId", 0));
		String url = "http://api.clinic.example/service/v1/conv/end/"+DoctorId+"/"+fromId;
		AsyncHttpClient aClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
	    aClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                	JSONObject jsonObject = new JSONObject(content);
                    Object errcode = jsonObject.get("errcode");
                    if (errcode.equals(0)) {
                    	Toast.makeText(ChatActivity.this, "结束对话成功", Toast.LENGTH_SHORT).show();			
                    
                    }
                    else{
                    	Toast.makeText(ChatActivity.this, "结束对话失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
	}

    /**
     * Shows the dialog before sizing it to 65% of display width and 35% of height and before
     * setting a freshly inflated view, so each opening rebuilds the list. The add image requests a
     * new case id and opens NewPersonalInfoCaseActivity with request code 12, closing this dialog
     * only when a result object came back.
     */
    private void popCreateElectroDialog(){
    	
		 RelativeLayout appView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.create_electromedicallist,null);
	     createDialog.show();
	     Window dialogWindow = createDialog.getWindow();
	     WindowManager m = getWindowManager();
	     Display d = m.getDefaultDisplay();
	     dialogWindow.setLayout((int) (d.getWidth() * 0.65), (int) (d.getHeight() * 0.35));
	     createDialog.getWindow().setContentView(appView);
	     create_electromedical_listview = (XListView) appView.findViewById(R.id.electronic_listview);
	     ImageView moreImageView = (ImageView) appView.findViewById(R.id.createImage);
	     create_electromedical_listview.setPullRefreshEnable(false);
	     create_electromedical_listview.setPullLoadEnable(false);
	     
	     create_electromedical_listview.setOnItemClickListener(new MyCreateOnItemClickListener());
	     
	     moreImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  
					String url = "http://api.clinic.example/service/v1/caseHistory/new/"+SPUtils.get(ChatActivity.this, "userId", 0);					    
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					FormRequest.post(ChatActivity.this, url, parameters, new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							super.onSuccess(statusCode, headers, content);						
						 ElectromedicalNewResultBean applyForNewElectroBean = GsonUtils.getData(content, ElectromedicalNewResultBean.class);
						 if(applyForNewElectroBean!=null){
							 if(applyForNewElectroBean.getErrcode() == 0) {
								 if(applyForNewElectroBean.getResult() != null) {
									 Intent intent = new Intent(ChatActivity.this, NewPersonalInfoCaseActivity.class);	 
								     Bundle bundle = new Bundle();
								     bundle.putInt("caseId", applyForNewElectroBean.getResult().getCaseId());
								     bundle.putString("clickURL",applyForNewElectroBean.getResult().getUrl());
								     bundle.putInt("fromId", fromId);
								     intent.putExtras(bundle);	                  
								     // Request code 12 makes onActivityResult reload the message
								     // list when that screen returns RESULT_OK.
								     startActivityForResult(intent, 12);	 
								     createDialog.cancel();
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
	});

	     LoadPatientData();
    }
    /**
     * Loads the patient list through PatientLoad and keeps only patients with a non-empty premark.
     * Each gets an index letter from the first pinyin letter of that name; for example, a name
     * whose pinyin starts with "z" gets "Z", and a non-letter start gets "#". The list is then
     * sorted with pinyinComparator and bound to a new adapter.
     */
    private void LoadPatientData(){
        PatientLoad pl = new PatientLoad();
        String infoStr = "get doc pats";
        mCreateDatas = pl.load(0, infoStr, Patient.class);
        if (mCreateDatas != null) {
            List<Patient> datas = new ArrayList<>();
            for(Patient p : mCreateDatas) {
                if(!TextUtils.isEmpty(p.getPremark())) {
                    datas.add(p);
                }
            }
            mCreateDatas = datas;

            for(Patient pv : mCreateDatas){
                String name = pv.getPremark();
                if (TextUtils.isEmpty(name)) return;
                String pingyin = this.characterParser.getSelling(name);
                String sortString = pingyin.substring(0, 1).toUpperCase();

                if(sortString.matches("[A-Z]")){
                    pv.setSortLetters(sortString.toUpperCase());
                }else{
                    pv.setSortLetters("#");
                }
            }
            // Sorting is skipped for zero or one entry, where order cannot change.
            if (mCreateDatas.size() > 1) Collections.sort(mCreateDatas, pinyinComparator);

            createAdapter = new PatientElectroAdapter(ChatActivity.this, mCreateDatas,R.layout.item_contactor_listview);
            create_electromedical_listview.setAdapter(createAdapter);
        }
    }


    /**
     * Opens the sent-cases dialog with the same sizing and rebuilt view as the create dialog. The
     * list stays empty until LoadData's request returns.
     */
    private void popElectroDialog(){
    	
   	 RelativeLayout appView = (RelativeLayout) LayoutInflater.from(this)
				 .inflate(R.layout.completed_electromedicallist,null);
     sendDialog.show();
     Window dialogWindow = sendDialog.getWindow();
     WindowManager m = getWindowManager();
     Display d = m.getDefaultDisplay();
     dialogWindow.setLayout((int) (d.getWidth() * 0.65), (int) (d.getHeight() * 0.35));
     sendDialog.getWindow().setContentView(appView);
     electronic_listview = (XListView) appView.findViewById(R.id.electronic_listview);

     electronic_listview.setPullRefreshEnable(false);
     electronic_listview.setPullLoadEnable(false);
     
     electronic_listview.setOnItemClickListener(new MySendOnItemClickListener());

   	    LoadData();

   }
    
    
    
    /**
     * Fetches the signed-in doctor's cases. A new adapter is bound only when errcode is 0 and the
     * result is non-empty, so a failed or empty reply leaves the list blank.
     */
    private void LoadData(){
    	  AsyncHttpClient aClient = new AsyncHttpClient();
   	      String url = "https://api.clinic.example/service/v1/doctorCase/list?doctorId="+SPUtils.get(ChatActivity.this, "userId", 0);	 
  		  aClient.get(url, new AsyncHttpResponseHandler() {
  		  @Override
  		  public void onSuccess(String content) {
  		   	   CaseforMySendingListBean beanIfon = GsonUtils.getData(content, CaseforMySendingListBean.class);
  		   	   if (beanIfon.getErrcode() == 0) {		   		  
  		   		   mDatas = beanIfon.getResult();		
  		   		   if (mDatas!=null){
  		   			   int sizes = mDatas.size();
  		   		   }
  		   		   if (mDatas!=null && mDatas.size()>0){
  		   		         electronicSentAdapter = new ElectronicSentAdapter(ChatActivity.this, mDatas, R.layout.electronic_listview_sent_item);				               		 
  		   		         electronic_listview.setAdapter(electronicSentAdapter);
  		       		  
  		   	    	}
  		           		   
  	           }
  		   		   
  		   	   super.onSuccess(content);
  	        }

  		    @Override
  		    public void onFailure(Throwable error, String content) {
  		        super.onFailure(error, content);
  		    }
  		  });
    }
    
    
	//tonggle 'voice' button and 'send' button
	private Button[] buttons;

	/**
	 * Empty text returns at once. Without a conversation nothing happens and the text is kept. A
	 * failed consultation check shows a toast and also keeps the text. Otherwise the text is sent
	 * and the field cleared.
	 */
	private void onSend() {
		String content = editText.getText().toString();
		if(TextUtils.isEmpty(content)){
			return;
		}
		else if(CheckUtils.isNull(conversation)){

		}
        else if(consultMember!=null && isConsultValid == 2){
            ToastUtils.show(this,"服务不在有效期内，请咨询优牙小秘书");
        }
        else{
			AVIMTextMessage textMsg = createTextMessage(content);
			sendMessage(textMsg);
			clearEditText();
		}
	}
	
	/**
	 * Makes exactly the chosen button visible and hides the other two.
	 */
	private void switchButton(int buttonIndex) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttonIndex == i) {
                buttons[i].setVisibility(View.VISIBLE);
            } else {
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

	private ConsultMember consultMember;
	/**
	 * Runs only when the signed-in role is Doctor and the other party is in the local expert
	 * table. In that case it creates consultMember and starts an asynchronous check that ends in
	 * onValid or notValid. In every other case consultMember stays null, so isConsultValid never
	 * blocks sending.
	 */
	public void checkConsultValid(){
        int role = (Integer) (SPUtils.get(this, "userType", 0));
        MyExpert mExpert = MyExpertDao.getById(fromId+"");
        if(role == UserType.Doctor.getValue() && mExpert!=null)
        {
            int expertId = fromId;
            int doctorId = (Integer) (SPUtils.get(this, "userId", 0));
            consultMember = new ConsultMember();
            consultMember.setExpertId(expertId);
            consultMember.setDoctorId(doctorId);
            ConsultUtils.checkConsultValid(expertId,doctorId,this);
        }
	}
	
	private AVIMTextMessage createTextMessage(String text) {
		AVIMTextMessage txtMsg = new AVIMTextMessage();
		txtMsg.setText(text);
		return txtMsg;
	}
	
	/**
	 * The varargs paths are forwarded unchanged to ChatUtils.sendAVMessage; text messages pass
	 * none.
	 */
	public void sendMessage(AVIMTypedMessage message,String... localPath) {
        ChatUtils.sendAVMessage(message, localPath);
	}
	
	/**
	 * These overloads only pick the ChatUtils storage method matching the message type, so the new
	 * message appears in the next local page load.
	 */
	private void saveMessageToLocal(AVIMTextMessage message) {
        ChatUtils.saveTipTextMsgToLoacl(message);
	}
	
	private void clearEditText() {
		editText.setText("");
	}

    private void saveMessageToLocal(AVIMImageMessage message,String path){
        ChatUtils.saveImageMsgToLoacl(message, path);
    }

    private void saveMessageToLocal(MyVedioMessage message,String path){
        ChatUtils.saveVideoMsg2Local(message, path);
    }

    private void saveSendElectroMsgToLocal(SendElectroMessage message,String path){
        ChatUtils.saveSendElectroMsgToLoacl(message, path);
    }

    private void saveMessageToLocal(AVIMAudioMessage message,String path){
        ChatUtils.saveAudioMsgToLoacl(message, path);
    }

    private boolean isPop;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


        String localPath = null;
        long duration = 0;

        // 4 marks an image result and 5 a video result; only the video branch changes it.
        int msgType = 4;
        // Every branch, including the refresh codes 11 and 12, runs only on RESULT_OK; a cancelled
        // picker leaves localPath null and nothing is sent.
        if (resultCode == RESULT_OK) {

            if (requestCode == 0) {
                if (data == null) {
                    Toast.makeText(this,"选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri uri = data.getData();
                LogUtils.d(uri.toString());
                localPath = ImageUtils.getImageAbsolutePath(this, uri);
            }
			if (requestCode == RefressMsgCode) {
                refreshMessageView();
			}
			if (requestCode == 12) {
                refreshMessageView();
			}
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
				
				String fileName = String.valueOf(System.currentTimeMillis());    
				// The camera writes to a fixed file in external storage, which is read back
				// downscaled with 120, 120 passed to the compressor and saved under a timestamp
				// name.
				Bitmap bitmap = ImageUtils.compressImageFromFileStream(Environment.getExternalStorageDirectory() + "/workupload.JPEG", 120, 120);   
				if (bitmap != null) {
					FileUtils.saveBitmap(bitmap, fileName); 
					bitmap.recycle();
					localPath = FileUtils.SDPATH + fileName + ".JPEG"; // 保存的路径 JPEG
				}
			}
            if (requestCode == SELECT_VIDEO) {
                msgType = 5;
                if (data == null) {
                    Toast.makeText(this,"选择视频文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri videoUri = data.getData();
                Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                long videoSize = cursor.getLong(column_index);
                cursor.close();
                // Videos over 95 MiB (99,614,720 bytes) are rejected before any path lookup or
                // upload.
                if (videoSize > 95 * 1024 * 1024) {
                    ToastUtils.show(this, "选择文件过大！");
                    return;
                }
			    localPath = ImageUtils.getFileAsulotionPath(this, videoUri);
            }
        }
		if(!TextUtils.isEmpty(localPath) && requestCode == SELECT_VIDEO){
			// The extension is the last three characters of the path and is kept in the field used
			// by the upload URL. For example, "clip.mp4" gives "mp4", while "clip.mpeg" gives
			// "peg" and is rejected.
			ext=localPath.substring(localPath.length()-3,localPath.length());
			if(ext.equals("mp4")||ext.equals("3gp")||ext.equals("avi")){
			}else{
				Toast.makeText(this, "只能选择mp4,3gp,avi等视频文件", Toast.LENGTH_LONG).show();
				return;
			}

			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			retr.setDataSource(localPath);
			String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The retriever reports milliseconds; for example, "125400" becomes 125 seconds.
			duration = Long.parseLong(time)/1000;

			 onPictureOrVideo(localPath, msgType, duration);

		} else if(!TextUtils.isEmpty(localPath)){
            onPictureOrVideo(localPath, msgType, duration);
		}
	}

    /**
     * Sends nothing without a conversation or after a failed consultation check. A video is
     * uploaded first and stored locally with sending status, and UploadMp4Handler sends it once
     * the server returns a URL. An image is sent and stored at once. Either way the list reloads.
     */
    private void onPictureOrVideo(String localPath,int msgType,long duration){
        if(conversation!=null) {
            if(consultMember!=null && isConsultValid == 2){
                ToastUtils.show(this, "无法从服务器获取到您的购买记录，请确认已购买专家咨询服务");
            }
            else{
                try {
                    if (msgType == 5) {
                        MyVedioMessage videoMessage = new MyVedioMessage();
                        Map<String, Object> attr = new HashMap<>();
                        attr.put("from", (Integer) (SPUtils.get(this, "userId", 0)));
                        attr.put("url", localPath);
                        attr.put("duration", duration);
                        videoMessage.setAttrs(attr);
                        videoMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
                        UploadFile.upload("http://cms.clinic.example/file/upload.php?ext=" + ext, localPath, new UploadMp4Handler(videoMessage, localPath));
                        saveMessageToLocal(videoMessage, localPath);
                    } else {
                        AVIMImageMessage imageMessage = new AVIMImageMessage(localPath);
                        sendMessage(imageMessage, localPath);
                        saveMessageToLocal(imageMessage, localPath);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                refreshMessageView();
            }
        }
    }

    /**
     * Builds a share message whose title carries the case id and whose click URL is the case page.
     * The page URL also fills the local-path slot when sending and saving, and nothing is sent if
     * building the attributes threw.
     */
    private void onSendElectroMedicalLists(CaseforMySendingListBean.CasesforMySendingInfo caseforMySendingInfo) {

        if(conversation!=null) {
            if(consultMember!=null && isConsultValid == 2){
                ToastUtils.show(this, "无法从服务器获取到您的购买记录，请确认已购买专家咨询服务");
            }
            else {
                SendElectroMessage electroMessage = null;
                try {
                    electroMessage = new SendElectroMessage();
                    Map<String, Object> attr = new HashMap<>();
                    attr.put("shareTitle", "电子病历编号：" + caseforMySendingInfo.getCaseId());
                    attr.put("shareClickURL", caseforMySendingInfo.getPageUrl());
                    attr.put("from", (Integer) (SPUtils.get(this, "userId", 0)));
                    electroMessage.setAttrs(attr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(electroMessage!=null){
                    sendMessage(electroMessage, caseforMySendingInfo.getPageUrl());
                    saveSendElectroMsgToLocal(electroMessage, caseforMySendingInfo.getPageUrl());
                    refreshMessageView();
                }
            }
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
		// Registration here pairs with unregister in onStop, so the onEventMainThread handlers
		// receive events only while the screen is started.
		EventBus.getDefault().register(this);
		if (dialog != null && dialog.isShowing() && dismissDialog) dialog.dismiss();
    }

    // 视频上传回调
    class UploadMp4Handler extends AsyncHttpResponseHandler {
		private MyVedioMessage vedioMessage;
		private String localPath;

		public UploadMp4Handler(final MyVedioMessage _vedioMessage,
				final String _localPath) {
			this.vedioMessage = _vedioMessage;
			this.localPath = _localPath;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
            vedioMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            refreshMessageView();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			VedioResponse vedioResponse = GsonUtils.fromJson(content,
					VedioResponse.class);
			System.out.println(vedioResponse.getErrcode()+"|"+vedioResponse.getData());
			if (vedioResponse.getErrcode() == 0) {
				vedioMessage.getAttrs().put("url", vedioResponse.getData());
				sendMessage(vedioMessage,localPath);
			}
		}
    }

    /**
     * Pull-to-refresh prepends the next older page without clearing; load-more stays empty because
     * initListView disables it.
     */
    private class MyIXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            refreshMessageView(false);
            listView.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    }

    /**
     * Marks the message at clickedItemPosition as read and redraws. The cast requires that row to
     * be an audio message, which holds when the event follows a tap on an audio row.
     */
    public void onEventMainThread(RefreshChatMsg rm){
        AVIMAudioMessage message = (AVIMAudioMessage) adapter.getItem(clickedItemPosition);
        Map<String, Object> attr = message.getAttrs();
        int status = MessageStatus.Read.getValue();
        attr.put("status", status);
        message.setAttrs(attr);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posted by MyNetHandler after the local record gains a name and user type, so the title can
     * be rebuilt from the database.
     */
    public void onEventMainThread(ChatActivityTopTitle ct){
        setTopTitle(conversation.getConversationId());
    }

    public void onEventMainThread(RefreshConversationTip rc){
        refreshMessageView();
    }

    /**
     * Any typed message delivered on the bus reloads the newest page, which is how incoming
     * messages appear.
     */
    public void onEventMainThread(AVIMTypedMessage message){
        refreshMessageView();
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
            // XListView counts its header as position 0, so the adapter index is one less.
            clickedItemPosition = position - 1;
            final int itemViewType = adapter.getItemViewType(clickedItemPosition);

            if (itemViewType == AVIMReservedMessageType.AudioMessageType.getType()) {
                PlayButton playBtn = (PlayButton)view.findViewById(R.id.playBtn);
                if (playBtn != null) playBtn.onClick();
            }
        }
    }

    /**
     * Receives a phone record, Base64-decodes its m field and stores it in expertPhone when
     * phoneType is 0 or in userPhone otherwise. The one-argument constructor leaves phoneType at
     * 0.
     */
    private class MyHandler extends NetHandler<ExpertPhone> {

        private int phoneType;

        public MyHandler(Type type){
            super(type);
        }

        public MyHandler(Type type, int phone){
            super(type);
            phoneType = phone;
        }

        @Override
        public void doOnSuccess(CommonResponseBean<ExpertPhone> data) {
            super.doOnSuccess(data);
            ExpertPhone bExpertPhoneBean = data.getResult();
            if(phoneType == 0) {
                expertPhone = new String(Base64.decodeFast(bExpertPhoneBean.getM()));
            }else {
                userPhone = new String(Base64.decodeFast(bExpertPhoneBean.getM()));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Asks for confirmation, then ends the relationship through ConsultUtils and closes the
     * screen. Without consultMember, meaning no consultation check was started, confirming only
     * closes the dialog.
     */
    private void onEnd(){
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("确定要结束与专家的关系")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (consultMember!=null) {
                            int expertId = consultMember.getExpertId();
                            int doctorId = consultMember.getDoctorId();
                            ConsultUtils.finish(expertId,doctorId);
                            finish();
                        }
                    }
                })
                .show();
    }

 /**
  * Takes the first user in the reply, copies real name, head picture and user type into
  * conversationLocal, and saves it. It then posts ChatActivityTopTitle so the title is rebuilt,
  * which takes effect only while the screen is registered on the bus.
  */
 private class MyNetHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            LogUtils.d(content);
            UserInfos userInfos = GsonUtils.fromJson(content, UserInfos.class);

            if (userInfos!=null && userInfos.getResult()!=null && userInfos.getResult().size()>0){
                UserInfo userInfo = userInfos.getResult().get(0);

                conversationLocal.setName(userInfo.getRealname());
                conversationLocal.setPicUrl(userInfo.getHeadPicUrl());
                conversationLocal.setUserType(userInfo.getUserType());
                ConversationDao.saveOrUpdate(conversationLocal);
                EventBus.getDefault().post(new ChatActivityTopTitle());
            }
        }
    }

    /**
     * Reschedules itself every second before checking the count. From 10 down to 1 it shows the
     * numeric countdown, unless the release-to-cancel hint is up. At 0 it calls stop, which also
     * removes the repost just queued, and sends the recording. For example, posted at 60, the
     * countdown appears on the 50th run and auto-send happens on the 60th.
     */
    private Runnable timingRunanble = new Runnable() {

		@Override
		public void run() {
				time--;
				mHandler.postDelayed(this, 1000);
				if (time <= 10 && time>0) {
					if(!del_re.isShown()){
						timing.setVisibility(View.VISIBLE);
					}
					del_re.setVisibility(View.GONE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					send_failure.setVisibility(View.GONE);
					text_timing.setText(time+"");
				}
				if (time == 0) {
					try {
						stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					rcChat_popup.setVisibility(View.GONE);
					try {
						sendVoice();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};

    /**
     * Press starts recording and the countdown. Dragging above the button (negative y) switches to
     * release-to-cancel, and dragging back restores it. Release either discards or stops and
     * sends, and a system cancel always discards.
     */
    private void initButtonTouch(){
        holddown_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        holddown_speak.setBackgroundResource(R.drawable.huihuachuangko_shongkaijieshu);
                        rcChat_popup.setVisibility(View.VISIBLE);
                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                        del_re.setVisibility(View.GONE);
                        send_failure.setVisibility(View.GONE);
                        timing.setVisibility(View.GONE);
                        startVoiceT = SystemClock.currentThreadTimeMillis();
                        // voiceName is derived here, but start ignores it; the file actually sent
                        // is whatever recordUtils.getFilePath returns.
                        voiceName = startVoiceT + ".aac";
                        start(voiceName);
                        time = 60;
                        mHandler.postDelayed(timingRunanble, 1000);
                        break;

                    case MotionEvent.ACTION_UP:
                        holddown_speak.setBackgroundResource(R.drawable.huihuachuangko_anzhushuohua);
                        if (status == RELEASE_TO_CANCEL) {
                            cancelRecord();
                        } else {
                            timing.setVisibility(View.GONE);
                            voice_rcd_hint_rcding.setVisibility(View.GONE);
                            endVoiceT = SystemClock.currentThreadTimeMillis();
                            // 倒计时结束时已自动发送
                            if (time == 0)
                                return false;
                            try {
                                // If stopping the recorder throws, a failure hint shows for 500 ms
                                // and nothing is sent.
                                stop();
                            } catch (Exception e) {
                                voice_rcd_hint_rcding.setVisibility(View.GONE);
                                send_failure.setVisibility(View.VISIBLE);
                                del_re.setVisibility(View.GONE);
                                mHandler.postDelayed((new Runnable() {
                                    @Override
                                    public void run() {
                                        send_failure.setVisibility(View.GONE);
                                    }
                                }), 500);
                                return false;
                            }
                            try {
                                sendVoice();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        holddown_speak.setBackgroundResource(R.drawable.huihuachuangko_anzhushuohua);
                        cancelRecord();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            holddown_speak.setBackgroundResource(R.drawable.huihuachuangko_anzhushuohua);
                            voice_rcd_hint_rcding.setVisibility(View.GONE);
                            timing.setVisibility(View.GONE);
                            // Once fewer than 10 seconds remain, the cancel hint is shown in place
                            // of the countdown layout hidden just above.
                            if (time < 10) {
                                if (!timing.isShown()) {

                                    del_re.setVisibility(View.VISIBLE);
                                }
                            } else {
                                del_re.setVisibility(View.VISIBLE);
                            }

                            status = RELEASE_TO_CANCEL;
                        } else {
                            holddown_speak.setBackgroundResource(R.drawable.huihuachuangko_shongkaijieshu);
                            if (time > 10) {
                                voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                            } else {
                                timing.setVisibility(View.VISIBLE);
                            }
                            del_re.setVisibility(View.GONE);

                            status = SLIDE_UP_TO_CANCEL;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

	/**
	 * Hides every recording overlay, stops the recorder and timers, and deletes the recorded file
	 * so a cancelled clip is never sent or kept.
	 */
	private void cancelRecord() {
	
				rcChat_popup.setVisibility(View.GONE);
				del_re.setVisibility(View.GONE);
				send_failure.setVisibility(View.GONE);
				timing.setVisibility(View.GONE);
		try {
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
        File file = new File(recordUtils.getFilePath());
		if (file.exists()) {
		    file.delete();
	    }
	}

    /**
     * Sends the recording, then attaches its length before saving locally. For example, release
     * with time at 47 gives 13 seconds, and release within the first second gives 0, stored as 1.
     */
    private void sendVoice() throws FileNotFoundException, IOException {
        AVIMAudioMessage audioMessage = new AVIMAudioMessage(recordUtils.getFilePath());
        sendMessage(audioMessage, recordUtils.getFilePath());
        Map<String, Object> attr = new HashMap<>();
        duration = 60 - time;
        duration = duration == 0 ? 1 : duration;
        attr.put("duration", duration);
        audioMessage.setAttrs(attr);
        saveMessageToLocal(audioMessage, recordUtils.getFilePath());
        refreshMessageView();
    }
	
	/**
	 * Starts the recorder and the volume poll; the poll keeps reposting itself until stop removes
	 * it.
	 */
	private void start(String name) {
        recordUtils.startRecord(this);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	
	/**
	 * Removes all three scheduled runnables before stopping the recorder, so no countdown tick or
	 * volume update runs afterwards. An exception from stopRecord propagates to the caller.
	 */
	private void stop() throws Exception {

		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(timingRunanble);
        recordUtils.stopRecord();
		volume.setImageResource(R.drawable.amp1);
	}

    private Runnable mSleepTask = new Runnable() {
		public void run() {
			try {
				stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };

    //音量
	private Runnable mPollTask = new Runnable() {
		// Samples the recorder amplitude every POLL_INTERVAL ms and maps it to a meter image.
		public void run() {
			double ratio = recordUtils.getAmplitude();
            updateDisplay(ratio);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

    private void updateDisplay(double signalEMA) {

        // The amplitude is truncated and mapped in pairs to amp1 through amp6; for example, 7.9
        // becomes 7 and shows amp4. Values of 12 or more, or negative, end on amp8.
        switch ((int) signalEMA) {
        case 0:
        case 1:
            volume.setImageResource(R.drawable.amp1);
            break;
        case 2:
        case 3:
            volume.setImageResource(R.drawable.amp2);
            break;

        case 4:
        case 5:
            volume.setImageResource(R.drawable.amp3);
            break;
        case 6:
        case 7:
            volume.setImageResource(R.drawable.amp4);
            break;
        case 8:
        case 9:
            volume.setImageResource(R.drawable.amp5);
            break;
        case 10:
        case 11:
            volume.setImageResource(R.drawable.amp6);
            break;
        default:
            volume.setImageResource(R.drawable.amp7);
            volume.setImageResource(R.drawable.amp8);
            break;
        }

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back zeroes the unread count and removes this screen from ActivityStackUtil before
		// finishing, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
            ConversationDao.setUnreadNum(convId, 0);
            ActivityStackUtil.getInstance().removeActivity(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    private class MyCreateOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the XListView header, so patients start at adapter index position
            // minus one. The chosen patient opens the case screen in create mode for this expert,
            // with RefressMsgCode so the chat reloads on return.
            if(position >= 1) {
                Patient patient = createAdapter.getItem(position - 1);
				Intent intent = new Intent(ChatActivity.this, PersonalInfoCasesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("patient", patient);
				bundle.putBoolean("isCreateElectro", true);
				bundle.putInt("expertId", fromId);
				intent.putExtras(bundle);
				startActivityForResult(intent, RefressMsgCode);
				createDialog.cancel();	  
            }
        }
    }

    private class MySendOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        	// Skips the header row, forwards the chosen case to the expert, and closes the dialog
        	// without waiting for the request.
        	if(position >= 1){
        	  sendToExpertElectroMedicalLists(mDatas.get(position-1));
        	  sendDialog.cancel();	  
        	}
        }
    }
	
}
