/*
 * Cuts a message into text pieces and turns each piece into a concatenated-message part with a
 * LongSmsUtil header, even when the whole text would fit in one part. Each splitSubmit overload
 * follows the same path. First it appends subMessage unless the gateway adds it. Next it cuts the
 * text into pieces of at most 67 characters, or 66 with the 7-byte header. Finally it clones the
 * submit once per piece and prepends a header holding one reference shared by all parts, the part
 * count and the 1-based part number. The setters configure the instance before calls.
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
 * <p>长短信支持，支持中英文数字混合；不检查长度，总是拆分并加长短信头。</p>
 */

public class LongSmsNoCheckLengthSpliter
    implements ISpliter {
  Logger logger = LoggerFactory.getLogger(LongSmsNoCheckLengthSpliter.class);
  /**
   * Static, so every instance of this class draws from the same counter across threads; the values
   * cycle once they are narrowed to a byte.
   */
  private static final AtomicInteger refnumber = new AtomicInteger();

  final static int SMS_LENGTH = 70;
  /**
   * LONG_SMS_6_LENGTH is the piece width used with the 6-byte header from getLongContent;
   * LONG_SMS_7_LENGTH is the width used with the 7-byte header from getLongContent7.
   */
  final static int LONG_SMS_6_LENGTH = 67;
  final static int LONG_SMS_7_LENGTH = 66;
  /** 是否网关下已经带了补充消息 */
  boolean gatewaySubMessage = false;
  /**
   * Stored as given by setSubMessage; splitSubmit reads its length before anything else, so it
   * must be non-null.
   */
  String subMessage = "";
  private boolean headType7 = false;

  public LongSmsNoCheckLengthSpliter() {
  }

  /**
   * Returns one clone of scs per piece and leaves scs itself untouched. Empty content produces no
   * pieces and an empty list, but a reference value is still consumed.
   */
  public List<Submit> splitSubmit(Submit scs) throws
      CloneNotSupportedException {
    String msg = scs.getCont();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_6_LENGTH;
    }

    int gatewaySubMessageSmsLength = LongSmsNoCheckLengthSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      // Appending first means the subMessage is cut along with the text and counted in msgLength.
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }

    List<String> list = new ArrayList<String>();
    int smsSplitLength = oneSmsLength;
    for (int index = 0, count = 0; index < msgLength;
         count++) {

      String tmp = "";
      // Near the end, the width shrinks by subMessageLength and stays shrunk. Example with width
      // 67, a 10-character subMessage and 140 characters after appending: piece one takes 67 and
      // leaves 73. Since 73-67=6 is at most 10 and above 0, the width becomes 57. The pieces are
      // 67, 57 and 16, so the last piece holds the whole subMessage.
      if (msgLength - index - oneSmsLength <=
          subMessageLength) {
        if (msgLength - index - oneSmsLength > 0 || this.gatewaySubMessage) {
          if (subMessageExist) {
            smsSplitLength = oneSmsLength - subMessageLength;
          }
        }
      }

      int endIndex;
      // The last piece takes whatever remains, so it may be shorter than the width.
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
    // Drawn once per message, so every part of this message carries the same reference value.
    byte ref = (byte) refnumber.incrementAndGet();
    for (short i = 1; i <= list.size(); i++) {
      String s = list.get(i - 1);
      Submit SS = (Submit) (scs.clone());
      SS.setCont(s);
      byte[] b = SS.getContArray();
      byte[] longContent = null;
      //重构短信内容指段
      if (!this.isHeadType7()) {
        longContent = LongSmsUtil.getLongContent(b, list.size(), i,
                                                 ref);
      }
      else {
        longContent = LongSmsUtil.getLongContent7(b, list.size(), i,
                                                  ref);
      }

      SS.setContArray(longContent);
      // pkTotal and pkNumber repeat the count and the 1-based number that the header already
      // carries.
      SS.setPkTotal( (byte) list.size());
      SS.setPkNumber( (byte) i);
      sms.add(SS);
    }
    return sms;
  }

  /**
   * Same steps as the Submit overload, with content read and written through getContentString and
   * getMessageContent.
   */
  public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException{
    String msg = scs.getContentString();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_6_LENGTH;
    }

    int gatewaySubMessageSmsLength = LongSmsNoCheckLengthSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }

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
      if (!this.isHeadType7()) {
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

  /**
   * Same steps again; only pkTotal and pkNumber are set as short values for this submit type.
   */
  public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs)throws CloneNotSupportedException {
    String msg = scs.getContentString();
    int msgLength = msg.length();
    boolean subMessageExist = subMessage.length() > 0;
    int subMessageLength = subMessage.length();

    int oneSmsLength = 0;
    if (headType7) {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_7_LENGTH;
    }
    else {
      oneSmsLength = LongSmsNoCheckLengthSpliter.LONG_SMS_6_LENGTH;
    }

    int gatewaySubMessageSmsLength = LongSmsNoCheckLengthSpliter.SMS_LENGTH;
    if (this.gatewaySubMessage) {
      gatewaySubMessageSmsLength = gatewaySubMessageSmsLength -
          subMessageLength;
    }
    else {
      msg = msg + this.subMessage;
      msgLength = msg.length();
    }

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
      if (!this.isHeadType7()) {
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

  /**
   * An empty string turns off both the appending and the width shrink in splitSubmit.
   */
  public void setSubMessage(String subMessage) {
    this.subMessage = subMessage;
  }

  /**
   * When true, nothing is appended, and the width shrink also triggers once the remaining text
   * fits in one piece.
   */
  public void setGatewaySubMessage(boolean flag) {
    this.gatewaySubMessage = flag;
  }

  /**
   * Switches both the piece width (66 instead of 67) and the header builder (getLongContent7
   * instead of getLongContent).
   */
  public void setHeadType7(boolean headType7) {
    this.headType7 = headType7;
  }

  public boolean isHeadType7() {
    return headType7;
  }

}
