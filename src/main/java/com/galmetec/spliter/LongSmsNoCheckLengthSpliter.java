/*
 * Splits a submit into long-message parts without first checking whether it would fit in one
 * message. init reads the header type and last-split count from the gateway XML configuration, so
 * it must run before splitting. splitSubmitTemplate applies the sign policy, cuts the text with
 * splitShortMsgContent, clones the submit once per part and prefixes each part's content bytes
 * with a header from LongSmsUtil. All parts of one message share a reference taken from the static
 * counter.
 */
package com.galmetec.spliter;

import com.lxt2.gateway.parse.GatewayXmlParser;
import com.lxt2.gateway.xmlentity.AbstractEntity;
import com.lxt2.gateway.xmlentity.LongSplit;
import com.lxt2.gateway.xmlentity.SmSplit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用长短信分割类
 * 短信分割实现类(无需判断长短信长度)
 * 适用情况：需要在协议文件中配置分割的长短信字符的数量，程序根据配置信息进行
 * 长短信分割，但分割后的短信可能超过标准长短信长度70,某些特殊短信网关支持
 * 超长短信的分割。因此该类支持超长短信的分割。
 *
 */
public class LongSmsNoCheckLengthSpliter extends AbstractSpliter {
	private static final Logger logger = LoggerFactory
			.getLogger(LongSmsNoCheckLengthSpliter.class);

	/**
	 * Shared by all instances and threads; each message takes the next value at once, and its low
	 * byte is the reference, so references repeat every 256 messages.
	 */
	private static final AtomicInteger refnumber = new AtomicInteger();
	/**
	 * When true, parts use LONG_SMS_7_LENGTH and the 7-byte header; otherwise LONG_SMS_6_LENGTH
	 * and the 6-byte header. It stays false until init reads the configuration.
	 */
	private boolean headType7 = false;
	
	public void init() {
		try {
			super.init();
			GatewayXmlParser gatewayXmlParser = getGatewayXmlParser();
			AbstractEntity entity = null;
			String id = "";
			// The entity key joins the node gateway ID with the gateway ID padded to two digits:
			// node 3 with gateway 5 gives 305, and with gateway 12 gives 312. A node ID of 0 uses
			// the gateway ID alone.
			if(getNodeGatewayID() != 0){
				if(getGatewayId() < 10){
					id = String.valueOf(getNodeGatewayID()) + "0" + String.valueOf(getGatewayId());
				}else{
					id = String.valueOf(getNodeGatewayID()) + String.valueOf(getGatewayId());
				}
				entity = gatewayXmlParser
						.getEntity(Integer.parseInt(id));
			}else{
				entity = gatewayXmlParser
						.getEntity(getGatewayId());
			}
			SmSplit smSplit = entity.getExtendData().getSmSplit();
			LongSplit longSplit = smSplit.getLongSplit();

			setHeadType7(longSplit.isHeadType7());
			setSmLastSplitCount(longSplit.getSmLastSplitCount());

		} catch (Exception e) {
			// Any failure, including a missing entity or split section, is only logged, and the
			// fields keep their earlier values.
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage()
						+ "[LongSmsNoCheckLengthSpliter初始化失败,请检查配置文件]");
			}
		}
	}
	@Override
	protected <T> List<T> splitSubmitTemplate(T submit, ISumbitAdapter<T> adapter)
			throws CloneNotSupportedException {
		
		String msg = adapter.getMessage(submit);
		int subMessageLength = subMessage.length();
		int oneSmsLength = 0;
		
		 if(headType7){
			 oneSmsLength = LONG_SMS_7_LENGTH;
		 }else{
			 oneSmsLength = LONG_SMS_6_LENGTH;
		 }
		 //根据网关签名方式调整短信内容，不判断短信长度
		 int gatewaySubMessageSmsLength = SMS_LENGTH;
		 if(gatewaySubMessage == SIGN_OPERATOR){
			 gatewaySubMessageSmsLength -= subMessageLength;
	     }else if(gatewaySubMessage == SIGN_LXT){
	        msg += subMessage;
	     }else if(gatewaySubMessage == SIGN_USER){
	        // A submit with no sign adds nothing.
	        msg += org.apache.commons.lang.StringUtils.defaultString(adapter.getSign(submit));
	     }
		// No length check comes first, so the loop below still gives a one-part result a header.
		List<String> list = splitShortMsgContent(msg, oneSmsLength, subMessageLength);
		int total = list.size();
		List<T> sms = new ArrayList<T>(total);
		// Taken once, before the loop, so every part of this message carries the same reference.
		byte ref = (byte) refnumber.incrementAndGet();
		for (short i = 1; i <= total; i++) {
			String s = list.get(i - 1);
			T temp = adapter.clone(submit);
			adapter.setMessageString(temp, s);
			byte[] b = adapter.getContArray(temp);
			byte[] lcontent = null;
			// The declared total is the part count plus getPkTotalAddValue(). For example, 3 parts
			// with an add value of 1 declare 4, both in the header and in setSubmit.
			int newTotal = (total + getPkTotalAddValue());
			if (!this.isHeadType7()) {
				lcontent = LongSmsUtil.getLongContent(b, newTotal, i, ref);
			} else {
				lcontent = LongSmsUtil.getLongContent7(b, newTotal, i, ref);
			}
			T subVal = adapter.setSubmit(temp, s, lcontent, (byte) newTotal, (byte) i);
			sms.add(subVal);
		}
		return sms;
	}
	
	public void setHeadType7(boolean headType7) {
		this.headType7 = headType7;
	}

	public boolean isHeadType7() {
		return headType7;
	}
}
