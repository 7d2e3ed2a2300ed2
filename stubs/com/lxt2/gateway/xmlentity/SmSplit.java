/*
 * Stand-in for the gateway platform's split settings of one gateway, which can't be had: only what
 * the spliters read.
 */
package com.lxt2.gateway.xmlentity;

public class SmSplit {
	private final NormalSplit normalSplit;
	private final LongSplit longSplit;

	public SmSplit(NormalSplit normalSplit, LongSplit longSplit) {
		this.normalSplit = normalSplit;
		this.longSplit = longSplit;
	}

	public NormalSplit getNormalSplit() {
		return normalSplit;
	}

	public LongSplit getLongSplit() {
		return longSplit;
	}
}
