/*
 * Holds the PicInfo banners for the home page; unlike the other result holders, its list can also
 * be set.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class HomePagePicResult {
	private List<PicInfo> infos;

	public List<PicInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<PicInfo> infos) {
		this.infos = infos;
	}
}
