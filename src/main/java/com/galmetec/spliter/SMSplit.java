/*
 * Cuts message text into fixed-length slices, each prefixed with a label from the smSplitType
 * template, where $m becomes the part number and $n the total. Text of up to smLength chars comes
 * back whole, with no label. When the last slice is no longer than the sign length and the sign is
 * not operator-added, chars move from the previous slice into it.
 */
package com.galmetec.spliter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统默认的短信分割类
 *
 */
public class SMSplit {
	// 短信内容长度，中文短信优先
	private int smLength = 70;

	// 分割短信内容的长度
	private int smSplitLength = 65;

	// 短信分割标识，缺省为(x/n)的格式，x表示第几条短信，n表示分割后总共的短信条数
	private String smSplitType = "($m/$n)"; // 此配置内容，以变量的方式定义，最后转换为正式的字符串格式

	// 用于分割标识中的"$m"替换
	private String splitIndex = "\\$m";

	// 用于分割标识中的"$n"替换
	private String splitCount = "\\$n";

	/**
	 * Extra chars, beyond the sign shortfall, that move from the previous slice into a short last
	 * slice.
	 */
	private int smLastSplitCount = 0;

	public List<String> splitSMString(String content, int subMessageLength,
			int gatewaySubMessage) throws Exception {
		// Blank content and non-positive lengths throw before any splitting.
		if ((content == null) || (content.trim().length() == 0)) {
			throw new Exception("content is error!");
		}
		if (smLength <= 0) {
			throw new Exception("smLength is error!");
		}
		if (smSplitLength <= 0) {
			throw new Exception("smSplitLength is error!");
		}
		ArrayList<String> content_list = new ArrayList<String>(0);
		if ((content != null) && (content.length() > 0)
				&& (content.length() <= smLength)) {
			content_list.add(content);
			return content_list;
		}

		String splitType = "";
		int index = 0;
		int begin = 0;
		int end = 0;
		int length = content.length();
		// For example, 150 chars with a split length of 65 give slices of 65, 65 and 20, and
		// smCount 3.
		int smCount = length / smSplitLength;
		if ((length % smSplitLength) > 0) {
			smCount++;
		}

		while (end < length) {
			end = end + smSplitLength;
			if (end > length) {
				end = length;
			}
			String subcontent = null;
			int count = end - begin;
			// For example, sign length 25, count 20 and smLastSplitCount 0 give tmp 5: the
			// previous labelled slice loses its last 5 chars, and the final slice starts 5
			// earlier, so it holds 25.
			if (count <= subMessageLength && gatewaySubMessage != AbstractSpliter.SIGN_OPERATOR) {
				String lastSmContent = content_list
						.remove(content_list.size() - 1);
				int tmp = subMessageLength - count + smLastSplitCount;
				content_list.add(lastSmContent.substring(0,
						lastSmContent.length() - tmp));
				subcontent = content.substring(begin - tmp, end);
			} else {
				subcontent = content.substring(begin, end);
			}
			index++;
			splitType = getSMSplitType(String.valueOf(index),
					String.valueOf(smCount));
			content_list.add(splitType + subcontent);

			begin = end;

		}

		return content_list;
	}

	/**
	 * replaceAll treats splitIndex and splitCount as regular expressions, which is why the
	 * defaults escape the $. The replacements are plain digits.
	 */
	private String getSMSplitType(String index, String count) {
		String result = smSplitType.replaceAll(splitIndex, index);
		result = result.replaceAll(splitCount, count);
		
		return result;
	}

	public int getSmLength() {
		return smLength;
	}

	public void setSmLength(int smLength) {
		this.smLength = smLength;
	}

	public int getSmSplitLength() {
		return smSplitLength;
	}

	public void setSmSplitLength(int smSplitLength) {
		this.smSplitLength = smSplitLength;
	}

	public String getSmSplitType() {
		return smSplitType;
	}

	public void setSmSplitType(String smSplitType) {
		this.smSplitType = smSplitType;
	}

	public String getSplitIndex() {
		return splitIndex;
	}

	public void setSplitIndex(String splitIndex) {
		this.splitIndex = splitIndex;
	}

	public String getSplitCount() {
		return splitCount;
	}

	public void setSplitCount(String splitCount) {
		this.splitCount = splitCount;
	}
	
	public int getSmLastSplitCount() {
		return smLastSplitCount;
	}

	public void setSmLastSplitCount(int smLastSplitCount) {
		this.smLastSplitCount = smLastSplitCount;
	}
}
