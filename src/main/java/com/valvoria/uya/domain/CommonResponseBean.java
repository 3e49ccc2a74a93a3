/*
 * Generic reply envelope; T is the type the result field is read into. All five fields are
 * read-only through getters.
 */
package com.valvoria.uya.domain;

/**
 * Reply envelope of the server: {"errcode":0,"errmsg":"OK","token":...,"userID":...,"result":...}.
 */
public class CommonResponseBean<T> {
	private int errcode;
	private String errmsg;
	private String token;
	private int userID;
	private T result;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getToken() {
		return token;
	}

	public int getUserID() {
		return userID;
	}

	public T getResult() {
		return result;
	}
}
