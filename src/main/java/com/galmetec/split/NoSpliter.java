/*
 * Implements the splitter contract without splitting anything. Each splitSubmit overload puts its
 * argument, null included, into a new one-element list, and the three setters ignore what they are
 * given, so no configuration changes the output.
 */
package com.galmetec.split;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.ArrayList;
import java.util.List;

public class NoSpliter implements ISpliter
{

	public List<Submit> splitSubmit( Submit scs )
	{
		List<Submit> sms = new ArrayList<Submit>(1);
		sms.add(scs);
		return sms;
	}
	public List<ISubmit> splitSubmit( ISubmit scs )
	{
		List<ISubmit> sms = new ArrayList<ISubmit>(1);
		sms.add(scs);
		return sms;

	}
	public List<Standard_Comm_Submit> splitSubmit( Standard_Comm_Submit scs )
	{
		List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(1);
		sms.add(scs);
		return sms;

	}
	public void setSubMessage( String subMessage )
	{
	}
	public void setSplitConfig( String splitConfig )
	{
	}
    public void setGatewaySubMessage(boolean flag) {
        
    }
}
