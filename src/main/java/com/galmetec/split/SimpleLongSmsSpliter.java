/*
 * Splits a submit's text into parts only when the text, with the configured suffix appended, is
 * longer than 70 chars. Shorter text goes out as the original submit object, with format 15 and
 * the suffixed text set on it. Longer text is cut into chunks of 67 chars, or 66 when headType7 is
 * set, and one reference byte is drawn from the shared static counter. Each chunk then becomes a
 * clone of the submit whose content bytes are replaced by the LongSmsUtil result for that part.
 * The three splitSubmit overloads follow this path for different submit types, reading state set
 * by setSubMessage and setHeadType7.
 */
package com.galmetec.split;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按 6 或 7 类型的头拆分长短信。<br>
 * 不超过70字的短信不拆分。<br>
 *
 */

public class SimpleLongSmsSpliter implements ISpliter{
    Logger logger = LoggerFactory.getLogger(LongSmsSpliter.class);
    /**
     * Shared static counter across instances and threads; each message takes the next value at
     * once, and its low byte is the reference.
     */
    private static final AtomicInteger refnumber = new AtomicInteger();//长短信的引用号,按字节循环

    /**
     * Threshold counted in Java chars whatever the script: 70 chars stay in one message, while 71
     * split into 67 and 4 under format 6.
     */
    final static int SMS_LENGTH = 70;

    /**
     * Chunk sizes per header format: 200 chars give 67, 67 and 66 under format 6, and 66, 66, 66
     * and 2 under format 7.
     */
    final static int LONG_SMS_6_LENGTH = 67;
    final static int LONG_SMS_7_LENGTH = 66;

    boolean gatewaySubMessage = false;

    /**
     * Appended before the length check, so a suffix can push a short text past 70 and force a
     * split.
     */
    String subMessage = "";//不需要进行长短信拆分的字符串

    private boolean headType7 = false;//对格式为7的短信拆分成带有头标识的短信

    /**
     * Returns null for a null submit. On the short path the input object itself is changed and
     * returned; on the long path the returned list holds clones.
     */
    public List<Submit> splitSubmit(Submit scs) throws CloneNotSupportedException {
        if(scs==null) return null;

        String msg = scs.getCont();
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;

        int msgLength = msg.length();
        int gatewaySubMessageSmsLength = SMS_LENGTH;

        // The suffixed text is written back because msg is only a local string; without setCont
        // the suffix would not reach the submit.
        if(msgLength<=gatewaySubMessageSmsLength){
            scs.setMsgFmt((byte)15);
            scs.setCont(msg);
            List<Submit> sms = new ArrayList<Submit>(1);
            sms.add(scs);
            return sms;
        }
        if(msgLength>gatewaySubMessageSmsLength){
            List<String> list = new ArrayList<String>();

            int index = 0;
            int oneSmsLength = 0;
            if(headType7)
                oneSmsLength = LONG_SMS_7_LENGTH;
            else
                oneSmsLength = LONG_SMS_6_LENGTH;
            // endIndex is clamped to the text length, so every chunk but the last is full size.
            while(index<msgLength){

                String tmp = "";
                int endIndex = index + oneSmsLength > msg.length() ? msg.length() : index + oneSmsLength ;
                tmp = msg.substring(index,endIndex);

                index = endIndex;

                list.add(tmp);
            }

            List<Submit> sms = new ArrayList<Submit>(list.size());
            // One reference per split message, shared by all its parts. The byte cast keeps the
            // counter's low byte, so counter values 1 and 257 both give reference 1.
            byte ref = (byte) refnumber.incrementAndGet();

            for(short i=1;i<=list.size();i++){
                String s = list.get(i-1);
                // Each part is a separate clone of the input; only its content and packet fields
                // are set here.
                Submit SS = (Submit)scs.clone();
                SS.setCont(s);
                // Read after setCont, so the bytes passed to LongSmsUtil cover this chunk alone.
                byte[] b = SS.getContArray();

                byte[] longContent = null;
                if(!isHeadType7()){
                    longContent = LongSmsUtil.getLongContent(b,list.size(),i,ref);
                }else{
                    longContent = LongSmsUtil.getLongContent7(b,list.size(),i,ref);
                }

                SS.setContArray(longContent);
                SS.setPkTotal((byte)list.size());
                SS.setPkNumber((byte)i);
                sms.add(SS);
            }

            return sms;
        }

        return null;
    }


    /**
     * Same flow as the Submit overload, using the ISubmit accessors for the decoded text and the
     * raw content bytes.
     */
    public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException {
        if(scs==null) return null;
        String msg = scs.getContentString();//解码
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;
        int msgLength = msg.length();
        int gatewaySubMessageSmsLength = SMS_LENGTH;
        if(msgLength<=gatewaySubMessageSmsLength){
            // setMsgFmt takes a byte here; the Standard_Comm_Submit overload sets the same 15
            // through setMessageFormat with a short.
            scs.setMsgFmt((byte)15);
            scs.setContentString(msg);
            List<ISubmit> sms = new ArrayList<ISubmit>(1);
            sms.add(scs);
            return sms;
        }
        if(msgLength>gatewaySubMessageSmsLength){
            List<String> list = new ArrayList<String>();
            int index = 0;
            int oneSmsLength = 0;
            if(headType7)
                oneSmsLength = LONG_SMS_7_LENGTH;
            else
                oneSmsLength = LONG_SMS_6_LENGTH;
            while(index<msgLength){
                String tmp = "";
                int endIndex = index + oneSmsLength > msg.length() ? msg.length() : index + oneSmsLength ;
                tmp = msg.substring(index,endIndex);
                index = endIndex;
                list.add(tmp);
            }

            List<ISubmit> sms = new ArrayList<ISubmit>(list.size());
            byte ref = (byte) refnumber.incrementAndGet();

            for(short i=1;i<=list.size();i++){
                String s = list.get(i-1);
                ISubmit SS = scs.cloned();
                SS.setContentString(s);
                byte[] b = SS.getMessageContent();

                byte[] longContent = null;
                if(!isHeadType7()){
                    longContent = LongSmsUtil.getLongContent(b,list.size(),i,ref);
                }else{
                    longContent = LongSmsUtil.getLongContent7(b,list.size(),i,ref);
                }

                SS.setMessageContent(longContent);
                SS.setPkTotal((byte)list.size());
                SS.setPkNumber((byte)i);
                sms.add(SS);
            }

            return sms;
        }
        return null;
    }

    public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) throws CloneNotSupportedException {
        if(scs==null) return null;

        String msg = scs.getContentString();//解码
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;

        int msgLength = msg.length();
        int gatewaySubMessageSmsLength =  SMS_LENGTH;

        if(msgLength<=gatewaySubMessageSmsLength){
            scs.setMessageFormat((short)15);
            scs.setContentString(msg);
            List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(1);
            sms.add(scs);
            return sms;
        }
        if(msgLength>gatewaySubMessageSmsLength){
            List<String> list = new ArrayList<String>();

            int index = 0;
            int oneSmsLength = 0;
            if(headType7)
                oneSmsLength = LONG_SMS_7_LENGTH;
            else
                oneSmsLength = LONG_SMS_6_LENGTH;
            while(index<msgLength){

                String tmp = "";
                int endIndex = index + oneSmsLength > msg.length() ? msg.length() : index + oneSmsLength ;
                tmp = msg.substring(index,endIndex);
                index = endIndex;

                list.add(tmp);
            }

            List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(list.size());
            byte ref = (byte) refnumber.incrementAndGet();

            for(short i=1;i<=list.size();i++){
                String s = list.get(i-1);
                Standard_Comm_Submit SS = scs.cloned();
                SS.setContentString(s);
                byte[] b = SS.getMessageContent();

                byte[] longContent = null;
                if(!isHeadType7()){
                    longContent = LongSmsUtil.getLongContent(b,list.size(),i,ref);
                }else{
                    longContent = LongSmsUtil.getLongContent7(b,list.size(),i,ref);
                }

                SS.setMessageContent(longContent);
                // This type takes the packet total and number as shorts, so no byte cast is
                // applied.
                SS.setPkTotal((short)list.size());
                SS.setPkNumber(i);
                sms.add(SS);
            }

            return sms;
        }

        return null;
    }

    /**
     * Stores the trimmed suffix, or an empty string for null; later splitSubmit calls append it
     * before the length check.
     */
    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage == null ? "" : subMessage.trim();

    }



    public void setGatewaySubMessage(boolean flag) {

    }


    /**
     * When true, later calls use 66-char chunks and getLongContent7 instead of 67 chars and
     * getLongContent.
     */
    public void setHeadType7(boolean headType7) {
        this.headType7 = headType7;
    }


    public boolean isHeadType7() {
        return headType7;
    }
}
