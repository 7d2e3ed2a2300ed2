package com.galmetec.split;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信分割类
 *
 */
public class SMSplit {
	
	/** 长短信最大字符数，默认70*/
	private int smLength = 70;
	/** 每段短信中，消息内容长度，默认65*/
	private int smSplitLength = 65;
	/** 长短信显示格式，默认：($m/$n)*/
	private String smSplitType = "($m/$n)";
	/** smSplitType 中表示当前第几段短信的字符，默认：$m*/
	private String splitIndex = "\\$m";
	/** smSplitType 中表示总共短信段数的字符，默认：$n*/
	private String splitCount = "\\$n";
	
	/**
	 * 短信分割
	 * @param content 短信内容
	 * @return 不会返回NULL
	 */
	public List<String> splitSMString(String content)throws Exception{
		// Blank content and non-positive lengths fail before any split.
		if(content==null||content.trim().length()==0){
			throw new Exception("content is error!");
		}
		if(smLength<=0){
			throw new Exception("smLength is error!");
		}
		if(smSplitLength<=0){
			throw new Exception("smSplitLength is error!");
		}
		
		//返回List
		ArrayList<String> content_list = new ArrayList<String>(0);
		// Content within smLength chars is returned as is, with no index prefix.
		if(content!=null&&content.length()>0&&content.length()<=smLength){
			content_list.add(content);
			return content_list;
		}
		
		String splitType = "";
		int index = 0;
		int begin = 0;
		int end = 0;
		int length = content.length();
		// Part count rounds up; e.g. 140 chars at 65 per part give 3 parts of 65, 65 and 10.
		int smCount = length/smSplitLength;
		
		if(length%smSplitLength>0){
			smCount++;
		}
		//取子短信
		while(end<length){
			end = end+smSplitLength;
			//补全短信
			if(end>length){
				end = length;
			}
			String subcontent = content.substring(begin, end);
			index++;
			splitType = getSMSplitType(String.valueOf(index), String.valueOf(smCount));
			subcontent = splitType+subcontent;
			content_list.add(subcontent);
			begin = end;
		}
		return content_list;
	}
	private String getSMSplitType(String index, String count){
		// splitIndex and splitCount are regular expressions, hence the escaped "\\$m" defaults;
		// index and count are digits only, so the replacement needs no quoting.
		return smSplitType.replaceAll(splitIndex, index).replaceAll(splitCount, count);
	}
	
	/**
	 * 短信分割,中文按照字节计算
	 * @param content 短信内容
	 * @return 不会返回NULL
	 */
	public List<String> splitSMByte(String content)throws Exception{
		if(content==null||content.trim().length()==0){
			throw new Exception("content is error!");
		}
		if(smLength<=0){
			throw new Exception("smLength is error!");
		}
		if(smSplitLength<=0){
			throw new Exception("smSplitLength is error!");
		}
		//获得字节
		byte[] byte_content = content.getBytes("GBK");
		//返回List
		ArrayList<String> content_list = new ArrayList<String>(0);
		// Up to smLength*2 GBK bytes counts as one message and is returned unchanged.
		if(byte_content!=null&&byte_content.length>0&&byte_content.length<=(smLength)*2){
			content_list.add(content);
			return content_list;
		}
		
		// The check runs only when smSplitType lacks both placeholders, and it calls indexOf on
		// smSplitType before the null test, so a null smSplitType throws NullPointerException.
		if(smSplitType.indexOf(splitIndex)<0&&smSplitType.indexOf(splitCount)<0&&(smSplitType==null||smSplitType.trim().length()==0)){
			throw new Exception("smSplitType is error!");
		}
		
		String splitType = "";
		int index = 0;
		int begin = 0;
		int end = 0;
		int length = byte_content.length;		
		int smByteLength = smSplitLength*2;
		int smCount = length/(smByteLength);
		if(length%(smByteLength)>0){
			smCount++;
		}
		//取子短信
		while(end<length){
			end = end + smByteLength;
			//补全短信
			if(end>length){
				end = length;
			}
			byte[] sub_byte_content = getSubByte(byte_content, begin, end);
			int sbc_case_num = 0;
			for(int i=0;i<sub_byte_content.length;i++){
				// A negative byte leads a GBK double-byte character, whose second byte may have
				// either sign; a lead byte last in the part means the cut fell inside a character,
				// so end moves back one byte.
				if(sub_byte_content[i]<0){
					i++;
					if(i==sub_byte_content.length){
						sbc_case_num++;
					}
				}
			}
			if(sbc_case_num%2>0){
				end--;			
			}
			// The adjusted end becomes the next begin, so the moved byte starts the next part;
			// smCount is not recounted for such shifts.
			String subcontent = new String(byte_content,begin,end-begin,"GBK");
			index++;
			splitType = getSMSplitType(String.valueOf(index), String.valueOf(smCount));
			subcontent = splitType+subcontent;
			content_list.add(subcontent);
			begin = end;
		}
		return content_list;
	}
	
	/**
	 * Copies bytes [begin, end) and rejects an empty or out-of-range span.
	 */
	private byte[] getSubByte(byte[] content, int begin, int end)throws Exception{
		if(begin>=end){
			throw new Exception("getSubByte begin too big");
		}
		if(content.length<end){
			throw new Exception("getSubByte end too big");
		}
		byte[] b = new byte[end-begin];
		int index  = 0;
		for(int i=begin;i<end;i++){
			b[index++] = content[i];
		}
		return b;
	}
	
	/**
	 * 得到短信最大字符数
	 * @return 短信最大字符数
	 */
	public int getSmLength() {
		return smLength;
	}
	/**
	 * 设置短信最大字符数
	 * @param smLength 短信最大字符数
	 */
	public void setSmLength(int smLength) {
		this.smLength = smLength;
	}

	/**
	 * 得到每条短信中，真正的内容数
	 * @return 每条短信中，真正的内容数
	 */
	public int getSmSplitLength() {
		return smSplitLength;
	}
	/**
	 * 设置每条短信中，真正的内容数
	 * 此数要小于短信最大字符数
	 * @param smSplitLength 每条短信中，真正的内容数
	 */
	public void setSmSplitLength(int smSplitLength) {
		this.smSplitLength = smSplitLength;
	}
	/**
	 * 得到短信分割类型
	 * @return 短信分割类型
	 */
	public String getSmSplitType() {
		return smSplitType;
	}
	/**
	 * 设置短信分割类型
	 * 格式要求为: $m表示第几条短信, $n表示短信总条数
	 * 如:$m/$n表示1/3 2/3 3/3形式
	 * @param smSplitType 短信分割类型
	 */
	public void setSmSplitType(String smSplitType) {
		this.smSplitType = smSplitType;
	}
	
	/**
	 * 获得 smSplitType 中表示当前第几段短信的字符，默认：$m
	 * @return 第几段短信的字符
	 */
	public String getSplitIndex() {
		return splitIndex;
	}
	/**
	 * 设置 smSplitType 中表示当前第几段短信的字符，默认：\$m，
	 * 因为涉及到正则表达式，所以需要加转义字符
	 * @param splitIndex 第几段短信的字符
	 */
	public void setSplitIndex(String splitIndex) {
		this.splitIndex = splitIndex;
	}
	/**
	 * 获得smSplitType 中表示总共短信段数的字符，默认：$n
	 * @return 表示总共短信段数的字符
	 */
	public String getSplitCount() {
		return splitCount;
	}
	/**
	 * 设置 smSplitType 中表示总共短信段数的字符，默认：\$n
	 * 因为涉及到正则表达式，所以需要加转义字符
	 * @param splitCount 表示总共短信段数的字符
	 */
	public void setSplitCount(String splitCount) {
		this.splitCount = splitCount;
	}
	
	public static void main(String[] args){
	}

}
