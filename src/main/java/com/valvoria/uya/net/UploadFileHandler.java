/*
 * Lets `UploadFile` report a batch in one of three ways: no upload URL, every file uploaded with
 * its parsed results, or failure with a response body.
 */
package com.valvoria.uya.net;

import com.valvoria.uya.domain.UploadFileBean;

import java.util.List;

public interface UploadFileHandler {
	/**
	 * 上传地址为空
	 */
	void onServerUrlError();
	
	/**
	 * 上传成功
	 */
	void onUploadSuccess(List<UploadFileBean> datas);
	
	/**
	 * 上传失败
	 */
	void onUploadFaild(String content);
}
