/*
 * Stand-in for the gateway platform's long message settings, which can't be had: only what the
 * long spliters read.
 */
package com.lxt2.gateway.xmlentity;

public class LongSplit {
	private final boolean headType7;
	private final int smLastSplitCount;

	public LongSplit(boolean headType7, int smLastSplitCount) {
		this.headType7 = headType7;
		this.smLastSplitCount = smLastSplitCount;
	}

	public boolean isHeadType7() {
		return headType7;
	}

	public int getSmLastSplitCount() {
		return smLastSplitCount;
	}
}
