/*
 * Mutable request params; expertId is an Integer so it can stay null, while start and step default
 * to 0.
 */
package com.valvoria.uya.domain;

/**
 * Params of "get expert infos".
 */
public class ExpertBean {
	private Integer expertId;
	private int start;
	private int step;

	public void setExpertId(Integer expertId) {
		this.expertId = expertId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
