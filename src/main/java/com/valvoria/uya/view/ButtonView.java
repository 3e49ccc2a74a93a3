/*
 * Lets the user forward a medical case to an expert chosen from a popup list. Callers set the
 * expert list, case id and case image list first. ShowDialog builds the list dialog and a loading
 * dialog, and a row tap runs onItemClick and then lodaExpertList, which posts the forward request
 * and reports the server reply with a toast. The list dialog is held in a static field shared by
 * every instance.
 */
package com.valvoria.uya.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.R;
import com.valvoria.uya.adapter.CasesForwardingExpertAdapter;
import com.valvoria.uya.domain.ExpertListBean;
import com.valvoria.uya.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ButtonView extends Button implements AdapterView.OnItemClickListener{
	/**
	 * Read from dimension resources when the instance is built, then used as the layout size of
	 * the list content in ShowDialog.
	 */
	private int hight = (int) getResources().getDimension(R.dimen.h42_80);//操作对话框高度
	private int width = (int) getResources().getDimension(R.dimen.w50_80);//操作对话框宽度
	private ArrayList<ExpertListBean.ExpertsInfo> list;//专家列表集合
	private int casesId;//病历id
	private List<String> imagePatientsUrls;//电子病历图片集合
	/**
	 * Only ShowDialog creates this. Before that it is null, and the DialogView show and dismiss
	 * helpers do nothing with it.
	 */
	private Dialog mDialog;
	private Context context;//上下文环境
	
	
	

	
	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context =context;
	
	}
	
	public ButtonView(Context context) {
		super(context);
		this.context =context;
	}
	
	public static Dialog dialog = null;


	/**
	 * 显示弹出框
	 */
	public  void ShowDialog(){		
		Context context = getContext();
		View view =LayoutInflater.from(getContext()).inflate(R.layout.formcustombutton_layout, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		CasesForwardingExpertAdapter adapters = new CasesForwardingExpertAdapter(context, getList());
		listview.setAdapter(adapters);
		listview.setOnItemClickListener(this);
		//创建操作对话框
		dialog = new Dialog(context,R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, hight);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(view, params);
		//创建加载对话框
		mDialog = new Dialog(context,R.style.DialogStyle);
	}
	
	/**
	 * 点击转发病历到专家
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes the same list that fed the adapter, so tapping row 2 forwards
		// to list.get(2). The dialog is dismissed and the static reference cleared whether or not
		// a request was sent.
		if(list!=null&&list.size()>0){
			//转发病历给专家
			lodaExpertList(list.get(position).getExpertId());
		}
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		
	}
	
	
	/**
	 * 加载转发病历数据
	 * @param ExpertId 专家id
	 */
	private void lodaExpertList(int ExpertId) {
		
		// A null or empty image list ends here with a toast, so no request is sent and no progress
		// dialog is shown.
		if(imagePatientsUrls==null||imagePatientsUrls.size()==0){
			//电子病历为空，先填写电子病历再转发
			Toast.makeText(context, "电子病历为空，先填写电子病历再转发", Toast.LENGTH_SHORT).show();
			return;
		}
		//显示加载框
		DialogView.showProgressDialog(mDialog);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url  = "https://api.sample-health.example/service/v1/caseHistory/sent2expert";
		RequestParams params  = new RequestParams();
		// The doctor id is the stored "userId" value, or 0 when it is absent. All three ids are
		// sent as decimal strings, e.g. case 15 becomes "15".
		int doctorId = (Integer) SPUtils.get(context, "userId", 0);
		params.put("doctorId", doctorId+"");
		params.put("caseId", casesId+"");
		params.put("expertId", ExpertId+"");
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				//关闭加载对话框
				DialogView.dissmissProgressDialog(mDialog);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// JSONObject.get returns an Integer for a numeric value, so a body of
					// {"errcode":0} gives the success toast and {"errcode":"0"} gives the failure
					// one. A body without errcode throws, and the exception is caught below with
					// no toast shown.
					if(jsonObject.get("errcode").equals(0)){
						//转发成功
						Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
					}else{
						//转发失败，稍后重试
						Toast.makeText(context, "转发失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				//关闭加载对话框
				DialogView.dissmissProgressDialog(mDialog);
				super.onFailure(error, content);
			}
			
		});
	
	}

	public ArrayList<ExpertListBean.ExpertsInfo> getList() {
		return list;
	}

	public void setList(ArrayList<ExpertListBean.ExpertsInfo> list) {
		this.list = list;
	}

	public int getCasesId() {
		return casesId;
	}

	public void setCasesId(int casesId) {
		this.casesId = casesId;
	}

	public List<String> getImagePatientsUrls() {
		return imagePatientsUrls;
	}

	public void setImagePatientsUrls(List<String> imagePatientsUrls) {
		this.imagePatientsUrls = imagePatientsUrls;
	}

	
	
}
