/*
 * Bundles an activity result's request code, result code and returned Intent.
 */
package com.valvoria.uya.domain;

import android.content.Intent;

public class SetHeadBean {
	public int requestCode;
	public int resultCode;
	public Intent data;
}
