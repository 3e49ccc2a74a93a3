/*
 * Carries the single int flag returned for a reset request.
 */
package com.valvoria.uya.domain;

public class ResetPResultBean extends BaseBean{
	private int reset;//重置是否成功 0 ：成功 1：失败

	public int getReset() {
		return reset;
	}

	public void setReset(int reset) {
		this.reset = reset;
	}
}
