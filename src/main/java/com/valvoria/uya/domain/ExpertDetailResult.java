/*
 * Details result: the upvoted flag, a count and an ExpertDetailResultInfo, all read-only.
 */
package com.valvoria.uya.domain;

public class ExpertDetailResult {
	private boolean upvoted;
	private int count;
	private ExpertDetailResultInfo info;

	public boolean isUpvoted() {
		return upvoted;
	}

	public int getCount() {
		return count;
	}

	public ExpertDetailResultInfo getInfo() {
		return info;
	}
}
