/*
 * Stand-in for the gateway platform's protocol submit interface, which can't be had: only the
 * members the spliters call through it.
 */
package com.lxt2.protocol;

public interface ISubmit {
	String getContentString();

	void setContentString(String content);

	byte[] getMessageContent();

	void setMessageContent(byte[] content);

	byte getMsgFmt();

	void setMsgFmt(byte msgFmt);

	void setPkTotal(byte pkTotal);

	void setPkNumber(byte pkNumber);

	ISubmit cloned();
}
