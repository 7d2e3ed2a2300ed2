/*
 * Splits a submit into long-message parts without a prior length check, as
 * LongSmsNoCheckLengthSpliter does. The difference is that each part's header is built with a
 * total of 1 and a part number of -1 instead of the real count and index. init loads the header
 * type and last-split count from the gateway configuration. The sign policy is applied before
 * splitShortMsgContent cuts the text.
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
 * 此分割实现类与 LongSmsNoCheckLengthSpliter 大体相同
 * 区别在于设置每一条短信TP_UD头内容时，LongSmsNoCheckLengthSpliter会显示设置短信条数及当前短信的编号
 * 而此类不会显示设置短信条数及当前短信的编号
 */
public class NoSignLongSmsNoCheckLengthSpliter extends AbstractSpliter {
	private static final Logger logger = LoggerFactory
			.getLogger(NoSignLongSmsNoCheckLengthSpliter.class);

	/**
	 * Shared across instances and threads, each message taking the next value at once; its low
	 * byte is the reference, so it wraps after 256 messages.
	 */
	private static final AtomicInteger refnumber = new AtomicInteger();
	private boolean headType7 = false;
	
	public void init() {
		try {
			super.init();
			GatewayXmlParser gatewayXmlParser = getGatewayXmlParser();
			AbstractEntity entity = null;
			String id = "";
			// The entity key is the node gateway ID followed by the gateway ID padded to two
			// digits (3 and 5 give 305). A node ID of 0 uses the gateway ID alone; failures are
			// only logged.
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
		List<String> list = splitShortMsgContent(msg, oneSmsLength, subMessageLength);
		int total = list.size();
		List<T> sms = new ArrayList<T>(total);
		// One reference per message, shared by all of its parts.
		byte ref = (byte) refnumber.incrementAndGet();
		for (short i = 1; i <= total; i++) {
			String s = list.get(i - 1);
			T temp = adapter.clone(submit);
			adapter.setMessageString(temp, s);
			byte[] b = adapter.getContArray(temp);
			byte[] lcontent = null;
			int newTotal = (total + getPkTotalAddValue());
			if (!this.isHeadType7()) {
				// -1 narrows to byte 0xFF in the part-number slot. With the shared reference,
				// every part of a message therefore carries identical header bytes.
				lcontent = LongSmsUtil.getLongContent(b, 1, -1, ref);
			} else {
				lcontent = LongSmsUtil.getLongContent7(b, 1, -1, ref);
			}
			// setSubmit still receives the real total plus getPkTotalAddValue() and the 1-based
			// index: 3 parts with an add value of 0 give (3,1), (3,2) and (3,3).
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
