/*
 * Shared base for the spliters: it holds the signature mode and text, loads them from the gateway
 * configuration in init, and routes each of the three public splitSubmit overloads to the
 * subclass's splitSubmitTemplate. Each overload passes an adapter that reads and writes its own
 * submit type. A null submit yields null without reaching the template. splitShortMsgContent is
 * the common helper that cuts text into fixed-size parts while keeping the last part long enough
 * to hold the signature. gatewayXmlParser, gatewayId and, when used, nodeGatewayID must be set
 * before init, since init looks them up.
 */
package com.galmetec.spliter;

import com.lxt2.base.persist.Submit;
import com.lxt2.gateway.parse.GatewayXmlParser;
import com.lxt2.gateway.xmlentity.AbstractEntity;
import com.lxt2.gateway.xmlentity.AbstractExtendData;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拆分短信抽象类，抽象基础拆分方法
 */
public abstract class AbstractSpliter implements ISpliter{
	/** 日志实例*/
	private static final Logger log = LoggerFactory.getLogger(AbstractSpliter.class);
	/** 短信最大长度*/
	public static final int SMS_LENGTH = 70;
	/** 长短信最大长度6*/
	public static final int LONG_SMS_6_LENGTH = 67;
	/** 长短信最大长度7*/
	public static final int LONG_SMS_7_LENGTH = 66;
	/** 签名位置 运营商签名*/
	public static final int SIGN_OPERATOR = 1;
	/** 签名位置 技术中心签名*/
	public static final int SIGN_LXT = 2;
	/** 签名位置 客户签名*/
	public static final int SIGN_USER = 3;
	/** 签名类型 1:运营商签名 2:技术中心签名 3:客户签名*/
	protected int gatewaySubMessage = 2;
	/** 签名*/
	protected String subMessage = "";
	/** 最后一条短信必须是几个字节*/
	protected int smLastSplitCount = 0;
	
	/** 网关的id*/
	private Integer gatewayId;
	/**
	 * Zero means init looks up the configuration entry by gatewayId alone; any other value is
	 * prefixed to gatewayId to form the lookup key.
	 */
	private int nodeGatewayID = 0;
	/** 多样化信息实体类*/
	private GatewayXmlParser gatewayXmlParser;
	/**
	 * 外加一个变量表示要拼接的pk_total加上第几个值
	 */
	private int pkTotalAddValue=0;
	public int getNodeGatewayID() {
		return nodeGatewayID;
	}
	public void setNodeGatewayID(int nodeGatewayID) {
		this.nodeGatewayID = nodeGatewayID;
	}
	public Integer getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(Integer gatewayId) {
		this.gatewayId = gatewayId;
	}
	public GatewayXmlParser getGatewayXmlParser() {
		return gatewayXmlParser;
	}

	public void setGatewayXmlParser(GatewayXmlParser gatewayXmlParser) {
		this.gatewayXmlParser = gatewayXmlParser;
	}
	/**
	 * 签名的位置
	 * @param gatewaySubMessage The int gatewaySubMessage to set.
	 */
	@Override
	public void setGatewaySubMessage(int gatewaySubMessage){
	    this.gatewaySubMessage = gatewaySubMessage;
	}
	
	/**
	 * @param subMessage The subMessage to set.
	 */
	@Override
	public void setSubMessage(String subMessage){
	    // A null signature is stored as "", so the split code's subMessage.length() never meets
	    // null through this setter.
	    this.subMessage = (subMessage == null)?"":subMessage;
	}

	/**
	 * @return Returns the gatewaySubMessage.
	 */
	public int getGatewaySubMessage() {
		return gatewaySubMessage;
	}

	/**
	 * @return Returns the subMessage.
	 */
	public String getSubMessage() {
		return subMessage;
	}
	
	public int getSmLastSplitCount() {
		return smLastSplitCount;
	}

	public void setSmLastSplitCount(int smLastSplitCount) {
		this.smLastSplitCount = smLastSplitCount;
	}
	/**
	 * 初始化 按照各网关等配置文件
	 */
	public void init(){
		try{
			AbstractEntity entity = null;
			String id = "";
			GatewayXmlParser gatewayXmlParser = this.getGatewayXmlParser();
			// Key example: node 12 with gateway 5 gives "12"+"0"+"5" = 1205, and with gateway 15
			// gives 1215; the zero pads single-digit gateway ids to two digits.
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
		    
			AbstractExtendData extendData = entity.getExtendData();
		    int signType  = extendData.getSignType();
			// The sign type is copied as is; a value other than 1, 2 or 3 makes the subclasses
			// skip all of their signature branches.
			this.setGatewaySubMessage(signType);                    
			if(StringUtils.isNotEmpty(extendData.getSignMessage())){
				this.setSubMessage(extendData.getSignMessage());    
			}else {                                                 
				this.setSubMessage("");                             
			}                                                      
		}catch(Exception e){
			// Any failure, such as a missing entity, a null gatewayId on unboxing or a non-numeric
			// key, is only logged. Fields not yet assigned keep their earlier values, for example
			// the default mode 2 and an empty signature.
			if (log.isErrorEnabled()) {
				log.error(e.getMessage()+"[拆分初始化失败,请检查配置文件,GatawayID:"+getGatewayId()+"]");
			}
		}
	}
	/**
	 * 短信拆分实现
	 * @param <T>
	 * @param submit
	 * @param adapter
	 * @return List<T>
	 * @throws CloneNotSupportedException 
	 */
	protected abstract <T> List<T> splitSubmitTemplate(T submit,ISumbitAdapter<T> adapter) throws CloneNotSupportedException;
	

	@Override
	public List<Submit> splitSubmit(Submit scs) throws CloneNotSupportedException {
		if(scs==null)
			return null;
		// Each overload pairs the submit with a fresh adapter for its own type, so one generic
		// template serves all three types.
		return this.splitSubmitTemplate(scs, new SubmitAdapter());
	}
	/**
	 * Adapter for Submit: it reads and writes cont and contArray and returns the object it was
	 * given; getSign takes the sign carried by the submit itself.
	 */
	public class SubmitAdapter implements ISumbitAdapter<Submit> {

		@Override
		public String getMessage(Submit submit) {
			return submit.getCont();
		}
		@Override
		public Submit setMessageContent(Submit submit, byte[] msg) {
			submit.setContArray(msg);
			return submit;
		}
		@Override
		public byte[] getContArray(Submit submit) {
			return submit.getContArray();
		}
		@Override
		public Submit setMessageString(Submit submit, String msg) {
			submit.setCont(msg);
			return submit;
		}
		@Override
		public Submit setSubmit(Submit submit, String s, byte[] contArray, byte pkTotal,
		        byte pkNumber) {
			submit.setCont(s);
			submit.setContArray(contArray);
			submit.setPkTotal(pkTotal);
			submit.setPkNumber(pkNumber);
			return submit;
		}
		@Override
		public Submit clone(Submit submit) throws CloneNotSupportedException {
			return (Submit) submit.clone();
		}
		@Override
		public Submit setMessageFormat(Submit submit, short msg) {
			submit.setMsgFmt((byte)msg);
			return submit;
		}
		@Override
		public String getSign(Submit submit) {
		    return submit.getSign();
		}
		
	}
	@Override
	public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException {
		if(scs==null)
			return null;
		return this.splitSubmitTemplate(scs, new ISubmitAdapterImp());
	}
	/**
	 * Adapter for ISubmit; its setters change and return the given object, and the pk fields take
	 * the byte values unchanged.
	 */
	public class ISubmitAdapterImp implements ISumbitAdapter<ISubmit> {

		@Override
		public String getMessage(ISubmit submit) {
			return submit.getContentString();
		}
		@Override
		public byte[] getContArray(ISubmit submit) {
			return submit.getMessageContent();
		}
		@Override
		public ISubmit setMessageString(ISubmit submit, String msg) {
			submit.setContentString(msg);
			return submit;
		}
		@Override
		public ISubmit setSubmit(ISubmit submit, String s, byte[] contArray,
				byte pkTotal, byte pkNumber) {
			submit.setContentString(s);
			submit.setMessageContent(contArray);
			submit.setPkTotal(pkTotal);
			submit.setPkNumber(pkNumber);
			return submit;
		}
		@Override
		public ISubmit clone(ISubmit submit) throws CloneNotSupportedException {
			return submit.cloned();
		}
		@Override
		public ISubmit setMessageContent(ISubmit submit, byte[] msg) {
			submit.setMessageContent(msg);
			return submit;
		}
		@Override
		public ISubmit setMessageFormat(ISubmit submit, short msg) {
			submit.setMsgFmt((byte)msg);
			return submit;
		}
		@Override
		public String getSign(ISubmit submit) {
		    // ISubmit未实现getSign接口方法，所以返回空字符串
		    return "";
		}
		
	}
	@Override
	public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) throws CloneNotSupportedException {
		if(scs==null)
			return null;
		return this.splitSubmitTemplate(scs, new SCSubmitAdapter());
	}
	/**
	 * Adapter for Standard_Comm_Submit; pkTotal and pkNumber are widened from byte to short.
	 * getSign always returns "", so user signing adds nothing to the text for this type.
	 */
	public class SCSubmitAdapter implements ISumbitAdapter<Standard_Comm_Submit> {

		@Override
		public String getMessage(Standard_Comm_Submit submit) {
			return submit.getContentString();
		}
		@Override
		public byte[] getContArray(Standard_Comm_Submit submit) {
			return submit.getMessageContent();
		}
		@Override
		public Standard_Comm_Submit setMessageString(Standard_Comm_Submit submit, String msg) {
			submit.setContentString(msg);
			return submit;
		}
		@Override
		public Standard_Comm_Submit setSubmit(Standard_Comm_Submit submit, String s, byte[] contArray,
				byte pkTotal, byte pkNumber) {
			submit.setContentString(s);
			submit.setMessageContent(contArray);
			submit.setPkTotal((short)pkTotal);
			submit.setPkNumber((short)pkNumber);
			return submit;
		}
		@Override
		public Standard_Comm_Submit clone(Standard_Comm_Submit submit) throws CloneNotSupportedException {
			return submit.cloned();
		}
		@Override
		public Standard_Comm_Submit setMessageContent(Standard_Comm_Submit submit, byte[] msg) {
			submit.setMessageContent(msg);
			return submit;
		}
		@Override
		public Standard_Comm_Submit setMessageFormat(Standard_Comm_Submit submit, short msg) {
			submit.setMessageFormat(msg);
			return submit;
		}
		@Override
		public String getSign(Standard_Comm_Submit submit) {
		    return "";
		}
		
	}
	 /**
     * 返回拆分后的字符串
     * @param msg  源字符串
     * @return List<String> 拆分短信
     */
    public List<String> splitShortMsgContent(String msg,int oneSmsLength,int subMessageLength){
    	// Part boundaries run over msgLength, which under operator signing also counts the
    	// signature's length, leaving room for it. Substring indexes are clamped to the real
    	// content length.
    	int msgLength = msg.length();
    	//判断是否增加签名
		int contentLength = msgLength;
		if (gatewaySubMessage == SIGN_OPERATOR) {
			msgLength += subMessageLength;
		}
		
		List<String> list = new ArrayList<String>();
    		int beginIndex = 0;
		for (int begin = 0, end = 0, smsSplitLength = oneSmsLength; begin < msgLength; begin = end) {

			// Example: 140 characters in 67-character parts give [0,67), [67,134) and [134,140).
			end += smsSplitLength;
			if (end > msgLength) {
				end = msgLength;
			}
			
			beginIndex = (begin > contentLength) ? contentLength : begin;
			int endIndex = (end > contentLength) ? contentLength : end;
			String subcontent = null;
			int count = end - begin;
			// A final span no longer than the signature borrows tmp characters from the end of the
			// previous part.
			if (count > subMessageLength) {
				subcontent = msg.substring(beginIndex, endIndex);
			} else {
				int tmp = 0;
				if (gatewaySubMessage == SIGN_OPERATOR) {
					// Under operator signing the borrowed amount is just smLastSplitCount, since
					// the signature length was counted only in msgLength.
					tmp = smLastSplitCount;
				} else {
					// Example: 137 characters, parts of 67, signature 5, smLastSplitCount 0. The
					// last span [134,137) has count 3, so tmp = 5 - 3 + 0 = 2. The previous part
					// is cut to 65 characters, and the last part becomes substring(132,137), which
					// is five characters, the signature's length.
					tmp = subMessageLength - count + smLastSplitCount;
				}
				String lastSmContent = list.remove(list.size() - 1);
				list.add(lastSmContent.substring(0,
						lastSmContent.length() - tmp));
				subcontent = msg.substring(beginIndex - tmp, endIndex);
			}
			list.add(subcontent);
		}
		return list;
    }
	
    /**
     * LongSmsNewSpliter adds this value to the part count before writing the total into each
     * part's header and pkTotal.
     */
    public void setPkTotalAddValue(int pkTotalAddValue) {
		this.pkTotalAddValue = pkTotalAddValue;
	}
	public int getPkTotalAddValue() {
		return pkTotalAddValue;
	}
	
	
    
}
