/*
 * Splits a submit only when it is too long for one message. After the gateway's sign policy is
 * applied, text within SMS_LENGTH (less the sign length for operator signs) leaves as the same
 * submit with format 15. Longer text gets format 32 and is cut by splitShortMsgContent into parts,
 * each cloned and given a LongSmsUtil header under a shared reference from the static counter.
 * init loads the header type and last-split count from the gateway configuration. isChangePkTotal
 * lowers the total passed to setSubmit by one.
 */
package com.galmetec.spliter;

import com.lxt2.gateway.parse.GatewayXmlParser;
import com.lxt2.gateway.xmlentity.AbstractEntity;
import com.lxt2.gateway.xmlentity.LongSplit;
import com.lxt2.gateway.xmlentity.SmSplit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用长短信分割实现类,可实现分割字段为1-153,去除长短信字符后的剩余字符的分割,
 * 短信签名，以及长短信长度截取问题。
 * 
 *
 */
public class LongSmsSpliter extends AbstractSpliter {

	private static final Logger log = LoggerFactory
			.getLogger(LongSmsSpliter.class);

	/**
	 * Shared by all instances and threads; each message takes the next value at once, and its low
	 * byte is the reference, so references repeat every 256 messages.
	 */
	private static final AtomicInteger refnumber = new AtomicInteger();

	// 是否重新设置长短信包数，以便处理部分长短信会默认把包数量加1的代码
	private boolean isChangePkTotal = false;

	private boolean headType7 = false;

	public LongSmsSpliter() {
	}

	/**
	 * Builds the same padded entity key as the other long splitters (node 3 with gateway 5 gives
	 * 305) and only logs failures.
	 */
	public void init() {
		try {
			super.init();
			GatewayXmlParser gatewayXmlParser = getGatewayXmlParser();
			AbstractEntity entity = null;
			String id = "";
			if (getNodeGatewayID() != 0) {
				if (getGatewayId() < 10) {
					id = String.valueOf(getNodeGatewayID()) + "0"
							+ String.valueOf(getGatewayId());
				} else {
					id = String.valueOf(getNodeGatewayID())
							+ String.valueOf(getGatewayId());
				}
				entity = gatewayXmlParser.getEntity(Integer.parseInt(id));
			} else {
				entity = gatewayXmlParser.getEntity(getGatewayId());
			}
			SmSplit smSplit = entity.getExtendData().getSmSplit();
			LongSplit longSplit = smSplit.getLongSplit();

			setHeadType7(longSplit.isHeadType7());
			setSmLastSplitCount(longSplit.getSmLastSplitCount());

		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage() + "[LongSmsSpliter初始化失败,请检查配置文件]");
			}
		}
	}

	/**
	 * 短信模版
	 */
	@Override
	protected <T> List<T> splitSubmitTemplate(T submit,
			ISumbitAdapter<T> adapter) throws CloneNotSupportedException {
		String msg = adapter.getMessage(submit);
		int msgLength = msg.length();
		// Stays 0 when no gateway sign is set, so a null subMessage reserves no length.
		int subMessageLength = 0;
		if (subMessage != null) {
			subMessageLength = subMessage.length();
		}

		int oneSmsLength = 0;

		if (headType7) {
			oneSmsLength = LONG_SMS_7_LENGTH;
		} else {
			oneSmsLength = LONG_SMS_6_LENGTH;
		}

		// 对网关超过指定长度的签名进行处理
		int gatewaySubMessageSmsLength = SMS_LENGTH;
		if (gatewaySubMessage == SIGN_OPERATOR) {
			// endsWith guarantees that lastIndexOf finds the trailing copy, so only that copy of
			// the operator sign is stripped. The limit then shrinks by the sign length; a
			// 5-character sign leaves SMS_LENGTH minus 5.
			if (StringUtils.isNotBlank(subMessage) && msg.endsWith(subMessage)) {

				msg = msg.substring(0, msg.lastIndexOf(subMessage));
				msgLength = msg.length();
			}
			gatewaySubMessageSmsLength -= subMessageLength;
		} else if (gatewaySubMessage == SIGN_LXT) {
			msg += subMessage;
			msgLength = msg.length();
		} else if (gatewaySubMessage == SIGN_USER) {
			// The per-submit sign's own length becomes the reserved length passed to the splitter.
			// A null sign reserves nothing and leaves the text as it is.
			String sign = adapter.getSign(submit);
			if (sign != null) {
				msg += sign;
				msgLength = msg.length();
				subMessageLength = sign.length();
			} else {
				subMessageLength = 0;
			}
		}
		// Lengths are counted in chars after the sign has been added or stripped.
		if (msgLength <= gatewaySubMessageSmsLength) {
			adapter.setMessageFormat(submit, (short) 15);
			T t = adapter.setMessageString(submit, msg);
			List<T> sms = new ArrayList<T>(1);
			sms.add(t);
			return sms;
		} else if (msgLength > gatewaySubMessageSmsLength) {
			// The format is set on the original before cloning, so every part inherits 32.
			adapter.setMessageFormat(submit, (short) 32);
			List<String> list = splitShortMsgContent(msg, oneSmsLength,
					subMessageLength);
			int total = list.size();
			List<T> sms = new ArrayList<T>(total);
			byte ref = (byte) refnumber.incrementAndGet();
			for (short i = 1; i <= total; i++) {
				String s = list.get(i - 1);
				T temp = adapter.clone(submit);
				adapter.setMessageString(temp, s);
				byte[] b = adapter.getContArray(temp);
				byte[] lcontent = null;
				int newTotal = total + getPkTotalAddValue();
				if (!headType7) {
					lcontent = LongSmsUtil.getLongContent(b, newTotal, i,
							ref);
				} else {
					lcontent = LongSmsUtil.getLongContent7(b, newTotal, i,
							ref);
				}

				// The header was already built with the full total. Only the value handed to
				// setSubmit drops, and only from 2 or more: 3 parts with an add value of 0 keep 3
				// in the header but pass 2.
				if (newTotal >= 2 && isChangePkTotal) {
					newTotal--;
				}
				T t = adapter.setSubmit(temp, s, lcontent, (byte) newTotal,
						(byte) i);
				sms.add(t);
			}
			return sms;
		}

		return null;
	}

	public void setHeadType7(boolean headType7) {
		this.headType7 = headType7;
	}

	public boolean isHeadType7() {
		return headType7;
	}

	/**
	 * Runs the trailing-sign strip on sample text. With an empty sign, isNotBlank fails and the
	 * text prints unchanged.
	 */
	public static void main(String[] args) {

		String msg = "123456778907890";
		String subMessage = "";
		if (StringUtils.isNotBlank(subMessage) && msg.endsWith(subMessage)) {
			msg = msg.substring(0, msg.lastIndexOf(subMessage));

		}
		System.out.println(msg);
	}

	public boolean isChangePkTotal() {
		return isChangePkTotal;
	}

	public void setIsChangePkTotal(boolean isChangePkTotal) {
		this.isChangePkTotal = isChangePkTotal;
	}

}
