package com.lyg.asynchttp;

import org.apache.http.Header;

/**
 * Stand-in for com.lyg.asynchttp.AsyncHttpHandlerDefaultImpl: a response handler whose success
 * callback is doOnSuccess(Header[], String).
 */
public class AsyncHttpHandlerDefaultImpl extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		doOnSuccess(headers, content);
	}

	public void doOnSuccess(Header[] headers, String content) {
	}
}
