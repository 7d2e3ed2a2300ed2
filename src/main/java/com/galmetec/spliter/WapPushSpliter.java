/*
 * Turns a submit whose text has the form "text|url" into a single WAP push submit whose content is
 * a byte array built from hex. Any other text is kept as it is and gets message format 15. In both
 * cases the result is marked as part 1 of 1, through the setter of whichever submit type it
 * matches.
 */
package com.galmetec.spliter;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;
import com.galmetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WapPushSpliter extends AbstractSpliter {



    public void init() {

    }

    protected <T>  List<T>  splitSubmitTemplate(T submit,ISumbitAdapter<T> adapter) throws CloneNotSupportedException {
   	List<T> sms = new ArrayList<T>(1);    
	// Exactly two fields are needed. "a|b|c" or text without a pipe takes the plain branch, and
	// "text|" does too, because split drops the trailing empty field.
	String[] content = adapter.getMessage(submit).split("\\|");
	T tmp = null;
	if (content.length == 2) {
		tmp = adapter.setMessageContent(submit, getWappush(content[0],
				content[1]));		
		// Standard_Comm_Submit takes short part values and the other types take bytes. A result
		// matching none of the three types gets no part fields set.
		if(tmp instanceof Submit){
			((Submit) tmp).setPkNumber((byte) 1);
			((Submit) tmp).setPkTotal((byte) 1);		
		}else if(tmp instanceof Standard_Comm_Submit){	
			((Standard_Comm_Submit) tmp).setPkNumber((short) 1);
			((Standard_Comm_Submit) tmp).setPkTotal((short) 1);		
		}else if(tmp instanceof ISubmit){
			((ISubmit)tmp).setPkNumber((byte)1);
			((ISubmit)tmp).setPkTotal((byte)1);
		}
	} else {
		tmp = adapter.setMessageFormat(submit, (short) 15);
		if(tmp instanceof Submit){
			((Submit) tmp).setPkNumber((byte) 1);
			((Submit) tmp).setPkTotal((byte) 1);		
		}else if(tmp instanceof Standard_Comm_Submit){	
			((Standard_Comm_Submit) tmp).setPkNumber((short) 1);
			((Standard_Comm_Submit) tmp).setPkTotal((short) 1);		
		}else if(tmp instanceof ISubmit){
			((ISubmit)tmp).setPkNumber((byte)1);
			((ISubmit)tmp).setPkTotal((byte)1);
		}
	}
	sms.add(tmp);
	return sms;
    }

    private byte[] getWappush(String message, String url) {
	if (url.toLowerCase().startsWith("http://")) {
	    url = url.substring("http://".length());
	}
	String textUTF8 = StringUtil.getUTF8Text(message);
	String urlUTF8 = StringUtil.getUTF8Text(url);
	StringBuffer sb = new StringBuffer();
	sb.append("0605040B8423F0DC0601AE02056A0045C60C03");
	sb.append(urlUTF8);
	/* 文本前文本前缀 */
	sb.append("000103");
	/* 实际内容 */
	sb.append(textUTF8);
	/*文本后缀 */
	sb.append("000101");
	String code = sb.toString().toUpperCase();
	return StringUtil.hexToByte(code);
    }

    public void setSplitConfig(String splitConfig) {

    }
}
