/*
 * Cuts a submit's text into fixed-size pieces and makes a copy of the submit for each piece, even
 * when the text would fit in one message. All three splitSubmit overloads follow the same path.
 * They append the configured suffix and cut the string into chunks of 67 chars, or 66 when
 * headType7 is set. They then draw one reference byte from the shared counter and clone the submit
 * once per chunk. Each clone gets its chunk's text, and its content bytes are replaced by the
 * LongSmsUtil result for that part. setSubMessage and setHeadType7 set instance state that every
 * later call reads.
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
 * 不检查长度，总是按长短信拆分并构建长短信头。
 *
 */

public class SimpleLongSmsNoCheckLengthSpliter implements ISpliter{
    Logger logger = LoggerFactory.getLogger(LongSmsSpliter.class);
    /**
     * Shared static counter across all instances and threads; each message takes the next value at
     * once, and its low byte is the reference.
     */
    private static final AtomicInteger refnumber = new AtomicInteger();//长短信的引用号,按字节循环

    final static int SMS_LENGTH = 70;

    /**
     * Chars per part for the two header formats: a 150-char text gives parts of 67, 67 and 16 with
     * format 6, or 66, 66 and 18 with format 7.
     */
    final static int LONG_SMS_6_LENGTH = 67;
    final static int LONG_SMS_7_LENGTH = 66;

    boolean gatewaySubMessage = false;

    /**
     * Appended to every message before cutting, so its length counts toward the parts;
     * setSubMessage keeps it trimmed and never null.
     */
    String subMessage = "";//不需要进行长短信拆分的字符串

    private boolean headType7 = false;//为true时按格式7构建长短信头

    /**
     * Returns null for a null submit. An empty text gives an empty list, since the cutting loop
     * never runs, though a reference number is still drawn.
     */
    public List<Submit> splitSubmit(Submit scs) throws CloneNotSupportedException {
        if(scs==null) return null;

        String msg = scs.getCont();
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;

        int msgLength = msg.length();

        List<String> list = new ArrayList<String>();

        // 分段，没有检查长度的变化……
        int index = 0;
        int oneSmsLength = 0;
        if(headType7)
            oneSmsLength = LONG_SMS_7_LENGTH;
        else
            oneSmsLength = LONG_SMS_6_LENGTH;
        // Each pass takes the next chunk and clamps its end to the text length, so only the last
        // part can be shorter than oneSmsLength.
        while(index<msgLength){

            String tmp = "";
            int endIndex = index + oneSmsLength > msg.length() ? msg.length() : index + oneSmsLength ;
            tmp = msg.substring(index,endIndex);

            index = endIndex;

            list.add(tmp);
        }

		List<Submit> sms = new ArrayList<Submit>(list.size());
        // Drawn once per message so all its parts share one reference. The cast keeps only the low
        // byte, so values repeat every 256 messages: counter 257 gives 1.
        byte ref = (byte) refnumber.incrementAndGet();

        // Part numbers are 1-based; each goes to LongSmsUtil with the part count and is stored as
        // pkNumber, with the count as pkTotal.
        for(short i=1;i<=list.size();i++){
            String s = list.get(i-1);
            Submit SS = (Submit)scs.clone();
            SS.setCont(s);
            // Read after setCont, so the bytes hold this chunk's text and not the original
            // content.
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


    /**
     * Same flow as the Submit overload, but text is read through getContentString and bytes are
     * written through setMessageContent.
     */
    public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException {
        if(scs==null) return null;
        String msg = scs.getContentString();//解码
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;

        int msgLength = msg.length();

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

    public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) throws CloneNotSupportedException {
        if(scs==null) return null;

        String msg = scs.getContentString();//解码
        if(subMessage!=null && subMessage.trim().length()>0)
            msg += subMessage;

        int msgLength = msg.length();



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
            // This type's packet fields take shorts, so the total and the part number are set
            // without a byte cast.
            SS.setPkTotal((short)list.size());
            SS.setPkNumber(i);
            sms.add(SS);
        }

        return sms;
    }

    /**
     * Takes effect for later splitSubmit calls on this instance only, since the field is not
     * static.
     */
    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage == null ? "" : subMessage.trim();

    }



    public void setGatewaySubMessage(boolean flag) {

    }


    public void setHeadType7(boolean headType7) {
        this.headType7 = headType7;
    }


    public boolean isHeadType7() {
        return headType7;
    }
}
