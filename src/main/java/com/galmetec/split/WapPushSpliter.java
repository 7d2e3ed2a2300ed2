/*
 * Turns a message whose text is "message|url" into a binary push body, and returns the same submit
 * object in a one-element list, for each of the three submit types. Each splitSubmit overload
 * splits the text on '|'. Only when exactly two parts result does getWappush build the body from
 * fixed hex segments and the two parts. Otherwise the text is left as is and only the format is
 * set to 15. The input object is changed in place, not copied.
 */
package com.galmetec.split;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;
import com.galmetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * push短信成超短信
 * 
 */
public class WapPushSpliter implements ISpliter {

    @Override
    public List<ISubmit> splitSubmit(ISubmit scs) {
        List<ISubmit> sms = new ArrayList<ISubmit>(1);
        // String.split drops trailing empty strings, so "Hi|" yields one part and takes the
        // format-only branch; "a|b|c" yields three parts and does the same.
        String[] content = scs.getContentString().split("\\|");
        if (content.length == 2) {
            scs.setMessageContent(getWappush(content[0], content[1]));
        } else {
            scs.setMsgFmt((byte) 15);
        }
        sms.add(scs);
        return sms;
    }

    @Override
    public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) {
        List<Standard_Comm_Submit> sms = new ArrayList<Standard_Comm_Submit>(1);
        String[] content = scs.getContentString().split("\\|");
        if (content.length == 2) {
            scs.setMessageContent(getWappush(content[0], content[1]));
        } else {
            scs.setMessageFormat((short) 15);
        }
        sms.add(scs);
        return sms;
    }

    @Override
    public List<Submit> splitSubmit(Submit scs) {
        List<Submit> sms = new ArrayList<Submit>(1);
        String[] content = scs.getCont().split("\\|");
        if (content.length == 2) {
            scs.setContArray(getWappush(content[0], content[1]));
        } else {
            scs.setMsgFmt((byte) 15);
        }
        sms.add(scs);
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
        sb.append("000103");
        sb.append(textUTF8);
        sb.append("000101");
        String code = sb.toString().toUpperCase();
        return StringUtil.hexToByte(code);
    }

    @Override
    public void setSubMessage(String subMessage) {
        return;
    }

    @Override
    public void setGatewaySubMessage(boolean flag) {
        return;
    }

    public void setSplitConfig(String splitConfig) {
        return;
    }

}
