package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVException: a failed LeanCloud operation (here: reading a stored file).
 */
public class AVException extends Exception {
	private static final long serialVersionUID = 1L;

	public AVException(String message) {
		super(message);
	}
}
