/*
 * Cuts raw message text into numbered parts held in a MsgContent array, with size counting the
 * parts. Callers run splitContent or splitContentExt, then read each part by index through
 * GetNewMsgContent and GetNewMsgFormat, which return null or -1 outside 0..size-1. A char counts
 * as non-ASCII when its high byte is nonzero. Parts that take the non-ASCII limit get format 15;
 * the others get 0.
 */
package com.galmetec.spliter;

/*
 * 长短信切割
 * 含中文时按中文长度计算，否则按英文长度计算。
 * */
public class MsgCut {
	// 原信息内容
	String msg = null;
	// 拆分之后的短信条数
	private int size = 0;
	// 英文的最大长度
	final int ASCIILENGTH = 158;
	// 中文的最大长度
	final int GBKLENGTH = 68;
	// 结果集合存放对象
	MsgContent[] result = new MsgContent[10];

	/**
	 * 本类构造方法
	 * 
	 * @param msgcontent
	 *            原始未编码短信内容
	 */
	public MsgCut(String msgcontent) {
		msg = msgcontent;
	}

	public int getSize() {
		return size;
	}

	/**
	 * 按长度切割短信内容,每条加上"序号/总数)"前缀
	 */
	public void splitContent() {
		// The limit is 70 chars when any non-ASCII char is present and 160 otherwise. Longer text
		// is cut into equal slices, each prefixed "i/n)".
		int len;
		int i = 0;
		int n;
		char[] chs = msg.toCharArray();
		boolean hasChn = !isASCII(msg);
		int maxLen = hasChn ? 70 : 160;
		len = chs.length;
		if (len <= maxLen) {
			result[0] = new MsgContent();
			result[0].SetMsgContent(msg);
			// Short text stays whole, with format 15 under the 70-char limit and 0 otherwise.
			result[0].SetMsgFormat(maxLen == 70 ? 15 : 0);
			size = 1;
		} else {
			// Four characters are reserved for the index prefix, or six when four would give more
			// than nine parts, as a prefix such as "10/12)" is longer.
			maxLen = maxLen - (len > 9 * (maxLen - 4) ? 6 : 4);
			// For example, 150 Chinese chars: 150 is not above 9 × 66, so maxLen is 66, and 150 /
			// 66 is 2 with 18 left over, giving 3 parts of 66, 66 and 18.
			n = len / maxLen;
			if ((len % maxLen) != 0)
				n++;
			size = n;
			result = new MsgContent[n];
			StringBuffer sb = null;
			for (i = 0; i < n; i++) {
				result[i] = new MsgContent();
				sb = new StringBuffer();
				// A full slice is taken while at least maxLen chars remain; otherwise the
				// remainder is taken. Both get the same prefix.
				if ((len - i * maxLen) >= maxLen) {
					sb.append(chs, i * maxLen, maxLen);
					result[i].SetMsgContent(i + 1 + "/" + n + ")"
							+ sb.toString());
					result[i].SetMsgFormat(hasChn ? 15 : 0);

				} else {
					sb.append(chs, i * maxLen, len - i * maxLen);
					result[i].SetMsgContent(i + 1 + "/" + n + ")"
							+ sb.toString());
					result[i].SetMsgFormat(hasChn ? 15 : 0);
				}
				sb = null;
			}
		}
	}

	/**
	 * 按字符类型逐条切割短信内容,每条加上"序号)"前缀
	 */
	public void splitContentExt() {
		// Walks the text one char at a time into temp. k counts the chars in the current part and
		// j numbers it, starting at 1.
		int i = 0;
		int j = 1; // shortMsg count
		int k = 0; // one shortMsg length
		// maxLen starts at 0, so the single-part branch runs only for empty text, which yields one
		// empty part with format 0.
		int maxLen = 0;
		int len = maxLen;
		char[] chs = msg.toCharArray();
		len = chs.length;
		if (len <= maxLen) {
			result[0] = new MsgContent();
			result[0].SetMsgContent(msg);
			result[0].SetMsgFormat(getFormat(msg));
			size = 1;
		} else {
			// 单条短信内容缓存
			char[] temp = new char[161];
			// Every part but the last holds at least 68 characters.
			result = new MsgContent[len / GBKLENGTH + 1];
			// Each part starts at the 158-char ASCII limit. 200 ASCII chars give parts of 158 and
			// 42.
			maxLen = ASCIILENGTH;
			// 新一条短信开始时,遇到非ascii字符则本条长度为68
			boolean isNew = true;
			while (i < len) {
				if (isNew) {
					// The first non-ASCII character of a part switches its limit from 158 to 68;
					// with 68 or more characters already buffered, the part closes at its current
					// length and that character starts the next one.
					if (((chs[i] >> 8) & 0xff) != 0 && !(maxLen == GBKLENGTH)) {
						// For example, 100 ASCII chars followed by a Chinese one give max(100, 68)
						// = 100, so the next check closes a 100-char part with format 0 and the
						// Chinese char opens a 68-char part.
						maxLen = Math.max(k, GBKLENGTH);
						isNew = false;
					}
				}
				// A full part is emitted with the prefix "j)". Setting k to -1 and decrementing i,
				// together with the increments below, restarts the buffer at 0 and reprocesses the
				// current char as the first of the new part.
				if (k >= maxLen) {
					result[j - 1] = new MsgContent();
					result[j - 1].SetMsgContent(j + ")"
							+ new StringBuffer().append(temp, 0, k));
					result[j - 1].SetMsgFormat((maxLen == GBKLENGTH ? 15 : 0));
					j++;
					k = -1;
					i--;
					size++;
					isNew = true;
					maxLen = ASCIILENGTH;
				} else {
					temp[k] = chs[i];
					// The final char closes the last part including itself, because the loop ends
					// without reaching another fullness check.
					if (i == len - 1) {
						result[j - 1] = new MsgContent();
						result[j - 1].SetMsgContent(j + ")"
								+ new StringBuffer().append(temp, 0, k + 1));
						result[j - 1].SetMsgFormat((maxLen == GBKLENGTH ? 15 : 0));
						size++;
					}
				}
				i++;
				k++;
			}
		}
	}

	/**
	 * Uses the same high-byte test as isASCII, returning 15 on the first non-ASCII char.
	 */
	private int getFormat(String str) {
		char[] chs = str.toCharArray();
		for (char ch : chs) {
			if (((ch >> 8) & 0xff) != 0) {
				return 15;
			}
		}
		return 0;
	}

	/**
	 * 判断字符串是否都为Ascii码内的字符，如果字符串中存在非ascii,则返回false,否则返回true.
	 */
	private boolean isASCII(String str) {
		char[] chs = str.toCharArray();
		for (char ch : chs) {
			if (((ch >> 8) & 0xff) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 返回切割后某条短信的内容
	 * 
	 * @param index
	 *            索引号
	 * @return 短信内容
	 */
	public String GetNewMsgContent(int index) {
		if (index >= 0 && index < size)
			return result[index].GetMsgContent();
		else
			return null;
	}

	/**
	 * 返回切割后某条短信MsgFormat字段的值
	 * 
	 * @param index
	 *            索引号
	 * @return 短信MsgFormat字段的值
	 */
	public int GetNewMsgFormat(int index) {
		if (index >= 0 && index < size)
			return result[index].GetMsgFormat();
		else
			return -1;
	}

	/**
	 * Holds one part's prefixed text and its format value.
	 */
	class MsgContent {
		private String Content;
		private int format;

		public void SetMsgContent(String con) {
			Content = con;
		}

		public void SetMsgFormat(int i) {
			format = i;
		}

		public String GetMsgContent() {
			return Content;
		}

		public int GetMsgFormat() {
			return format;
		}
	}


	/**
	 * Times splitContentExt on mixed Chinese and digit text, printing only the elapsed
	 * milliseconds.
	 */
	public static void main(String[] args) {
		long start = System.currentTimeMillis();

		String temp = "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890\u4e5d\u5341\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe";
		MsgCut at = new MsgCut(temp);

		at.splitContentExt();
		System.out.println(System.currentTimeMillis() - start);
	}
}
