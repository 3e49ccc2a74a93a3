package com.valvoria.uya.domain;

/**
 * Event: the title the main screen's expert tab should show.
 */
public class MainActivityTabName extends BaseBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
