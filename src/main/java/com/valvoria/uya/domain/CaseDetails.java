/*
 * Wraps the list of CaseDetail exam records of one case.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class CaseDetails {
	private List<CaseDetail> details;

	public List<CaseDetail> getDetails() {
		return details;
	}
}
