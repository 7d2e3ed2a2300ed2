/*
 * Splits a standard message by handing its text to an injected SMSplit, whose settings init copies
 * from the gateway's normal and long split configuration. The template first adds or strips the
 * signature according to the mode, then sets format 15 and the full text on the original. It then
 * clones the original once per part and fills in the part text, its bytes, the part count and a
 * 1-based index. smSplit must be set through setSmSplit before init or splitting.
 */
package com.galmetec.spliter;

import com.lxt2.gateway.parse.GatewayXmlParser;
import com.lxt2.gateway.xmlentity.AbstractEntity;
import com.lxt2.gateway.xmlentity.LongSplit;
import com.lxt2.gateway.xmlentity.NormalSplit;
import com.lxt2.gateway.xmlentity.SmSplit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 标准短信拆分
 */
public class CommSmsSpliter extends AbstractSpliter{
	/** 日志实例*/
	private static final Logger log = LoggerFactory.getLogger(CommSmsSpliter.class);
	private SMSplit smSplit=null;
	
	@Override
	public void init(){
		
		try {
			super.init();
			GatewayXmlParser gatewayXmlParser = this.getGatewayXmlParser();
			AbstractEntity entity = null;
			String id = "";

			if(getNodeGatewayID() != 0){
				if(getGatewayId() < 10){
					id = String.valueOf(getNodeGatewayID())+"0"+String.valueOf(getGatewayId());
				}else{
					id = String.valueOf(getNodeGatewayID())+String.valueOf(getGatewayId());
				}
				entity = gatewayXmlParser.getEntity(Integer.parseInt(id));
			}else{
				entity = gatewayXmlParser.getEntity(getGatewayId());
			}
			SmSplit smSplit = entity.getExtendData().getSmSplit();
			NormalSplit normalSplit = smSplit.getNormalSplit();
			LongSplit longSplit = smSplit.getLongSplit();
			
			/* 根据网关多样化配置进行来实现拆分实例*/
			if(normalSplit.getSmLength()>0){		
				// Only positive lengths and non-empty strings overwrite smSplit, so missing
				// configuration entries keep whatever the injected SMSplit already holds.
				this.smSplit.setSmLength(normalSplit.getSmLength()); 
			}
			if(normalSplit.getSmSplitLength()>0){		
				this.smSplit.setSmSplitLength(normalSplit.getSmSplitLength());
			}
			// A part length equal to SMS_LENGTH (70) clears the split type and leaves split count
			// and split index untouched.
			if(normalSplit.getSmSplitLength()==AbstractSpliter.SMS_LENGTH){
				this.smSplit.setSmSplitType("");
			}else{
				if(StringUtils.isNotEmpty(normalSplit.getSmSplitType())){		
					this.smSplit.setSmSplitType(normalSplit.getSmSplitType());
				}
				if(StringUtils.isNotEmpty(normalSplit.getSplitCount())){		
					this.smSplit.setSplitCount(normalSplit.getSplitCount());
				}
				if(StringUtils.isNotEmpty(normalSplit.getSplitIndex())){		
					this.smSplit.setSplitIndex(normalSplit.getSplitIndex());
				}
			}
			
				if(normalSplit.getSmLastSplitCount()>0 ||longSplit.getSmLastSplitCount()>0){		
					// The normal-split value wins; the long-split value is used only when the
					// normal one is not positive.
					if(normalSplit.getSmLastSplitCount()>0){		
						this.smSplit.setSmLastSplitCount(normalSplit.getSmLastSplitCount());
					}else if(longSplit.getSmLastSplitCount()>0){
						this.smSplit.setSmLastSplitCount(longSplit.getSmLastSplitCount());
					}
				}
				
		    }catch(Exception e){
			if (log.isErrorEnabled()) {
				log.error(e.getMessage()+"[CommSmsSpliter初始化失败,请检查配置文件]");
			}
		}
	}
	@Override
	protected <T>  List<T>  splitSubmitTemplate(T submit,ISumbitAdapter<T> adapter) throws CloneNotSupportedException {
		
		List<T> sms = null;
		List<String> list = new ArrayList<String>();
		String content = adapter.getMessage(submit);
		int subMessageLength  = 0;
		if (this.subMessage != null) {
			  subMessageLength  = this.subMessage.length();
		}
		// 短信签名在后面
		if (this.gatewaySubMessage == AbstractSpliter.SIGN_USER) { 
			// 当前用户签名
			String sign = adapter.getSign(submit);
			if (sign != null) {
				content = content + sign;	                                   
				subMessageLength = sign.length();//如果签名为非null，那么增加签名字符的长度               
			} else {                                                          
				subMessageLength = 0;                                         
			}                                                                  
		}else if(this.gatewaySubMessage == AbstractSpliter.SIGN_LXT){  // 这个签名是在后面
			// subMessageLength keeps the configured signature's length here, matching the text
			// just appended.
			content = content + subMessage;
		}
		else if((this.gatewaySubMessage == AbstractSpliter.SIGN_OPERATOR) 
				&& StringUtils.isNotBlank(subMessage) && content.endsWith(subMessage)){
                 //it has been suffixed with the sub_message, remove it
			content = content.substring(0, content.lastIndexOf(subMessage));
		}
		adapter.setMessageFormat(submit, (short)15);//调用时先设置包含汉字的短信,70字长度一条，方便计算
		adapter.setMessageString(submit, content);
		try{
			list = smSplit.splitSMString(content, subMessageLength, gatewaySubMessage);
		}catch(Exception e){
			// Any failure inside splitSMString drops the whole message: the caller gets null, not
			// a partial list.
			return null;
		}
		sms = new ArrayList<T>(list.size());
		for(short i=1;i<=list.size();i++){
			String s = list.get(i-1);
			//设置短信内容
			T cloneSubmit = adapter.clone(submit);
			adapter.setMessageString(cloneSubmit, s);
			// The bytes are read back after setMessageString, so each part's binary content comes
			// from the submit type's own conversion of the part text.
			byte[] b = adapter.getContArray(cloneSubmit);
			// The (byte) casts keep only the low 8 bits, so counts above 127 turn negative.
			T subVal = adapter.setSubmit(cloneSubmit, s, b, (byte)list.size(), (byte)i);
			sms.add(subVal);
		}
	
		return sms;
	
	}

	public SMSplit getSmSplit() {
		return smSplit;
	}

	public void setSmSplit(SMSplit smSplit) {
		this.smSplit = smSplit;
	}

	
}
