/*
 * Holds the BookedTime entries of the slot list reply, readable and replaceable through its getter
 * and setter.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * appoint/list 的 result：{"result":[BookedTime...]}
 */
public class BookedTimeResultBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<BookedTime> result;

	public List<BookedTime> getResult() {
		return result;
	}

	public void setResult(List<BookedTime> result) {
		this.result = result;
	}
}
