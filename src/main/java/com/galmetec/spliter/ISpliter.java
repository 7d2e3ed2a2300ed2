package com.galmetec.spliter;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.List;

/**
 * 拆分短信接口
 */
public interface ISpliter {
	/**
	 * 拆分短信接口ISubmit 
	 * @param scs
	 * @return List<ISubmit>
	 * @throws CloneNotSupportedException
	 */
	public List<ISubmit> splitSubmit(ISubmit scs) throws CloneNotSupportedException;
	/**
	 * 拆分短信接口 Standard_Comm_Submit
	 * @param scs
	 * @return
	 * List<Standard_Comm_Submit>
	 * @throws CloneNotSupportedException
	 */
	public List<Standard_Comm_Submit> splitSubmit(Standard_Comm_Submit scs) throws CloneNotSupportedException;
	/**
	 * 拆分短信接口 Submit
	 * @param scs
	 * @return List<Submit>
	 * @throws CloneNotSupportedException
	 */
	public List<Submit> splitSubmit(Submit scs) throws CloneNotSupportedException;
	/**
	 * 设置拆分长短信拼接的sign字符串
	 */
	void setSubMessage(String subMessage);
	/**
	 * 设置签名类型 1:运营商签名 2:技术中心签名 3:客户签名
	 * @param gatewaySubMessage
	 */
	void setGatewaySubMessage(int gatewaySubMessage);
	
	
}
