/*
 * Stand-in for the gateway platform's settings entity of one gateway, which can't be had: only what
 * the spliters read.
 */
package com.lxt2.gateway.xmlentity;

public class AbstractEntity {
	private final AbstractExtendData extendData;

	public AbstractEntity(AbstractExtendData extendData) {
		this.extendData = extendData;
	}

	public AbstractExtendData getExtendData() {
		return extendData;
	}
}
