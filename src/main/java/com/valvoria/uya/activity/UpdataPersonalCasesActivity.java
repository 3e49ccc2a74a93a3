/*
 * Edits a patient case's profile: name, gender, birthday, phone and head picture. Starting values
 * come from intent extras or a serialized case history. The user changes them through text fields
 * and bottom popups, and a new head picture is scaled, saved to a file and uploaded before saving.
 * Saving posts the form to the server, and the edited values go back to the caller as the activity
 * result only when the reply's errcode is 0. The fields isPushPhoto, md5 and path are shared by
 * the picture flow and the save flow: while a new picture is waiting for its upload, md5 is empty
 * and saving is refused.
 */
package com.valvoria.uya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.valvoria.uya.domain.CasesResultBean;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.UploadFileBean;
import com.valvoria.uya.net.UploadFile;
import com.valvoria.uya.net.UploadFileHandler;
import com.valvoria.uya.photo.util.FileUtils;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.KeyboardUtils;
import com.valvoria.uya.utils.PopupWindowUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>修改档案页面</strong>
 */
public class UpdataPersonalCasesActivity extends BaseActivity {


    /**
     * Views below are bound by ViewUtils.inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.cases_head)
    private CircleImageView cases_head;
    @ViewInject(R.id.top_title)
    private TextView top_title;
    @ViewInject(R.id.back_text)
    private TextView back_text;
    @ViewInject(R.id.right_text)
    private TextView right_text;
    @ViewInject(R.id.cases_name)
    private EditText cases_name;
    @ViewInject(R.id.cases_gender)
    private EditText cases_gender;
    @ViewInject(R.id.cases_birthday)
    private EditText cases_birthday;
    @ViewInject(R.id.cases_phone)
    private EditText cases_phone;
    /**
     * Recycled in onDestroy; onActivityResult and the upload handler decode into local variables
     * of the same name, not into this field.
     */
    private Bitmap bm;
    private Button item_popupwindows_camera, item_popupwindows_Photo, item_popupwindows_cancel;
    private Button item_popupwindows_male, item_popupwindows_female;
    /**
     * When the caller passes a serialized case history, it wins over the single extras, both on
     * load through initData and in the result built by SavaAndFinish.
     */
    private CasesResultBean.CaseHistory caseHistory;
    private String name;
    private String contactPhone;
    /**
     * Used as an index into Keys.genderStrArr for display; on save the shown text is mapped back
     * to 1 for 男, 2 for 女 and 0 for anything else.
     */
    private int gender;
    private String age;
    private String headUrl;
    private String caseId;
    private NumberPicker np_month, np_years;
    private NumberPicker np_day;
    private Dialog mDialog;
    private Button button;

    private PopupWindow pop_photo = null;
    /**
     * Birthday picker popup, built on first use by showPopupwindow and then reused; dismiss() acts
     * only on this popup.
     */
    private PopupWindow pop = null;
    private PopupWindow pop_gender = null;

    private static final int REQUEST_HEAD_SHOT = 1;
    /**
     * Request code for picking from the gallery; onActivityResult resolves the file path from the
     * returned Uri.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Request code for the camera; the result carries a thumbnail bitmap in its extras under the
     * key data.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
    public static String picPath = null;

    /**
     * Server md5 of the head picture, sent as headPic. It starts from the case history's value, is
     * cleared when a new picture is chosen, and is set again by a successful upload or restored by
     * keepOldHead.
     */
    private String md5 = "";
    /**
     * Local file of the newly chosen picture; empty means no new picture, and a non-empty value
     * becomes the head URL in the result.
     */
    private String path = "";
    public static String picName;
    private RelativeLayout picker_relative;
    /**
     * True while a newly chosen picture must finish uploading before saving is allowed.
     */
    private boolean isPushPhoto = false;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_personal_cases);
        // Must run before initView, which writes to the injected views.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        top_title.setText("修改资料");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");
        mDialog = new Dialog(UpdataPersonalCasesActivity.this, R.style.DialogStyle);
        // Extras are read first, and initData then overwrites the fields when a case history was
        // passed.
        caseHistory = (CasesResultBean.CaseHistory) getIntent().getSerializableExtra("caseHistory");
        caseId = getIntent().getStringExtra("caseId");
        name = getIntent().getStringExtra("patientName");
        contactPhone = getIntent().getStringExtra("contactPhone");
        gender = getIntent().getIntExtra("gender", 0);
        age = getIntent().getStringExtra("birthday");
        headUrl = getIntent().getStringExtra("headPicUrl");
        if (headUrl != null) {
            //自定义头像加载
            setImageByUrl(headUrl);
        }
        if (name != null) {
            cases_name.setText(name);
        }
        if (age != null) {
            cases_birthday.setText(age);
        }
        // gender defaults to 0 when the extra is absent, so entry 0 of the array is shown.
        cases_gender.setText(Keys.genderStrArr[gender]);
        if (headUrl != null) {
            //自定义头像加载
            setImageByUrl(headUrl);
        }
        if (caseHistory != null) {
            // Keeps the current picture's md5 so that a save without a new picture sends it again.
            md5 = caseHistory.getHeadPic();
        }

        if (contactPhone != null) {
            cases_phone.setText(contactPhone);
        }
        if (caseHistory != null) {
            initData(caseHistory);
        }
        initPopupwindow();
    }

    private void initData(CasesResultBean.CaseHistory caseHistorys) {
        cases_name.setText(caseHistorys.getPatientName());
        cases_birthday.setText(caseHistorys.getBirthday());
        cases_phone.setText(caseHistorys.getContactPhone());
        cases_gender.setText(Keys.genderStrArr[caseHistorys.getGender()]);
        if (caseHistorys.getHeadPicUrl() != null) {
            //自定义头像加载
            setImageByUrl(caseHistorys.getHeadPicUrl());
        }
    }

    /**
     * popupwindows初始化
     */
    private void initPopupwindow() {
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        pop_photo = PopupWindowUtils.creatPopuWindow(view, UpdataPersonalCasesActivity.this);
        item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a picture as pending before the camera opens; onActivityResult clears the
                // mark when no picture comes back and none was chosen earlier.
                isPushPhoto = true;
                //自定义拍照  ImageUtils为自定义类
                ImageUtils.photoThumb(UpdataPersonalCasesActivity.this, SELECT_PIC_BY_TACK_PHOTO);
                pop_photo.dismiss();
            }
        });
        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPushPhoto = true;
                //自定义头像从本地获取图片 ImageUtils为自定义类
                ImageUtils.pickPicture(UpdataPersonalCasesActivity.this, TAKE_PICTURE);
                pop_photo.dismiss();
            }
        });
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_photo.dismiss();
            }
        });

        //修改性别
        View viewGender = getLayoutInflater().inflate(R.layout.item_popup_gender, null);
        pop_gender = PopupWindowUtils.creatPopuWindow(viewGender, UpdataPersonalCasesActivity.this);
        item_popupwindows_male = (Button) viewGender.findViewById(R.id.item_popupwindows_male);
        item_popupwindows_female = (Button) viewGender.findViewById(R.id.item_popupwindows_female);
        item_popupwindows_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text becomes the field text, which SavaAndFinish and PostData
                // later map back to a numeric code.
                cases_gender.setText(item_popupwindows_male.getText().toString().trim());
                pop_gender.dismiss();
            }
        });
        item_popupwindows_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cases_gender.setText(item_popupwindows_female.getText().toString().trim());
                pop_gender.dismiss();
            }
        });
    }




    /**
     * Single handler bound by xUtils to the listed view ids; the gender field and its row open the
     * same popup.
     */
    @OnClick({R.id.cases_gender_rl, R.id.cases_birthday, R.id.right_text, R.id.back_text, R.id.cases_head, R.id.cases_gender})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.cases_head:
                //自定义headpopupwindows
                pop_photo.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.cases_gender:
                pop_gender.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.back_text:
                finish();
                break;
            case R.id.right_text:
                // The result is set only after the server confirms the save, inside the callback
                // in PostData.
                PostData();
                break;
            case R.id.cases_birthday://出生日期选择
                showPopupwindow(v);
                break;
            case R.id.cases_gender_rl:
                pop_gender.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * 保存传递
     */
    private void SavaAndFinish() {
        Intent intent_one = new Intent();
        // Example: 女 gives genderCode 2; any text other than 男 or 女 gives 0.
        final String gender = cases_gender.getText().toString().trim();
        int genderCode = 0;
        if ("男".equals(gender)) {
            genderCode = 1;
        } else if ("女".equals(gender)) {
            genderCode = 2;
        }
        if (caseHistory != null) {
            caseHistory.setPatientName(cases_name.getText().toString().trim());
            caseHistory.setBirthday(cases_birthday.getText().toString().trim());
            caseHistory.setContactPhone(cases_phone.getText().toString().trim());
            caseHistory.setGender(genderCode);
            // Only a new picture changes the head URL, and then it is the local file path, which
            // setImageByUrl decodes directly because it does not start with http.
            if (!path.equals("")) {
                caseHistory.setHeadPicUrl(path);
                caseHistory.setHeadPic(md5);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("caseHistory", caseHistory);
            intent_one.putExtras(bundle);
        } else {
            intent_one.putExtra("patientName", cases_name.getText().toString().trim());
            intent_one.putExtra("birthday", cases_birthday.getText().toString().trim());
            intent_one.putExtra("contactPhone", cases_phone.getText().toString().trim());
            intent_one.putExtra("gender", genderCode);
            if (!path.equals("")) {
                intent_one.putExtra("headPicUrl", path);
            }
        }
        // RESULT_OK carries either the serialized case history or the separate extras, matching
        // how the activity was opened.
        setResult(RESULT_OK, intent_one);

        finish();
    }
    /*
     * 判断手机是否正确
     */

    public static boolean isMobileNO(String mobiles) {
        // With matches the whole string must fit: exactly eleven digits beginning with 1; an empty
        // or null string returns false first.
        String telRegex = "[1][1235467890]\\d{9}";//第1位为数字1，第二位为除8以外的数字，后面是9位0～9的数字
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 提交到服务器
     */
    private void PostData() {
        //选了新头像但还没上传成功拿到md5时不提交
        if (isPushPhoto && TextUtils.isEmpty(md5)) {
            // After a failed upload, keepOldHead clears isPushPhoto, so saving then goes ahead
            // with the old md5.
            ToastUtils.show(UpdataPersonalCasesActivity.this, "头像还未上传至服务器");
        } else {
            // The dialog cannot be cancelled by the user, so each later branch closes it: the
            // failed phone check and both HTTP callbacks.
            showProgressDialog();
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            String url = "https://api.cases.example/service/v1/caseHistory/saveInfo";
            RequestParams params = new RequestParams();
            // caseId comes from the case history when present, otherwise from the caseId extra.
            if (caseHistory != null) {
                params.put("caseId", caseHistory.getCaseId() + "");
            } else {
                params.put("caseId", caseId);
            }
            int genderCode = 0;
            final String gender = cases_gender.getText().toString().trim();
            if ("男".equals(gender)) {
                genderCode = 1;
            } else if ("女".equals(gender)) {
                genderCode = 2;
            }
            params.put("patientName", cases_name.getText().toString().trim());
            params.put("contactPhone", cases_phone.getText().toString().trim());
            //对手机号的特殊处理
            final String mobile = cases_phone.getText().toString().trim();
            // An empty phone is accepted and sent empty; a non-empty one must pass isMobileNO,
            // otherwise nothing is posted.
            if (!isMobileNO(mobile) && !mobile.equalsIgnoreCase("")) {
                ToastUtils.show(UpdataPersonalCasesActivity.this, "请输入正确的手机号");
                dissmissProgressDialog();
            } else {
                params.put("gender", genderCode + "");
                params.put("headPic", md5);
                params.put("birthday", cases_birthday.getText().toString().trim());
                asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        dissmissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The result is returned and the activity finishes only when errcode
                            // is the integer 0; other codes or unparseable JSON leave the screen
                            // open with no message.
                            if (jsonObject.get("errcode").equals(0)) {
                                SavaAndFinish();
                                Toast.makeText(UpdataPersonalCasesActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A network failure only closes the dialog; the user can press save again.
                        dissmissProgressDialog();
                        super.onFailure(error, content);
                    }
                });
            }
        }
    }

    /**
     * 出生日期的选择  采用popupwindows
     */
    private void showPopupwindow(final View v) {
        // Pickers and their listeners are built once; later calls only show the existing popup.
        if (pop == null) {
            View view = getLayoutInflater().inflate(R.layout.activity_numberpicker_time, null);
            pop = PopupWindowUtils.creatPopuWindow(view, UpdataPersonalCasesActivity.this);
            np_day = (NumberPicker) view.findViewById(R.id.np_day);
            np_month = (NumberPicker) view.findViewById(R.id.np_month);
            np_years = (NumberPicker) view.findViewById(R.id.np_years);
            button = (Button) view.findViewById(R.id.button);
            picker_relative = (RelativeLayout) view.findViewById(R.id.picker_relative);
            button.setOnClickListener(new ButtonListeren());
            picker_relative.setOnClickListener(new PickerRLListener());
            np_day.setMaxValue(31);
            np_day.setMinValue(1);
            np_month.setMaxValue(12);
            np_month.setMinValue(1);
            // The year range is 1900 to 2999, with 1980 set as the starting value.
            np_years.setMaxValue(2999);
            np_years.setValue(1980);
            np_years.setMinValue(1900);
            np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Sets the day limit for the new month: 1, 3, 5, 7, 8, 10 and 12 give 31; 9
                    // and 11, being odd, pass the first test and give 30; 2 gives 29 when the year
                    // is divisible by 4, else 28; 4 and 6 give 30. Example: month 2 with year 1980
                    // gives 29, with 1981 gives 28.
                    if (newVal == 8 || newVal == 10 || newVal == 12 || newVal % 2 != 0) {
                        if (newVal == 9 || newVal == 11) {
                            np_day.setMaxValue(30);
                        } else {
                            np_day.setMaxValue(31);
                        }
                    } else {
                        if (newVal == 2) {
                            if (np_years.getValue() % 4 == 0) {
                                np_day.setMaxValue(29);
                            } else {
                                np_day.setMaxValue(28);
                            }
                        } else {
                            np_day.setMaxValue(30);
                        }
                    }
                }
            });
            np_years.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only February depends on the year, so other months keep their limit; moving
                    // from 1980 to 1981 in month 2 lowers the limit from 29 to 28.
                    if (np_month.getValue() == 2) {
                        if ((newVal) % 4 != 0) {
                            np_day.setMaxValue(28);
                        } else {
                            np_day.setMaxValue(29);
                        }
                    }
                }
            });
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Closes only the birthday popup, and only once it has been built; the upload handler also
     * calls it.
     */
    private void dismiss() {
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local bitmap that stays null unless a gallery or camera result succeeds.
        Bitmap bm = null;
        // The time in milliseconds names the saved file, so each pick writes a new file.
        String fileName = String.valueOf(System.currentTimeMillis());
        if (resultCode == RESULT_OK) {
            isPushPhoto=true;
            if (requestCode == TAKE_PICTURE) {//本地获取
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri uri = data.getData();
                // The gallery path is kept in path here and is replaced below by the path of the
                // saved copy.
                path = ImageUtils.getImageAbsolutePath(UpdataPersonalCasesActivity.this, uri);
                bm = ImageUtils.compressImageFromFile(path);
            }
//                拍照获取
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Bundle extras = data.getExtras();
                bm = (Bitmap) extras.get("data");
            }
        }
        //没有拿到图片时不上传，此前也没选过新头像时不等上传
        if (bm == null) {
            // Example: cancelling the camera after an earlier pick leaves path non-empty, so
            // saving still depends on that earlier upload's md5.
            isPushPhoto = !TextUtils.isEmpty(path);
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The bitmap is scaled with 128 before saving, so the uploaded file is this scaled copy,
        // not the picked original.
        Bitmap bitmap = ImageUtils.zoomImage(bm, 128);
        FileUtils.saveBitmap(bitmap, fileName);
        //上传文件
        path = FileUtils.SDPATH + fileName + ".JPEG";
        if (!CheckUtils.isEmptyString(path)) {
            ArrayList<String> datas = new ArrayList<>();
            datas.add(path);
            md5 = "";//新头像上传成功前不提交旧头像的md5
            // md5 stays empty until MyHanlder.onUploadSuccess sets it, which blocks saving in
            // PostData meanwhile.
            uploadfile(datas);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传文件方法
     *
     * @param datas
     */
    private void uploadfile(ArrayList<String> datas) {
        String url = "https://api.cases.example/config/url/picupload";
        UploadFile.getInstance().start(url, datas, new MyHanlder());
    }

    /**
     * 头像上传失败：不再等上传，保存时仍用原头像
     */
    private void keepOldHead() {
        // Clearing isPushPhoto and path lets PostData run again and keeps the failed picture's
        // path out of the result; md5 returns to the case history's value or to empty.
        isPushPhoto = false;
        path = "";
        md5 = caseHistory != null ? caseHistory.getHeadPic() : "";
    }

    /**
     * Upload callbacks; each first closes the birthday popup, and both failure callbacks restore
     * the old picture state through keepOldHead.
     */
    private class MyHanlder implements UploadFileHandler {
        @Override
        public void onServerUrlError() {
            dismiss();
            keepOldHead();
            ToastUtils.show(UpdataPersonalCasesActivity.this, "头像上传失败！文件服务器出错！请重新选择");
        }

        @Override
        public void onUploadSuccess(List<UploadFileBean> data) {
            dismiss();
            // Only the first entry is read, since a single path is uploaded; its md5 becomes the
            // headPic value sent on save.
            md5 = data.get(0).getInfo().getMd5();
            // The head view changes only after a successful upload, decoded from the saved file.
            Bitmap bm = ImageUtils.compressImageFromFile(path);
            cases_head.setImageBitmap(bm);
            ToastUtils.show(UpdataPersonalCasesActivity.this, "头像上传成功！请按保存，保存资料");
        }

        @Override
        public void onUploadFaild(String content) {
            dismiss();
            keepOldHead();
            ToastUtils.show(UpdataPersonalCasesActivity.this, "头像更改失败，请重新选择");
        }
    }

    /**
     * 头像加载 网络地址用ImageLoader加载，本地路径直接解码
     *
     * @param url
     */
    public void setImageByUrl(String url) {
        // Network URLs go through the shared ImageLoader and are skipped when it is null; any
        // other string is treated as a local file path.
        ImageLoader imageLoader = ImageUtils.imageLoader;
        if (url.startsWith("http")) {
            if (imageLoader != null) {
                imageLoader.displayImage(url, cases_head);
            }
        } else {
            Bitmap bm = ImageUtils.compressImageFromFile(url);
            cases_head.setImageBitmap(bm);
        }
    }

    /**
     * 加载dialog
     */

    private void showProgressDialog() {
        // Shows the dialog only when it is not already showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // The content view is set after show, each time the dialog opens.
            mDialog.setContentView(R.layout.loading_page_loading);
            android.view.WindowManager.LayoutParams lp = mDialog.getWindow()
                    .getAttributes();
            // dimAmount 0 together with FLAG_DIM_BEHIND leaves the background undimmed.
            lp.dimAmount = 0.00f;
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Neither back nor an outside tap closes it, so in this class it is closed by
            // dissmissProgressDialog.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
    }

    private void dissmissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bm != null) {
            bm.recycle();
        }
    }

    /**
     * datepiker点击事件
     */

    public class ButtonListeren implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Example: year 1980, month 3, day 7 gives 1980-03-07; months and days below 10 get a
            // leading zero.
            int monthint = np_month.getValue();
            int dayint = np_day.getValue();
            String month;
            String day;
            if (monthint > 0 && monthint < 10) {
                month = "0" + monthint;
            } else {
                month = monthint + "";
            }
            if (dayint > 0 && dayint < 10) {
                day = "0" + dayint;
            } else {
                day = dayint + "";
            }
            String birthdays = np_years.getValue() + "-" + month + "-" + day;
            cases_birthday.setText(birthdays.trim());
            dismiss();
        }
    }

    /**
     * Tapping the picker's surrounding layout closes the popup without changing the birthday.
     */
    public class PickerRLListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击空白处来隐藏键盘
        KeyboardUtils.dissJP(UpdataPersonalCasesActivity.this);
        // Exceptions from normal dispatch are caught and printed, and the touch then reports
        // false.
        boolean onTouchEvent = false;
        try {
            onTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onTouchEvent;
    }
}
