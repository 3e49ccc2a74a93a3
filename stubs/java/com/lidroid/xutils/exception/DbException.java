package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 DbException: the checked exception of every DbUtils operation.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
