/*
 * Splits one outgoing message into parts by handing its text to an SMSplit and cloning the submit
 * once per returned piece, with the same steps for each of the three submit types. Before
 * splitting, the submit's format is set to 0x0f and, unless the gateway adds it itself, the
 * configured subMessage is appended. That edited content is written back into the caller's submit.
 * setSmSplit must be called first: with no SMSplit set, the call inside the try throws, and
 * splitSubmit returns null.
 */
package com.galmetec.split;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.ArrayList;
import java.util.List;

public class CommSmsSpliter implements ISpliter {
  /**
   * 是否网关下已经带了补充消息
   */
  boolean gatewaySubMessage = false;
  /**
   * Never null: setSubMessage maps null to the empty string, so the concatenation in splitSubmit
   * cannot append the text "null".
   */
  String subMessage = "";
  SMSplit smSplit = null;

  public CommSmsSpliter() {
  }

  /**
   * Parts are numbered from 1, and every part carries the total count; for a 3-piece split,
   * pkNumber runs 1, 2, 3 and pkTotal is 3 in each part. Any exception from the splitter makes
   * this return null instead of a list, so callers must check for null.
   */
  public List<Submit> splitSubmit(Submit scs) throws CloneNotSupportedException {
    List<Submit> sms = null;
    List<String> list = new ArrayList<String>();
    String content = scs.getCont();
    if (scs.getMsgFmt() != 0x0f) {
      scs.setMsgFmt((byte) 0x0f);
    }
    if (!this.gatewaySubMessage) {
      content += this.subMessage;
    }
    // This changes the caller's submit, so each clone below inherits the new format and the full
    // content before its own piece is set.
    scs.setCont(content);
    try {
      list = smSplit.splitSMString(content);
    }
    catch (Exception e) {
      return null;
    }
    sms = new ArrayList<Submit>(list.size());
    for (short i = 1; i <= list.size(); i++) {
      String s = list.get(i - 1);
      Submit SS = (Submit) (scs.clone());
      SS.setCont(s);
      byte[] b = SS.getContArray();
      // The encoded bytes are stored back as they are; unlike the long splitters, no header is
      // prepended to any part.
      SS.setContArray(b);
      SS.setPkTotal( (byte) list.size());
      SS.setPkNumber( (byte) i);
      sms.add(SS);
    }
    return sms;
  }

  public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException {
    List<ISubmit> sms = null;
    List<String> list = new ArrayList<String>();
    String content = scs.getContentString();
    if (scs.getMsgFmt() != 0x0f) {
      scs.setMsgFmt( (byte) 0x0f);
    }
    if (!this.gatewaySubMessage) {
      content += this.subMessage;
    }
    scs.setContentString(content);
    try {
      list = smSplit.splitSMString(content);
    }
    catch (Exception e) {
      return null;
    }
    sms = new ArrayList<ISubmit>(list.size());
    for (short i = 1; i <= list.size(); i++) {
      String s = list.get(i - 1);
      ISubmit SS = scs.cloned();
      SS.setContentString(s);
      byte[] b = SS.getMessageContent();
      SS.setMessageContent(b);
      SS.setPkTotal( (byte) list.size());
      SS.setPkNumber( (byte) i);
      sms.add(SS);
    }
    return sms;
  }

  public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) throws CloneNotSupportedException {
    List<Standard_Comm_Submit> sms = null;
    List<String> list = new ArrayList<String>();
    String content = scs.getContentString();
    if (scs.getMessageFormat() != 0x0f) {
      scs.setMessageFormat( (short) 0x0f);
    }
    if (!this.gatewaySubMessage) {
      content += this.subMessage;
    }
    scs.setContentString(content);
    try {
      list = smSplit.splitSMString(content);
    }
    catch (Exception e) {
      return null;
    }
    sms = new ArrayList<Standard_Comm_Submit>(list.size());
    for (short i = 1; i <= list.size(); i++) {
      String s = list.get(i - 1);
      Standard_Comm_Submit SS = scs.cloned();
      SS.setContentString(s);
      byte[] b = SS.getMessageContent();
      SS.setMessageContent(b);
      SS.setPkTotal( (short) list.size());
      SS.setPkNumber( (short) i);
      sms.add(SS);
    }
    return sms;
  }

  public void setSubMessage(String subMessage) {
    this.subMessage = (subMessage == null) ? "" : subMessage;
  }

  public void setGatewaySubMessage(boolean flag) {
    this.gatewaySubMessage = flag;
  }

  public SMSplit getSmSplit() {
    return smSplit;
  }

  public void setSmSplit(SMSplit smSplit) {
    this.smSplit = smSplit;
  }

  public boolean isGatewaySubMessage() {
    return gatewaySubMessage;
  }

  public String getSubMessage() {
    return subMessage;
  }
}
