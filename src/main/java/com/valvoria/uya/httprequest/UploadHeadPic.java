/*
 * Uploads a picture file as a multipart request to the file service. The first part holds the JSON
 * of an "upload headpic" common request with no payload. The second part streams the file at
 * picPath. Both parts use picName as the file name.
 */
package com.valvoria.uya.httprequest;

import com.google.gson.Gson;
import com.lyg.asynchttp.AsyncHttpClient;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.lyg.asynchttp.RequestParams;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 上传头像
 */
public class UploadHeadPic {
	
	//图片名
    private static String picName;
    
    /**
     * Creates a new client for each upload.
     */
    public static void upload(String picPath,AsyncHttpResponseHandler responseHandler){
    	 AsyncHttpClient client = new AsyncHttpClient();

         RequestParams params = new RequestParams();
         try {
             CommonRequestBean<Object> value = new CommonRequestBean<>("upload headpic");
             Gson gson = new Gson();
             String jsonBean_str = gson.toJson(value);

             
             LogUtils.e("upload head shot---" + jsonBean_str);

             params.put("json", new ByteArrayInputStream(jsonBean_str.getBytes("UTF-8")), picName,
                     "application/octet-stream");
             
             params.put("headPic", new FileInputStream(new File(picPath)), picName,
                     "application/octet-stream");
             
             // Logs the file size in readable form.
             LogUtils.e(StringUtils.formatFileSize(new File(picPath).length()));
         } catch (Exception e) {
             e.printStackTrace();
             responseHandler.onFailure(e, "");
             return;
         }

         client.post("http://api.clinic-app.example/fservice", params, responseHandler);
    }
}
