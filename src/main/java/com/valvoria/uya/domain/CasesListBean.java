/*
 * One exam record for the record list, with setters so a screen can build it locally. imagenumber
 * is stored apart from the uri list, and nothing here keeps the two in step. time is a long count
 * of milliseconds.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * An exam record as the record list shows it; time in milliseconds.
 */
public class CasesListBean extends BaseBean {
	private int detailsId;
	private int imagenumber;
	private List<String> uri;
	private String remark;
	private long time;

	public int getDetailsId() {
		return detailsId;
	}

	public void setDetailsId(int detailsId) {
		this.detailsId = detailsId;
	}

	public int getImagenumber() {
		return imagenumber;
	}

	public void setImagenumber(int imagenumber) {
		this.imagenumber = imagenumber;
	}

	public List<String> getUri() {
		return uri;
	}

	public void setUri(List<String> uri) {
		this.uri = uri;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
