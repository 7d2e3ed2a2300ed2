/*
 * Stand-in for the gateway platform's persisted submit, which can't be had: only the members the
 * spliters, the example and the tests use.
 */
package com.lxt2.base.persist;

import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

public class Submit implements Cloneable {
	private String cont = "";
	private byte[] contArray = new byte[0];
	private byte msgFmt;
	private byte pkTotal = 1;
	private byte pkNumber = 1;
	private String sign;

	public String getCont() {
		return cont;
	}

	/** Keeps the text and encodes it into the content bytes by the current message format. */
	public void setCont(String cont) {
		this.cont = cont;
		this.contArray = Standard_Comm_Submit.encode(cont, msgFmt);
	}

	public byte[] getContArray() {
		return contArray;
	}

	public void setContArray(byte[] contArray) {
		this.contArray = contArray;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt) {
		this.msgFmt = msgFmt;
	}

	public byte getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(byte pkTotal) {
		this.pkTotal = pkTotal;
	}

	public byte getPkNumber() {
		return pkNumber;
	}

	public void setPkNumber(byte pkNumber) {
		this.pkNumber = pkNumber;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
