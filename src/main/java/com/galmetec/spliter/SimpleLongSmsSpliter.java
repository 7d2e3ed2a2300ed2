/*
 * Splits a submit's text into long-SMS parts only when the text, with any non-blank subMessage
 * appended, is longer than SMS_LENGTH. A text at or below that length is returned as the same
 * submit, with message format 15 and the full text set. init reads the gateway's split settings
 * once; its headType7 value then picks both the chunk length and the header builder for split
 * parts. This class's reference counter is its own static field, so its numbering runs apart from
 * the other spliters' counters.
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

public class SimpleLongSmsSpliter extends AbstractSpliter {

    
    private final static Logger logger = LoggerFactory.getLogger(SimpleLongSmsSpliter.class);
    private static final AtomicInteger refnumber = new AtomicInteger();
    private boolean headType7 = false;
    
    /**
     * The config key joins node gateway id and gateway id, zero-padding gateway ids below 10: node
     * 3 with gateway 5 gives 305. When the node id is 0, the gateway id alone is used. Failures
     * are only logged and leave headType7 false.
     */
    public void init() {
	try {
	    super.init();
	    GatewayXmlParser gatewayXmlParser = this.getGatewayXmlParser();
	    AbstractEntity entity = null;
	    String id = "";
	    if(this.getNodeGatewayID()!=0){
		if (this.getGatewayId() < 10) {
		    id = String.valueOf(this.getNodeGatewayID()) + "0" + String.valueOf(this.getGatewayId());
		} else {
		    id = String.valueOf(this.getNodeGatewayID()) + String.valueOf(this.getGatewayId());
		}
		entity = gatewayXmlParser.getEntity(Integer.parseInt(id));
	    }else{
		entity  = gatewayXmlParser.getEntity(this.getGatewayId());
	    }
	    SmSplit smSplit = entity.getExtendData().getSmSplit();
	    LongSplit longSplit = smSplit.getLongSplit();
	    this.setHeadType7(longSplit.isHeadType7());
	    this.setSmLastSplitCount(longSplit.getSmLastSplitCount());

	} catch (Exception e) {
	    if(logger.isErrorEnabled()){
		logger.error(e.getMessage()+"[SimpleLongSmsSpliter初始化失败,请检查配置文件]");
	    }
	}

    }

    protected <T>  List<T>  splitSubmitTemplate(T submit,ISumbitAdapter<T> adapter) throws CloneNotSupportedException {    
   	String msg = adapter.getMessage(submit);
	if (subMessage != null && subMessage.trim().length() > 0) { 
		msg += subMessage;
	}
	int msgLength = msg.length();
	int gatewaySubMessageSmsLength = SMS_LENGTH;
	// A text of exactly SMS_LENGTH characters stays a single message, and one more character
	// triggers splitting. This path changes and returns the caller's submit itself rather than a
	// clone.
	if (msgLength <= gatewaySubMessageSmsLength) {
		adapter.setMessageFormat(submit, (short) 15);
		T smsObj = adapter.setMessageString(submit, msg);
		List<T> sms = new ArrayList<T>(1);
		sms.add(smsObj);
		return sms;
	} else {
		if (msgLength > gatewaySubMessageSmsLength) {
			List<String> list = new ArrayList<String>();
			int index = 0;
			int oneSmsLength = 0;
			if (headType7) {
				oneSmsLength = LONG_SMS_7_LENGTH;
			} else {
				oneSmsLength = LONG_SMS_6_LENGTH;
			}
			// With chunk length L, a text of 2L+1 characters gives chunks of L, L and 1
			// characters; endIndex is clamped to the text's end.
			while (index < msgLength) {
				String tmp = "";
				int endIndex = (index + oneSmsLength) > msg.length() ? msg
						.length() : (index + oneSmsLength);
				tmp = msg.substring(index, endIndex);
				index = endIndex;
				list.add(tmp);
			}
			List<T> sms = new ArrayList<T>(list.size());
			// Incremented once per split message so all its parts share one reference number; the
			// counter is shared across instances and its low byte wraps after 256 messages.
			byte ref = (byte) refnumber.incrementAndGet();
			for (short i = 1; i <= list.size(); i++) {
				String s = list.get(i - 1);
				// 需要深克隆
				T cloneSubmit = adapter.clone(submit);
				adapter.setMessageString(cloneSubmit, s);
				// Content bytes are read only after this chunk's text is set, so the long-SMS
				// header is built around this chunk's encoding.
				byte[] b = adapter.getContArray(cloneSubmit);
				byte[] longContent = null;
				if (!this.isHeadType7()) {
					longContent = LongSmsUtil.getLongContent(b, list.size(), i,
							ref);
				} else {
					longContent = LongSmsUtil.getLongContent7(b, list.size(), i,
							ref);

				}
				// The part total and the 1-based part number are passed as bytes next to the
				// header-wrapped content.
				T smsObj = adapter.setSubmit(cloneSubmit, s, longContent,
						(byte) list.size(), (byte) i);
				sms.add(smsObj);
			}
			return sms;

		}
	}
	return null;
    }
    
    public void setHeadType7(boolean headType7) {
	this.headType7 = headType7;
    }

    public boolean isHeadType7() {
	return headType7;
    }

}
