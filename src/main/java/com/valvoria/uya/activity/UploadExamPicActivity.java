/*
 * Collects exam pictures in a grid and uploads them for a case. The starting paths come from the
 * "imageUri" extra. Tapping the cell after the last picture opens a bottom popup to take a photo
 * or pick from the gallery; the results are saved as JPEG files under FileUtils.SDPATH and their
 * paths appended to datas. Save uploads every file through UploadFile and then posts the returned
 * MD5 values with caseId and the remark as a form. Bimp's static tempSelectBitmap and max are
 * shared with other screens and are reset on back and on a successful save.
 */
package com.valvoria.uya.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.UploadExamPicAdapter;
import com.valvoria.uya.domain.UploadFileBean;
import com.valvoria.uya.net.UploadFile;
import com.valvoria.uya.net.UploadFileHandler;
import com.valvoria.uya.photo.util.Bimp;
import com.valvoria.uya.photo.util.FileUtils;
import com.valvoria.uya.photo.util.ImageItem;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.utils.UIUtils;
import com.valvoria.uya.view.MyGridview;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class UploadExamPicActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Static, and set in initData to the decoded add-picture icon.
     */
    public static Bitmap bimap;
    public static String picName;
    public static String picPath = null;
    
    private Context context;
    
    /**
     * File paths of the chosen pictures; the adapter is given this same list, so additions appear
     * after notifyDataSetChanged.
     */
    private List<String> datas;
    /**
     * Request code passed to the gallery picker and matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000001;
    
    /**
     * Request code passed to the camera and matched in onActivityResult.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
    
    private Uri photoUri;
    
    private Button item_popupwindows_camera;
    
    private Button item_popupwindows_Photo;
    
    private Button item_popupwindows_cancel;
    
    private PopupWindow pop = null;
    
    private LinearLayout ll_popup;
    
    private View parentView;
    
    private UploadExamPicAdapter adapter;
    
    private MyGridview noScrollgridview;
    
    private EditText remark;
    // 头部
    private TextView right_text;
    
    private TextView top_title;
    
    private TextView back_text;
    
    private Toast mToast;
    
    /**
     * Blocking progress dialog shown while uploading; its content is set in showProgressDialog,
     * and dismiss() closes it.
     */
    public Dialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        
        initView();
        initData();
        initListener();
    }
    
    /**
     * 初始化
     */
    private void initView() {
        // The inflated root is kept because the popup is shown at its location.
        parentView = getLayoutInflater().inflate(R.layout.activity_uploadexampic, null);
        setContentView(parentView);
        
        top_title = (TextView) findViewById(R.id.top_title);
        
        back_text = (TextView) findViewById(R.id.back_text);
        
        right_text = (TextView) findViewById(R.id.right_text);
        
        remark = (EditText) findView(R.id.remark);
        
        noScrollgridview = (MyGridview) parentView.findViewById(R.id.noScrollgridview);
        
        // 加载对话框
        mDialog = new Dialog(this, R.style.DialogStyle);
        
        // 创建一个PopuWidow对象
        initPopupwindow();
    }
    
    /**
     * 初始化PopupWindow
     */
    
    private void initPopupwindow() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that outside touches and the back key dismiss the popup on older
        // Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimBottom);
        pop.setContentView(view);
        
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(this);
        item_popupwindows_Photo.setOnClickListener(this);
        item_popupwindows_cancel.setOnClickListener(this);
        // The top bar listeners are set here, so this method must run after initView has found
        // back_text and right_text, or they would be null.
        back_text.setOnClickListener(this);
        right_text.setOnClickListener(this);
    }
    
    /**
     * 初始化数据
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        right_text.setText("保存");
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        
        datas = new ArrayList<String>();
        // Messages from this thread are handled on the main thread only after onCreate returns, by
        // which time initAdapter has created the adapter.
        loading();
        Intent intent = getIntent();
        // Callers must pass "imageUri"; a missing extra gives null and the loop throws a
        // NullPointerException.
        List<String> imageUri = intent.getStringArrayListExtra("imageUri");
        for (String uri : imageUri) {
            datas.add(uri);
        }
        
        // 为了初始化gridview的小方框
        initAdapter();
    }
    
    /**
     * 初始化监听事件
     */
    private void initListener() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is treated as the add cell: with 3 pictures,
                // positions 0 to 2 open the viewer and position 3 opens the popup.
                if (position == datas.size()) {
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(context, ShowPhotoActivity.class);
                    // Copied into an ArrayList because the extra requires one and datas is
                    // declared only as a List.
                    intent.putStringArrayListExtra("extra", new ArrayList<String>(datas));
                    intent.putExtra("current", position);
                    startActivity(intent);
                }
                
            }
        });
    }
    
    /**
     * 用于初始化gridview的小方框
     */
    private void initAdapter() {
        adapter = new UploadExamPicAdapter(this, datas);
        noScrollgridview.setAdapter(adapter);
        adapter.adapterCountListener(new UploadExamPicAdapter.IAdapterCount() {
            
            @Override
            public void setAdapterCount(int count) {
            }
        });
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:
                // dismiss() also closes mDialog, which does nothing when the dialog is not
                // showing.
                ImageUtils.photo(UploadExamPicActivity.this, SELECT_PIC_BY_TACK_PHOTO);
                dismiss();
                break;
            case R.id.item_popupwindows_Photo:
                ImageUtils.pickPictures(UploadExamPicActivity.this, TAKE_PICTURE);
                dismiss();
                
                break;
            case R.id.item_popupwindows_cancel:
                dismiss();
                break;
            case R.id.back_text:
                // Back resets the shared selection so the next picture screen starts empty.
                Bimp.tempSelectBitmap.clear();
                Bimp.max = 0;
                finish();
                break;
            case R.id.right_text:
                // Saving needs at least one picture; otherwise only a prompt is shown.
                if (datas.size() > 0) {
                    showProgressDialog();
                    uploadfile();
                } else {
                    Toast.makeText(UploadExamPicActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        
    }
    
    // 显示加载对话框
    private void showProgressDialog() {
        // The isShowing check keeps repeated saves from showing the dialog twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setContentView(R.layout.loading_page_loading);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // A dim amount of zero with FLAG_DIM_BEHIND leaves the screen behind undimmed; the
            // dialog cannot be cancelled, so only dismiss() removes it.
            params.dimAmount = 0;
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
    }
    
    /**
     * 关闭PopuWindow
     */
    private void dismiss() {
        // Closes the popup and the progress dialog together, so it serves both after a picker
        // choice and after an upload finishes.
        pop.dismiss();
        ll_popup.clearAnimation();
        // 退出窗口
        mDialog.dismiss();
    }
    
    /** 开始上传文件 */
    private void uploadfile() {
        
        String requestURL = "http://api.app.example/config/url/picupload";
        // MyHanlder receives the upload outcome and starts the second request on success.
        UploadFile.getInstance().start(requestURL, datas, new MyHanlder());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // The && order means data is only read for a RESULT_OK reply; each ImageItem is
                // decoded at screen size, saved under a timestamp name, and its path appended to
                // the grid.
                if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    List<ImageItem> currentList = (List<ImageItem>) data.getExtras().getSerializable("currentList");
                    for (ImageItem item : currentList) {
                        String name = String.valueOf(System.currentTimeMillis());
                        
                        Rect rect = UIUtils.getScreenMetrics(this);
                        Bitmap bitmap = item.getBitmap(rect);
                        FileUtils.saveBitmap(bitmap, name);
                        
                        datas.add(FileUtils.SDPATH + name + ".JPEG");
                        adapter.notifyDataSetChanged();
                    }
                    
                }
                break;
            
            case SELECT_PIC_BY_TACK_PHOTO:
                // The camera branch accepts at most 8 selected items, while the gallery branch
                // accepts up to 9; the capture is read from a fixed path on external storage.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    
                    String fileName = String.valueOf(System.currentTimeMillis());
                    String filePath = Environment.getExternalStorageDirectory() + "/" + "workupload.JPEG";
                    Bitmap bm = ImageUtils.compressImageFromFile(filePath);
                    if (bm != null) {
                        FileUtils.saveBitmap(bm, fileName);
                        
                        bm.recycle();
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
                        takePhoto.setBitmap(bm);
                        // The item is added to the shared selection and Bimp.max is raised
                        // together, so the count loading() compares stays equal.
                        Bimp.tempSelectBitmap.add(takePhoto);
                        
                        datas.add(takePhoto.getImagePath());
                        Bimp.max = Bimp.max + 1;
                        
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * The thread keeps posting refresh messages until Bimp.max equals the shared selection size,
     * then posts one last one and ends; when they already match, it sends a single refresh.
     */
    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
        
    };
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Upload failures and server errors close the dialogs and show a toast; success passes the
     * file list on to onMD5Success.
     */
    private class MyHanlder implements UploadFileHandler {
        @Override
        public void onUploadSuccess(List<UploadFileBean> bean) {
            onMD5Success(bean);
            
        }
        
        @Override
        public void onUploadFaild(String json) {
            dismiss();
            ToastUtils.show(UploadExamPicActivity.this, "上传失败");
        }
        
        public void onServerUrlError() {
            dismiss();
            ToastUtils.show(UploadExamPicActivity.this, "文件服务器出错");
        }
        
        public void onMD5Success(List<UploadFileBean> bean) {
            String RequestURL = "http://api.app.example/service/v1/caseHistoryDetails/saveDetails";
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the MD5 values of files whose info is present with commas: three results with
            // MD5s a and b and one without info give "a,b".
            for (UploadFileBean uploadFileBean : bean) {
                if (uploadFileBean.getInfo() != null) {
                    if (stringBuffer.length() > 0)
                        stringBuffer.append(",");
                    stringBuffer.append(uploadFileBean.getInfo().getMd5());
                }
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The caseId extra is sent as given; a missing extra is sent as null.
            params.add(new BasicNameValuePair("caseId", getIntent().getStringExtra("caseId")));
            params.add(new BasicNameValuePair("description",
                    remark.getText().toString()));
            params.add(new BasicNameValuePair("imgs", stringBuffer.toString()));
            
            UrlEncodedFormEntity entity = null;
            // UTF-8 is a charset every Java platform must support, so entity is not left null here
            // in practice.
            try {
                entity = new UrlEncodedFormEntity(params, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            AsyncHttpClient httpClient = new AsyncHttpClient();
            
            httpClient.post(UploadExamPicActivity.this, RequestURL, entity, "application/x-www-form-urlencoded",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            super.onSuccess(statusCode, headers, content);
                            UploadExamPicActivity.this.dismiss();
                            ToastUtils.show(UploadExamPicActivity.this, "上传成功");
                            // On success the path list and the shared static selection are cleared
                            // before finishing, so the next picture screen starts empty.
                            datas.clear();// 将list集合清空
                            Bimp.tempSelectBitmap.clear();// 同时将静态集合里的bitmap对象清空
                            Bimp.max = 0;// 将数量初始为0
                            UploadExamPicActivity.this.finish();
                        }
                        
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // Failure keeps the screen and its pictures, so the user can press
                            // save again.
                            UploadExamPicActivity.this.dismiss();
                            ToastUtils.show(UploadExamPicActivity.this, "文件MD5出错");
                        }
                    });
            
        }
        
    }
}
