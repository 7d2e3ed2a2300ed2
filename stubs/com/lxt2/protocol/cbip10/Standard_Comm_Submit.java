/*
 * Stand-in for the gateway platform's CBIP 1.0 submit, which can't be had: only the members the
 * spliters, the example and the tests use.
 */
package com.lxt2.protocol.cbip10;

import com.lxt2.protocol.ISubmit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Standard_Comm_Submit implements ISubmit {
	private byte[] messageContent = new byte[0];
	private short messageFormat;
	private short pkTotal = 1;
	private short pkNumber = 1;

	/** The charset of a message format: 0 is ISO-8859-1, 15 is GBK, any other is UCS-2. */
	private static Charset charset(int format) {
		if (format == 0) {
			return StandardCharsets.ISO_8859_1;
		}
		return format == 15 ? Charset.forName("GBK") : StandardCharsets.UTF_16BE;
	}

	public static byte[] encode(String text, int format) {
		return text.getBytes(charset(format));
	}

	public String getContentString() {
		return new String(messageContent, charset(messageFormat));
	}

	public void setContentString(String content) {
		messageContent = encode(content, messageFormat);
	}

	public byte[] getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(byte[] content) {
		messageContent = content;
	}

	public short getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(short messageFormat) {
		this.messageFormat = messageFormat;
	}

	public byte getMsgFmt() {
		return (byte) messageFormat;
	}

	public void setMsgFmt(byte msgFmt) {
		messageFormat = msgFmt;
	}

	public short getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(short pkTotal) {
		this.pkTotal = pkTotal;
	}

	public void setPkTotal(byte pkTotal) {
		this.pkTotal = pkTotal;
	}

	public short getPkNumber() {
		return pkNumber;
	}

	public void setPkNumber(short pkNumber) {
		this.pkNumber = pkNumber;
	}

	public void setPkNumber(byte pkNumber) {
		this.pkNumber = pkNumber;
	}

	public Standard_Comm_Submit cloned() {
		Standard_Comm_Submit copy = new Standard_Comm_Submit();
		copy.messageContent = messageContent.clone();
		copy.messageFormat = messageFormat;
		copy.pkTotal = pkTotal;
		copy.pkNumber = pkNumber;
		return copy;
	}
}
