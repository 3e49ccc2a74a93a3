/*
 * Holds a list of ExpertUploadingBean entries, exposed read-only through getInfos.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class ExpertUploadingResultBean {
	private List<ExpertUploadingBean> infos;

	public List<ExpertUploadingBean> getInfos() {
		return infos;
	}
}
