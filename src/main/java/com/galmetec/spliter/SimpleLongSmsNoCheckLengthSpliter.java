/*
 * Splits a submit's text, with any non-blank subMessage appended, into fixed-size chunks whatever
 * its length, so even a short text becomes a one-part long message carrying a long-SMS header.
 * init reads the gateway's split settings once, setting headType7 and the last-split count.
 * splitSubmitTemplate then uses headType7 to pick both the chunk length and the header builder. It
 * clones the submit for each chunk through the adapter, and all parts of one call share one
 * reference byte.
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
 * 内容裁切器 主要用于长短信的裁切，不检查短信的长度，裁切类型为普通长短信
 */
public class SimpleLongSmsNoCheckLengthSpliter extends AbstractSpliter {
    
    
	private final static Logger logger = LoggerFactory
			.getLogger(SimpleLongSmsNoCheckLengthSpliter.class);
	/**
	 * Shared by all instances and bumped once per split message; its low byte is the reference,
	 * so reference numbers repeat every 256 messages.
	 */
	private static final AtomicInteger refnumber = new AtomicInteger();
	private boolean headType7 = false;

	/**
	 * Builds the config key by joining the node gateway id and the gateway id, zero-padding
	 * gateway ids below 10: node 3 with gateway 5 gives 305, and with gateway 12 gives 312. Any
	 * failure, including a missing entity or split section, is only logged, so headType7 stays
	 * false.
	 */
	public void init() {
		try {
			super.init();
			GatewayXmlParser gatewayXmlParser = this.getGatewayXmlParser();
			AbstractEntity entity = null;
			String id = "";
			if (this.getNodeGatewayID() != 0) {
				if (this.getGatewayId() < 10) {
					id = String.valueOf(this.getNodeGatewayID()) + "0"
							+ String.valueOf(this.getGatewayId());
				} else {
					id = String.valueOf(this.getNodeGatewayID())
							+ String.valueOf(this.getGatewayId());
				}
				entity = gatewayXmlParser.getEntity(Integer.parseInt(id));
			} else {
				entity = gatewayXmlParser.getEntity(this.getGatewayId());
			}
			SmSplit smSplit = entity.getExtendData().getSmSplit();
			LongSplit longSplit = smSplit.getLongSplit();
			this.setHeadType7(longSplit.isHeadType7());
			this.setSmLastSplitCount(longSplit.getSmLastSplitCount());

		} catch (Exception e) {
		    if(logger.isErrorEnabled()){
			logger.error(e.getMessage()
					+ "SimpleLongSmsNoCheckLengthSpliter初始化失败,请检查配置文件");
		    }

		}

	}

    /**
     * There is no length test here, so a 10-character text still becomes one part with total 1 and
     * number 1. An empty text gives an empty list, but the reference counter is still advanced.
     */
    protected <T> List<T> splitSubmitTemplate(T submit,
            ISumbitAdapter<T> adapter) throws CloneNotSupportedException {

		String msg = adapter.getMessage(submit);
		if (subMessage != null && subMessage.trim().length() > 0) {
			msg += subMessage;
		}	
		int msgLength = msg.length();
		List<String> list = new ArrayList<String>();
		int index = 0;
		int oneSmsLength = 0; 
		if (headType7) {
			oneSmsLength = LONG_SMS_7_LENGTH;
		} else {
			oneSmsLength = LONG_SMS_6_LENGTH;
		}
		// With chunk length L, a text of 2L+1 characters gives three chunks of L, L and 1
		// characters; the last chunk is cut at the text's end.
		while (index < msgLength) {
			String tmp = "";
			int endIndex = (index + oneSmsLength) > msg.length() ? msg.length()
					: (index + oneSmsLength);
			tmp = msg.substring(index, endIndex);
			index = endIndex;
			list.add(tmp);
		}
		List<T> sms = new ArrayList<T>(list.size());
		byte ref = (byte) refnumber.incrementAndGet();
		// Part numbers are 1-based and are passed both to the header builder and to setSubmit,
		// alongside the chunk count as the total.
		for (short i = 1; i <= list.size(); i++) {
			String s = list.get(i - 1);
			// 需要深克隆
			T cloneSubmit = adapter.clone(submit);
			adapter.setMessageString(cloneSubmit, s);
			// The content bytes are read after the chunk text is set, so the header wraps this
			// chunk's encoding; swapping these two calls would wrap stale content.
			byte[] b = adapter.getContArray(cloneSubmit);
			byte[] longContent = null;
			if (!this.isHeadType7()) {
				longContent = LongSmsUtil.getLongContent(b, list.size(), i, ref);
			} else {
				longContent = LongSmsUtil.getLongContent7(b, list.size(), i,  ref);
			}
			T subVal = adapter.setSubmit(cloneSubmit, s, longContent, (byte) list.size() , (byte) i);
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
