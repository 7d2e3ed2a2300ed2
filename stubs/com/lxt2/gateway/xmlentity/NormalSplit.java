/*
 * Stand-in for the gateway platform's "(m/n)" split settings, which can't be had: only what
 * CommSmsSpliter reads.
 */
package com.lxt2.gateway.xmlentity;

public class NormalSplit {
	private final int smLength;
	private final int smSplitLength;
	private final String smSplitType;
	private final String splitIndex;
	private final String splitCount;
	private final int smLastSplitCount;

	public NormalSplit(int smLength, int smSplitLength, String smSplitType, String splitIndex,
			String splitCount, int smLastSplitCount) {
		this.smLength = smLength;
		this.smSplitLength = smSplitLength;
		this.smSplitType = smSplitType;
		this.splitIndex = splitIndex;
		this.splitCount = splitCount;
		this.smLastSplitCount = smLastSplitCount;
	}

	public int getSmLength() {
		return smLength;
	}

	public int getSmSplitLength() {
		return smSplitLength;
	}

	public String getSmSplitType() {
		return smSplitType;
	}

	public String getSplitIndex() {
		return splitIndex;
	}

	public String getSplitCount() {
		return splitCount;
	}

	public int getSmLastSplitCount() {
		return smLastSplitCount;
	}
}
