package com.valvoria.uya.domain;

import java.io.Serializable;

/**
 * Base of the app's beans and events.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
