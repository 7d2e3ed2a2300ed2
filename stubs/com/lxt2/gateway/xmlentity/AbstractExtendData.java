/*
 * Stand-in for the gateway platform's extended settings of one gateway, which can't be had: only
 * what the spliters read.
 */
package com.lxt2.gateway.xmlentity;

public class AbstractExtendData {
	private final int signType;
	private final String signMessage;
	private final SmSplit smSplit;

	public AbstractExtendData(int signType, String signMessage, SmSplit smSplit) {
		this.signType = signType;
		this.signMessage = signMessage;
		this.smSplit = smSplit;
	}

	public int getSignType() {
		return signType;
	}

	public String getSignMessage() {
		return signMessage;
	}

	public SmSplit getSmSplit() {
		return smSplit;
	}
}
