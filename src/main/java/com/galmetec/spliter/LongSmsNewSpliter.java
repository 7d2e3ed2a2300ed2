/*
 * Splits a message into concatenated parts, each built by LongSmsUtil with a 6- or 7-byte header,
 * or keeps it whole when it fits in one message. init reads the header size and the last-part
 * count from the gateway's long split configuration, after the base class loads the signature
 * settings. The template adjusts the text for the signature mode and compares its length with a
 * 70-character limit. It then either emits one clone with total 1, or splits with
 * splitShortMsgContent and emits one clone per part. A static counter shared by all instances
 * supplies the reference byte that ties the parts of one message together.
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
 * 长短信拆分
 */
public class LongSmsNewSpliter extends AbstractSpliter {
    /** 日志实例*/
    private static final Logger log = LoggerFactory.getLogger(LongSmsNewSpliter.class);
    /** 长短信参考号，取低字节，按字节回绕 */
    private static final AtomicInteger refnumber = new AtomicInteger();
    /** 拆分包>=2条时，pkTotal减1 */
    private boolean isChangePkTotal = false;
    /** 长短信头是否使用7字节格式 */
    private boolean headType7 = false;

    @Override
    public void init() {
        try {
            super.init();
            GatewayXmlParser gatewayXmlParser = this.getGatewayXmlParser();
            AbstractEntity entity = null;
            String id = "";
            if (getNodeGatewayID() != 0) {
                if (getGatewayId() < 10) {
                    id = String.valueOf(getNodeGatewayID()) + "0" + String.valueOf(getGatewayId());
                } else {
                    id = String.valueOf(getNodeGatewayID()) + String.valueOf(getGatewayId());
                }
                entity = gatewayXmlParser.getEntity(Integer.parseInt(id));
            } else {
                entity = gatewayXmlParser.getEntity(getGatewayId());
            }
            SmSplit smSplit = entity.getExtendData().getSmSplit();
            LongSplit longSplit = smSplit.getLongSplit();
            this.setHeadType7(longSplit.isHeadType7());
            // This is set after super.init, so the long-split value is the one
            // splitShortMsgContent uses for the last part.
            this.setSmLastSplitCount(longSplit.getSmLastSplitCount());
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage() + "[LongSmsSpliter初始化失败,请检查配置文件]");
            }
        }
    }

    @Override
    protected <T> List<T> splitSubmitTemplate(T submit, ISumbitAdapter<T> adapter)
            throws CloneNotSupportedException {
        List<T> sms = null;
        String msg = adapter.getMessage(submit);
        int msgLength = msg.length();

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
        // Single-message limit: 70, reduced by the signature length under operator signing. For
        // example, a 5-character signature gives 65, so a 65-character text goes whole and a
        // 66-character one is split.
        int gatewaySubMessageSmsLength = SMS_LENGTH;

        if (gatewaySubMessage == SIGN_OPERATOR) {
            if (StringUtils.isNotBlank(subMessage) && msg.endsWith(subMessage)) {
                // A trailing copy of the signature is removed before the length check, and the
                // limit below is reduced by the signature's length instead.
                msg = msg.substring(0, msg.lastIndexOf(subMessage));
                msgLength = msg.length();
            }
            gatewaySubMessageSmsLength -= subMessageLength;
        } else if (gatewaySubMessage == SIGN_LXT) {
            msg = msg + subMessage;
            msgLength = msg.length();
        } else if (gatewaySubMessage == SIGN_USER) {
            // 当前用户签名
            String sign = adapter.getSign(submit);
            if (sign != null) {
                msg = msg + sign;
                msgLength = msg.length();
                // A null user sign leaves the text unchanged and sets the signature length to zero
                // for the split.
                subMessageLength = sign.length();
            } else {
                subMessageLength = 0;
            }
        }

        if (msgLength <= gatewaySubMessageSmsLength) {
            // 设置短信内容
            adapter.setMessageFormat(submit, (short) 8);
            sms = new ArrayList<T>(1);

            // The counter advances even for a single message, so every message uses up one
            // reference value.
            refnumber.incrementAndGet();
            String s = msg;// 加签名设置为整个拆分内容
            T cloneSubmit = adapter.clone(submit);
            adapter.setMessageString(cloneSubmit, s);
            byte[] b = adapter.getContArray(cloneSubmit);
            int newTotal = 1;
            T smsObj = adapter.setSubmit(cloneSubmit, s, b, (byte) newTotal, (byte) 1);
            sms.add(smsObj);
            return sms;
        } else if (msgLength > gatewaySubMessageSmsLength) {// 如果大于70，按长短信拆分
            adapter.setMessageFormat(submit, (short) 32);
            List<String> list = splitShortMsgContent(msg, oneSmsLength, subMessageLength);
            int total = list.size();
            sms = new ArrayList<T>(total);
            // Only the low byte is kept, so counter 300 gives 44 and 256 gives 0; reference values
            // repeat every 256 messages.
            byte ref = (byte) refnumber.incrementAndGet();
            for (short i = 1; i <= total; i++) {
                String s = list.get(i - 1);
                T cloneSubmit = adapter.clone(submit);
                adapter.setMessageString(cloneSubmit, s);
                byte[] b = adapter.getContArray(cloneSubmit);
                byte[] longContent = null;
                // Example: 3 parts with pkTotalAddValue 1 give a header total of 4 in every part.
                int newTotal = total + getPkTotalAddValue();
                if (headType7 == false) {
                    longContent = LongSmsUtil.getLongContent(b, newTotal, i, ref);
                } else {
                    longContent = LongSmsUtil.getLongContent7(b, newTotal, i, ref);
                }
                // The reduction applies only to the pkTotal field. With 3 parts, add value 0 and
                // isChangePkTotal true, the header says 3 while pkTotal is set to 2.
                if ((newTotal >= 2) && (isChangePkTotal == true)) {
                    newTotal -= 1;
                }
                // Each part's content is the array returned by LongSmsUtil, not the plain bytes
                // read above.
                T smsObj = adapter.setSubmit(cloneSubmit, s, longContent, (byte) newTotal, (byte) i);
                sms.add(smsObj);
            }
            return sms;
        } else {
            return null;
        }
    }

    public void setHeadType7(boolean headType7) {
        this.headType7 = headType7;
    }

    public boolean isHeadType7() {
        return this.headType7;
    }

    /**
     * Demonstrates the trailing-signature strip; with an empty signature isNotBlank is false, so
     * the text prints unchanged.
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
