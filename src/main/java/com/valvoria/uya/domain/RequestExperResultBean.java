/*
 * Holds a list of Expert entries, exposed read-only through getInfos.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class RequestExperResultBean {
	private List<Expert> infos;

	public List<Expert> getInfos() {
		return infos;
	}
}
