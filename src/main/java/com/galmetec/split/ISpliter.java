/*
 * Declares splitting for three submit types, each returning the parts of one message. It also
 * declares the two settings every implementation shares: the appended text, and whether the
 * gateway adds that text itself.
 */
package com.galmetec.split;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.List;

public interface ISpliter {
  public List<Submit> splitSubmit(Submit submit) throws CloneNotSupportedException;
  public List<ISubmit> splitSubmit(ISubmit submit) throws CloneNotSupportedException;
  public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit submit) throws CloneNotSupportedException;

  public void setSubMessage(String subMessage);
  public void setGatewaySubMessage(boolean flag);
}
