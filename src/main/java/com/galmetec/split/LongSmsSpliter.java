/*
 * Splits a message into concatenated-message parts only when it is too long for one plain message.
 * Otherwise it returns the original submit, with format 0x0f and the final text. For each submit
 * type the same path runs. It appends subMessage unless the gateway adds it, then compares the
 * length with 70 characters, or with 70 minus the subMessage length when the gateway adds it. If
 * the text is longer, it cuts pieces of 67 or 66 characters and gives each clone a LongSmsUtil
 * header. The setters configure the instance before use.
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
 * <p>长短信支持，支持中英文数字混合</p>
 */

public class LongSmsSpliter
    implements ISpliter {
  Logger logger = LoggerFactory.getLogger(LongSmsSpliter.class);
  /**
   * One counter for all instances and threads; each message takes the next value at once, and its
   * low byte is the reference.
   */
  private static final AtomicInteger refnumber = new AtomicInteger();

  /**
   * SMS_LENGTH is the one-part limit; the other two constants are the piece widths for the 6-byte
   * and 7-byte headers.
   */
  final static int SMS_LENGTH = 70;
  final static int LONG_SMS_6_LENGTH = 67;
  final static int LONG_SMS_7_LENGTH = 66;
  /** 是否网关下已经带了补充消息 */
  boolean gatewaySubMessage = false;
  /**
   * Stored as given by setSubMessage; splitSubmit reads its length first, so it must be non-null.
   */
  String subMessage = "";
  private boolean headType7 = false;

  public LongSmsSpliter() {
  }

  /**
   * On the one-part path, returns a one-element list holding scs itself, edited in place to format
   * 0x0f and the appended content. On the split path, returns one clone per piece and leaves scs
   * unchanged, including its format.
   */
  public List<Submit> splitSubmit(Submit scs) throws
      CloneNotSupportedException {
    String msg = scs.getCont();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsSpliter.LONG_SMS_6_LENGTH;
    }

    // With gatewaySubMessage set, the gateway's text still counts against the one-part limit; with
    // a 10-character subMessage, text of up to 60 characters stays whole.
    int gatewaySubMessageSmsLength = LongSmsSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }
    // No header is added on this path; the submit goes out as a single plain message.
    if (msgLength <= gatewaySubMessageSmsLength) {
      scs.setMsgFmt( (byte) 0x0f);
      scs.setCont(msg);
      List<Submit> sms = new ArrayList<Submit>(1);
      sms.add(scs);
      return sms;
    }
    else if (msgLength > gatewaySubMessageSmsLength) {
      List<String> list = new ArrayList<String>();
      int smsSplitLength = oneSmsLength;
      for (int index = 0, count = 0; index < msgLength;
           count++) {

        String tmp = "";
        // Example with gatewaySubMessage set, a 10-character subMessage and text of 70: because 70
        // exceeds 60, the text is split. Since 70-67=3 is at most 10, the very first piece shrinks
        // to 57, giving pieces of 57 and 13. Each is at most 67-10, which leaves room for the
        // gateway's 10 characters. Without the flag, the shrink needs more than one full width
        // left, and it keeps the appended subMessage whole in the last piece.
        if (msgLength - index - oneSmsLength <=
            subMessageLength) {
          if (msgLength - index - oneSmsLength > 0 || this.gatewaySubMessage) {
            if (subMessageExist) {
              smsSplitLength = oneSmsLength - subMessageLength;
            }
          }
        }

        int endIndex;
        // The final piece takes the remainder, so it is often shorter than the width.
        if (index + smsSplitLength > msg.length()) {
          endIndex = msg.length();
        }
        else {
          endIndex = index + smsSplitLength;
        }
        tmp = msg.substring(index, endIndex);
        index = endIndex;
        list.add(tmp);

      }

      List<Submit> sms = new ArrayList<Submit>(list.size());
      // Drawn only on the split path, so single-part messages do not advance the counter.
      byte ref = (byte) refnumber.incrementAndGet();
      for (short i = 1; i <= list.size(); i++) {
        String s = list.get(i - 1);
        Submit SS = (Submit) (scs.clone());
        SS.setCont(s);
        byte[] b = SS.getContArray();
        byte[] longContent = null;
        //重构短信内容指段
        if (!headType7) {
          longContent = LongSmsUtil.getLongContent(b, list.size(), i,
                                                   ref);
        }
        else {
          longContent = LongSmsUtil.getLongContent7(b, list.size(), i,
                                                    ref);
        }

        SS.setContArray(longContent);
        // pkTotal and pkNumber repeat the count and the 1-based part number that the header also
        // carries.
        SS.setPkTotal( (byte) list.size());
        SS.setPkNumber( (byte) i);
        sms.add(SS);
      }
      return sms;
    }
    else {
      return null;
    }
  }

  /**
   * Same steps as the Submit overload, through getContentString and getMessageContent; the
   * one-part path still sets the format with setMsgFmt.
   */
  public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException{
    String msg = scs.getContentString();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsSpliter.LONG_SMS_6_LENGTH;
    }

    int gatewaySubMessageSmsLength = LongSmsSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }
    if (msgLength <= gatewaySubMessageSmsLength) {
      scs.setMsgFmt( (byte) 0x0f);
      scs.setContentString(msg);
      List<ISubmit> sms = new ArrayList<ISubmit>(1);
      sms.add(scs);
      return sms;
    }
    else if (msgLength > gatewaySubMessageSmsLength) {
      List<String> list = new ArrayList<String>();
      int smsSplitLength = oneSmsLength;
      for (int index = 0, count = 0; index < msgLength;
           count++) {

        String tmp = "";
        if (msgLength - index - oneSmsLength <=
            subMessageLength) {
          if (msgLength - index - oneSmsLength > 0 || this.gatewaySubMessage) {
            if (subMessageExist) {
              smsSplitLength = oneSmsLength - subMessageLength;
            }
          }
        }
        int endIndex;
        if (index + smsSplitLength > msg.length()) {
          endIndex = msg.length();
        }
        else {
          endIndex = index + smsSplitLength;
        }
        tmp = msg.substring(index, endIndex);
        index = endIndex;
        list.add(tmp);
      }

      List<ISubmit> sms = new ArrayList<ISubmit>(list.size());
      byte ref = (byte) refnumber.incrementAndGet();
      for (short i = 1; i <= list.size(); i++) {
        String s = list.get(i - 1);
        ISubmit SS = scs.cloned();
        SS.setContentString(s);
        byte[] b = SS.getMessageContent();
        byte[] longContent = null;
        //重构短信内容指段
        if (!headType7) {
          longContent = LongSmsUtil.getLongContent(b, list.size(), i,
                                                   ref);
        }
        else {
          longContent = LongSmsUtil.getLongContent7(b, list.size(), i,
                                                    ref);
        }


        SS.setMessageContent(longContent);
        SS.setPkTotal( (byte) list.size());
        SS.setPkNumber( (byte) i);
        sms.add(SS);
      }
      return sms;
    }
    else {
      return null;
    }
  }

  /**
   * Same steps again; here the format is set with setMessageFormat and the part fields take short
   * values.
   */
  public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs)throws CloneNotSupportedException {
    String msg = scs.getContentString();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsSpliter.LONG_SMS_6_LENGTH;
    }

    int gatewaySubMessageSmsLength = LongSmsSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }
    if (msgLength <= gatewaySubMessageSmsLength) {
      scs.setMessageFormat( (short) 0x0f);
      scs.setContentString(msg);
      List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(1);
      sms.add(scs);
      return sms;
    }
    else if (msgLength > gatewaySubMessageSmsLength) {
      List<String> list = new ArrayList<String>();
      int smsSplitLength = oneSmsLength;
      for (int index = 0, count = 0; index < msgLength;
           count++) {

        String tmp = "";
        if (msgLength - index - oneSmsLength <=
            subMessageLength) {
          if (msgLength - index - oneSmsLength > 0 || this.gatewaySubMessage) {
            if (subMessageExist) {
              smsSplitLength = oneSmsLength - subMessageLength;
            }
          }
        }
        int endIndex;
        if (index + smsSplitLength > msg.length()) {
          endIndex = msg.length();
        }
        else {
          endIndex = index + smsSplitLength;
        }
        tmp = msg.substring(index, endIndex);
        index = endIndex;
        list.add(tmp);
      }

      List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(list.size());
      byte ref = (byte) refnumber.incrementAndGet();
      for (short i = 1; i <= list.size(); i++) {
        String s = list.get(i - 1);
        Standard_Comm_Submit SS = scs.cloned();
        SS.setContentString(s);
        byte[] b = SS.getMessageContent();
        byte[] longContent = null;
        //重构短信内容指段
        if (!headType7) {
          longContent = LongSmsUtil.getLongContent(b, list.size(), i,
                                                   ref);
        }
        else {
          longContent = LongSmsUtil.getLongContent7(b, list.size(), i,
                                                    ref);
        }


        SS.setMessageContent(longContent);
        SS.setPkTotal( (short) list.size());
        SS.setPkNumber( (short) i);
        sms.add(SS);
      }
      return sms;
    }
    else {
      return null;
    }
  }

  /**
   * An empty string turns off both the appending and the piece shrink; with gatewaySubMessage set,
   * it also leaves the one-part limit at 70.
   */
  public void setSubMessage(String subMessage) {
    this.subMessage = subMessage;
  }

  /**
   * When true, the subMessage becomes a reserved allowance rather than text: nothing is appended,
   * the one-part limit drops by its length, and pieces shrink earlier.
   */
  public void setGatewaySubMessage(boolean flag) {
    this.gatewaySubMessage = flag;
  }

  /**
   * Switches to the 7-byte header and the 66-character width together.
   */
  public void setHeadType7(boolean headType7) {
    this.headType7 = headType7;
  }

  public boolean isHeadType7() {
    return headType7;
  }

}
