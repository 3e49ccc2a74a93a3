// Stand-in for the Umeng community SDK's account source.
package com.umeng.comm.core.beans;

public enum Source {
	SELF_ACCOUNT
}
