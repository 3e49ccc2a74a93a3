/*
 * Shows and edits one electronic medical case. On launch it reads a case id, a "fromId" expert id
 * and a page address from the intent. If there is no case id, it first asks the server to create a
 * case for the stored user id; it then fetches the case and fills the patient header, diagnosis,
 * treatment text and up to three photos. Tapping a section opens an editor for result, and
 * returned values go straight into the views, except the photo screen, which triggers a full
 * reload. Forwarding either sends the case to the intent's expert or loads the user's expert list
 * into the ButtonView dialog, with mDialog as the shared loading indicator.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvoria.uya.R;
import com.valvoria.uya.domain.CasesBean;
import com.valvoria.uya.domain.CasesResultBean;
import com.valvoria.uya.domain.ElectromedicalNewResultBean;
import com.valvoria.uya.domain.ExpertListBean;
import com.valvoria.uya.domain.ExpertListBeanIfon;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.view.ButtonView;
import com.valvoria.uya.view.CircleImageView;
import com.valvoria.uya.view.DialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 描述 : 展示个人电子病历
 */
public class NewPersonalInfoCaseActivity extends BaseActivity {
    @ViewInject(R.id.cases_image_one)   private ImageView cases_image_one;
    @ViewInject(R.id.cases_image_two)   private ImageView cases_image_two;
    @ViewInject(R.id.cases_image_three) private ImageView cases_image_three;
    @ViewInject(R.id.cases_head)        private CircleImageView cases_head;
    @ViewInject(R.id.cases_name)        private TextView cases_name;
    @ViewInject(R.id.cases_gender)      private TextView cases_gender;
    @ViewInject(R.id.cases_age)         private TextView cases_age;
    @ViewInject(R.id.self_case_history_text) private TextView diagnosis_text;
    @ViewInject(R.id.problem_file_text) private TextView illness_text;
    @ViewInject(R.id.top_title)         private TextView top_title;
    @ViewInject(R.id.right_imageview)   private ImageView right_imageview;
    @ViewInject(R.id.back_text)         private TextView back_text;
    @ViewInject(R.id.send_message)      private Button send_message;//废弃
    @ViewInject(R.id.send_cases)       private ButtonView send_cases;
    /**
     * These request codes are matched in onActivityResult to decide which returned extras to read;
     * REQUEST_IMAGES reads none and reloads the case instead.
     */
    private static final int REQUEST_PERSONAL = 1;//个人资料
    private static final int REQUEST_DIAGNOSIS = 2;//技师诊断
    private static final int REQUEST_OPTIONS = 3;//治疗方案
    private static final int REQUEST_IMAGES = 4;//电子病历图片

    /**
     * One dialog instance serves as the loading indicator for every request, shown through
     * showProgressDialog or DialogView and closed by the matching dismiss call.
     */
    private Dialog mDialog;
    /**
     * Comes from the "fromId" extra and defaults to 0; any positive value makes the forward button
     * send directly to that expert instead of listing experts.
     */
    private int expertId;//专家ID
    private String headPicUrl;
    private Context mcontext = this;
    /**
     * Stays 0 until the intent supplies an id or createNew receives one, and the editor clicks
     * check caseId > 0 so they do nothing before then.
     */
    private int caseId;//病历ID
    private CasesBean casesBean;
    private Patient patient;
    private Bitmap bm;
    private String contactPhone;
    private int gender;
    private ImageLoader imageLoader;
    private ImageView[] imageviews;
    /**
     * Set only by a successful load; sendPatientElectro and lodaExpertList read its case id, so
     * forwarding relies on an earlier successful load.
     */
    private CasesResultBean.CaseHistory caseHistory;
    private ArrayList<ExpertListBean.ExpertsInfo> list;//专家列表
    private boolean flags = true;
    /**
     * Replaced by the server's imgUrls on each load that returns a list; sendPatientElectro
     * refuses to forward while this list is empty.
     */
    private List<String> imagePatientsUrls=new ArrayList<String>();// 上传完成之后病例图片的网络地址
    /**
     * Starts as the intent extra, is overwritten by the pageUrl of each successful load, and is
     * sent as the click target of the forwarded chat message.
     */
    private String clickURL;//病历页面的URL
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_cases);
        // Injection must run before initView, because the @ViewInject fields stay null and the
        // @OnClick handler stays unbound until it does.
        ViewUtils.inject(this);
        initView();

    }

    /**********
     * init
     *******/
    private void initView() {
        top_title.setText("电子病历");//标题
        mDialog = new Dialog(this, R.style.DialogStyle);
        send_message.setVisibility(View.GONE);
        imageLoader = ImageUtils.imageLoader;
        // The array order sets display order: setImageView puts URL i into imageviews[i], so the
        // first URL goes to cases_image_one.
        imageviews=new ImageView[3];
        imageviews[0]=cases_image_one;
        imageviews[1]=cases_image_two;
        imageviews[2]=cases_image_three;
        initData();
    }

    private void initData() {
        // A missing "caseId" extra reads as 0, which the check below treats as a request to create
        // a new case.
        caseId=getIntent().getIntExtra("caseId",0);
        expertId=getIntent().getIntExtra("fromId",0);
        clickURL=getIntent().getStringExtra("clickURL");
        if (caseId==0){
            createNew();
        }else{
            loadData(caseId);
        }
    }
    /**********
     * 创建新的病历ID
     * ************/
    private void createNew() {
        // The user id comes from SPUtils with a default of 0, and it is appended to the path; the
        // form body is empty.
        String url = "http://api.clinic.example/service/v1/caseHistory/new/" + SPUtils.get(mcontext, "userId", 0);
        List<NameValuePair> parameters = new ArrayList<>();
        FormRequest.post(mcontext, url, parameters, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                ElectromedicalNewResultBean applyForNewElectroBean = GsonUtils.getData(content, ElectromedicalNewResultBean.class);
                if (null != applyForNewElectroBean) {
                    // Only errcode 0 with a non-null result moves on to loading; any other
                    // response leaves the screen empty with no message.
                    if (applyForNewElectroBean.getErrcode() == 0 && applyForNewElectroBean.getResult() != null) {
                        loadData(applyForNewElectroBean.getResult().getCaseId());
                        caseId=applyForNewElectroBean.getResult().getCaseId();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed create is only passed to the base handler; caseId stays 0, so the
                // editors stay disabled.
                super.onFailure(error, content);
            }
        });
    }
    /**********
     *  获取电子病历资料
     *  ********/
    private void loadData(int caseId) {
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        String url = "https://api.clinic.example/service/v1/caseHistory/caseHistory/"+caseId;
        asyncHttpClient.get(url,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                // showProgressDialog skips an already showing dialog, so a reload started from
                // onActivityResult does not stack loading windows.
                showProgressDialog();
                super.onStart();
            }
            @Override
            public void onSuccess(String content) {
                dissmissProgressDialog();
                /**********
                 * 病历依据资料 CaseHistory {
                 *   "contactPhone":"",//联系电话
                 *   "headPicUrl":,//头像
                 *   "headPic":"",//头像的对象
                 *   "diagnosis":"",//诊断资料
                 *   "patientName": "",// 患者名
                 *   "caseId":"",//病历ＩＤ
                 *   "gender": ,//性别
                 *   "birthday":"",//生日
                 *   "treatments": "",//本院治疗方案
                 * }
                 * ************/
                CasesResultBean casesResultBean = GsonUtils.getData(content, CasesResultBean.class);
                         //设置图片集合
                ArrayList<String> imageUrls = null != casesResultBean && null != casesResultBean.getResult()
                        ? (ArrayList<String>) casesResultBean.getResult().getImgUrls() : null;
                // 回收图片
                for (ImageView imageview : imageviews) {
                    // Every photo view is cleared first so that old photos do not remain. For
                    // example, if the previous load had three URLs and this one has one, views two
                    // and three end up blank.
                    imageview.setImageBitmap(null);
                }
                if(null != imageUrls && imageUrls.size( ) >  0) {
                     setImageView(imageUrls);
                }
                if (null != imageUrls) {
                    // A response without imgUrls keeps the previous list, so forwarding still sees
                    // the last known photos.
                    imagePatientsUrls = imageUrls;
                }
                if (null != casesResultBean) {
                    if (casesResultBean.getErrcode() == 0) {
                        // The server's page URL replaces the one passed in the intent.
                        clickURL=casesResultBean.getResult().getPageUrl();
                        caseHistory=casesResultBean.getResult().getCaseHistory();
                        headPicUrl=caseHistory.getHeadPicUrl();
                        // Empty server fields leave the current view text unchanged instead of
                        // blanking it.
                        if(!TextUtils.isEmpty(caseHistory.getDiagnosis())){
                            diagnosis_text.setText(caseHistory.getDiagnosis());
                        }
                        if(!TextUtils.isEmpty(caseHistory.getTreatments())){
                            illness_text.setText(caseHistory.getTreatments());
                        }
                        if(!TextUtils.isEmpty(caseHistory.getBirthday())){
                            cases_age.setText(caseHistory.getBirthday());
                        }
                        contactPhone=caseHistory.getContactPhone();
                        gender=caseHistory.getGender();
                        // The gender value is used as an index into Keys.genderStrArr, so it must
                        // lie within that array's bounds.
                        cases_gender.setText(Keys.genderStrArr[caseHistory.getGender()]);
                        if(!TextUtils.isEmpty(caseHistory.getHeadPicUrl())){
                            setImageByUrl(caseHistory.getHeadPicUrl(),cases_head);
                        }
                        if(!TextUtils.isEmpty(caseHistory.getPatientName())){
                            cases_name.setText(caseHistory.getPatientName());
                        }
                        caseHistory.getHeadPic();
                        }
                    }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dissmissProgressDialog();
                Toast.makeText(NewPersonalInfoCaseActivity.this,"网络连接失败，请检查网络",Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    /**********
     *  电子病历的照片
     *  ********/
    private void setImageView(List<String> imgUrls) {
       // 只显示前几张，数量不超过图片控件数
       for (int i=0;i<imgUrls.size() && i<imageviews.length;i++){
           // The loop stops at whichever bound comes first. With five URLs only the first three
           // are shown; with two, views 0 and 1 are filled and the third stays cleared.
           setImageByUrl( imgUrls.get(i),imageviews[i]);
       }


    }
    public void setImageByUrl(String url,ImageView imageView) {
        // If ImageUtils has no loader, the call does nothing and the view keeps whatever it
        // showed.
        if (imageLoader != null) {
            imageLoader.displayImage(url, imageView);
        }
    }

    /*****
     * 点击事件
     * *******/
    @OnClick({R.id.cases_top,R.id.self_case_history_layout,R.id.problem_file_layout,R.id.patient_profile_layout,R.id.send_cases,R.id.send_message,R.id.back_text,R.id.right_imageview})
    public void click(View v){
        Bundle bundle=new Bundle();
        switch(v.getId()){
            case R.id.cases_top://病历个人介绍

                // The personal editor gets the values currently displayed, not the server copy.
                // Unlike the other editors, it receives caseId as a string and gets it even while
                // it is still 0.
                Intent instan=new Intent(this,UpdataPersonalCasesActivity.class);
                instan.putExtra("patientName", cases_name.getText().toString().trim());
                instan.putExtra("birthday", cases_age.getText().toString().trim());
                instan.putExtra("gender", gender);
                instan.putExtra("contactPhone", contactPhone);
                // headPicUrl is only sent once a load or an earlier edit has set it.
                if (headPicUrl != null) {
                    instan.putExtra("headPicUrl", headPicUrl);
                }
                instan.putExtra("caseId",caseId+"");
                startActivityForResult(instan, REQUEST_PERSONAL);
                break;
            case R.id.self_case_history_layout://技师诊断
                Intent intent=new Intent(this, UpdataDiagnosisActivity.class);
                intent.putExtra("diagnosis",diagnosis_text.getText().toString().trim());//诊断
                if(caseId > 0) {
                    intent.putExtra("caseId",caseId);
                    startActivityForResult(intent, REQUEST_DIAGNOSIS);
                }
                break;
            case R.id.problem_file_layout://治疗方案
                Intent intent2=new Intent(this, TreatmentOptionsActivity.class);
                intent2.putExtra("Options",illness_text.getText().toString().trim());//治疗方案
                if(caseId > 0) {
                    intent2.putExtra("caseId",caseId);
                    startActivityForResult(intent2, REQUEST_OPTIONS);
                }
                break;
            case R.id.patient_profile_layout://电子病历相关资料
                Intent profileIntent = new Intent(this,SpecializedExaminationActivity.class);
                if(caseId > 0){
                    // The examination screen receives the case id as a string under the key
                    // "extra".
                    profileIntent.putExtra("extra",caseId+"");
                    startActivityForResult(profileIntent, REQUEST_IMAGES);
                }
                break;
            case R.id.send_cases://转发专家
                // When the screen was opened from a chat with a known expert, the case goes
                // straight to that expert; otherwise the user picks one from their expert list.
                if (expertId > 0) {//从聊天创建：转发给聊天的专家
                    sendPatientElectro(expertId);
                } else {
                    lodaExpertList();
                }
                break;
            case R.id.back_text:
                //返回
                finish();

                break;
            case R.id.right_imageview:
                Toast.makeText(this,"图标",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    /******
     *页面跳转的回调
     * ***********/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editors are ignored, so the views keep their previous values.
        if(resultCode == RESULT_OK){
            /**********
             * 1.病历主人的信息
             * ***********/
            String title;
            switch(requestCode){
                case REQUEST_PERSONAL:
                    if(data != null){
                        //设置病历主人的资料
                        String patientName = data.getStringExtra("patientName");
                        String birthday = data.getStringExtra("birthday");
                        contactPhone = data.getStringExtra("contactPhone");
                        // If the editor returns no gender, this falls back to 0, which is then
                        // used as the index for the gender label.
                        gender = data.getIntExtra("gender", 0);
                        // This is overwritten even when the extra is missing, so a later tap on
                        // cases_top would then send no headPicUrl.
                        headPicUrl = data.getStringExtra("headPicUrl");
                        if (patientName != null) {
                            cases_name.setText(patientName);
                        }
                        if (birthday != null) {
                            cases_age.setText(birthday);
                        }
                        cases_gender.setText(Keys.genderStrArr[gender]);
                        // A value starting with "http" is loaded from the network; any other
                        // non-null value is treated as a local file path, compressed into a bitmap
                        // and shown directly.
                        if (headPicUrl != null && headPicUrl.startsWith("http")) {
                            if (imageLoader != null) {
                                imageLoader.displayImage(headPicUrl,cases_head);
                            }
                        } else if (headPicUrl != null && !headPicUrl.startsWith("http")) {
                            // 如果不是以http开头的，说明传回的是头像的PATH，进行图片处理。
                            Bitmap bm = ImageUtils.compressImageFromFile(headPicUrl);
                            cases_head.setImageBitmap(bm);
                        }

                    }
                    break;
                case REQUEST_DIAGNOSIS://诊断资料
                    if(data != null){
                        title = data.getStringExtra("diagnosis");
                        diagnosis_text.setText(title);
                    }
                    break;
                case REQUEST_OPTIONS://治疗方案
                    if(data != null){
                        title = data.getStringExtra("Options");
                        illness_text.setText(title);
                    }
                    break;
                case REQUEST_IMAGES: // 图片等资料
                    // Photos are edited on another screen, so the whole case is fetched again to
                    // refresh imgUrls and the three photo views.
                    loadData(caseId);
                    break;
            }
        }
    }
    /********
     * 由病历主人发起转发消息给专家
     * *******/
    private void sendPatientElectro(int expertId) {
        // Forwarding requires at least one photo URL from the last load; otherwise the user is
        // told to fill in the case first.
        if (null == imagePatientsUrls || imagePatientsUrls.size( ) == 0) {
            Toast.makeText(this, "电子病历为空，先填写电子病历再转发", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogView.showProgressDialog(mDialog);
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        String url = "https://api.clinic.example/service/v1/caseHistory/sent2expert";
        RequestParams params = new RequestParams();
        // SPUtils returns an Object, and the cast to int requires the stored userId to be an
        // Integer.
        int doctorId=(int)SPUtils.get(this,"userId",0);
        params.put("doctorId",String.valueOf(doctorId));
        // The case id sent comes from caseHistory, not the caseId field, so it reflects the last
        // successful load.
        params.put("caseId",String.valueOf(caseHistory.getCaseId()));
        params.put("expertId",String.valueOf(expertId));

        asyncHttpClient.post(url, params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                DialogView.dissmissProgressDialog(mDialog);
                try {
                    JSONObject json = new JSONObject(content);
                    // A numeric errcode 0 is parsed as an Integer, so equals(0) matches it; a
                    // string "0" or a double 0.0 would fall into the failure branch.
                    if (json.get("errcode").equals(0)) {
                        Toast.makeText(NewPersonalInfoCaseActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
                        // After the server accepts the forward, a chat message is sent and the
                        // screen closes with a result.
                        onSendElectroMedicalLists(caseHistory);
                    } else {
                        Toast.makeText(NewPersonalInfoCaseActivity.this, "转发失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogView.dissmissProgressDialog(mDialog);
                super.onFailure(error, content);
            }
        });
    }
    /*******
     * 发送转发消息
     * ******/
    private void onSendElectroMedicalLists(CasesResultBean.CaseHistory item) {

        // The message stays null only if building it throws; in that case nothing is sent and the
        // activity stays open.
        SendElectroMessage message = null;
        try {
            message = new SendElectroMessage();
            Map<String, Object> attrs = new HashMap<String, Object>();
            // The share title is built from the case id, for example case 57 gives "电子病历的编号：57",
            // and "from" holds the stored user id.
            attrs.put("shareTitle", "电子病历的编号：" + item.getCaseId());// 电子病历的编号
            attrs.put("shareClickURL",clickURL);
            attrs.put("from",(int)SPUtils.get(this, "userId", 0));
            message.setAttrs(attrs);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != message) {
            // The message is sent first and then stored locally together with the page URL, so the
            // sender's own chat history shows it too.
            ChatUtils.sendAVMessage(message);
            ChatUtils.saveSendElectroMsgToLoacl(message,clickURL);

            Intent intent = new Intent();
            // RESULT_OK with an empty intent tells the opening screen that the case was forwarded
            // before this screen closes.
            setResult(RESULT_OK, intent);
            finish();// 返回发送页面
        }
    }


    /********
     * 获取专家列表
     * *******/
    private void lodaExpertList() {
        showProgressDialog();
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        String url = "http://api.clinic.example/service/v1/doctor/myexperts" ;
        RequestParams params = new RequestParams();
        params.put("doctorId", "" + SPUtils.get(this, "userId", 0));
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                dissmissProgressDialog();
                ExpertListBeanIfon beanIfon = null;
                try {
                    beanIfon = GsonUtils.getData(content, ExpertListBeanIfon.class);
                    // A null bean throws here, and the catch below only logs it. A nonzero errcode
                    // just closes the loading dialog and shows nothing.
                    if(beanIfon.getErrcode()==0){
                        list = (ArrayList<ExpertListBean.ExpertsInfo>) beanIfon.getResult().getExperts();
                        if (list!=null && list.size()>0) {
                            // The list, case id and photo URLs are all handed to the ButtonView
                            // before ShowDialog, so the dialog has everything it needs to forward
                            // from there.
                            send_cases.setList(list);
                            send_cases.setCasesId(caseHistory.getCaseId());
                            send_cases.setImagePatientsUrls(imagePatientsUrls);
                            send_cases.ShowDialog();
                        }else {
                            Toast.makeText(NewPersonalInfoCaseActivity.this, "暂无购买专家", Toast.LENGTH_SHORT).show();
                            // The return skips super.onSuccess for an empty expert list; the
                            // loading dialog was already dismissed above.
                            return;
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

    // 显示请求的Loading
    private void showProgressDialog() {
        // The isShowing guard keeps overlapping requests from re-showing the dialog and resetting
        // its layout.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // The content view is set after show(), replacing the dialog's layout with the loading
            // page.
            mDialog.setContentView(R.layout.loading_page_loading);
            android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // FLAG_DIM_BEHIND with a dim amount of 0 gives no visible darkening of the activity
            // behind the dialog.
            lp.dimAmount = 0f;
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The dialog cannot be cancelled by touch or back, so only dissmissProgressDialog
            // closes it; each handler dismisses it on both success and failure.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
    }

    /**
     * The method is safe to call when nothing is showing, which lets both success and failure
     * paths call it unconditionally.
     */
    private void dissmissProgressDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The bitmap field is recycled only if it holds a value.
        if (null != bm) {
            bm.recycle();
        }
    }
}
