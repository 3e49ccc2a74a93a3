package com.valvoria.uya.domain;

/**
 * One profile field to change: name is the field, value its new value.
 */
public class PersonalInfoUpdateRequestBean {
	private String name;
	private Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
