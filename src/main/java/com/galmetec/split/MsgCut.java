package com.galmetec.split;

/**
 * 短信分割的独立封装
 */

public class MsgCut
{
	String msg = null;
	private int size = 0;		//分割后条数
	final int ASCIILENGTH = 158;
	final int GBKLENGTH = 68;
	MsgContent result[] = new MsgContent[10]; //分割结果，拆分时按条数重新分配

	public MsgCut( String msgcontent )
	{
		this.msg = msgcontent;
	}
	//获取分割后条数
	public int getSize()
	{
		return this.size;
	}

	/**
	 * Splits msg into result and sets size; any text with a char above 0xFF uses a 70-char limit
	 * with format 15, otherwise 160 with format 0.
	 */
	public void splitContent()
	{
		char[] chs = msg.toCharArray();
		/** 如果有一个汉字则全部按照汉字长度70分割*/
		boolean hasChn = !isASCII( msg );
		int maxLen = hasChn? 70:160;
		int len = chs.length;
		if( len <= maxLen )
		{
			result[0] = new MsgContent();
			result[0].SetMsgContent( msg );
			result[0].SetMsgFormat( maxLen == 70 ?15 :0 );
			size = 1;
		}
		else
		{
			// Each part loses 4 chars for the "i/n)" prefix, or 6 when that would give more than 9
			// parts; e.g. 200 Chinese chars at 66 per part give n = 4, the last holding 2.
			maxLen = maxLen - ( len > 9*(maxLen-4) ? 6 : 4 );		//用于拼接序号前缀
			int n = len/maxLen;
			if( len % maxLen != 0 ) {n++;}
			size = n;
			result = new MsgContent[n];
			StringBuffer sb = null;
			for( int i = 0; i < n; i++ )
			{
				result[i] = new MsgContent();
				sb = new StringBuffer();
				if( len - i*maxLen >= maxLen )
				{
					sb.append( chs , i*maxLen , maxLen );
					result[i].SetMsgContent( (i+1) + "/" + n + ")" + sb.toString() );
					result[i].SetMsgFormat( hasChn ?15 :0 );
				}
				else
				{
					sb.append( chs , i*maxLen , len - i*maxLen );
					result[i].SetMsgContent( (i+1) + "/" + n + ")" + sb.toString() );
					result[i].SetMsgFormat( hasChn ?15 :0 );
				}
				sb = null;
			}
		}
		return ;
	}

	/**
	 * Cuts greedily: a part starts at 158 chars and drops to 68 once a char above 0xFF appears;
	 * each part gets a "j)" prefix with no total.
	 */
	public void splitContentExt(){
		char[] chs = msg.toCharArray();
		int maxLen = 0;
		int len = chs.length;
		// maxLen is 0 here, so this branch runs only for an empty msg.
		if( len <= maxLen )
		{
			result[0] = new MsgContent();
			result[0].SetMsgContent( msg );
			result[0].SetMsgFormat( this.getFormat( msg ));
			size = 1;
		}
		else
		{
			char[] temp = new char[161];
			// Every part but the last holds at least 68 chars.
			result = new MsgContent[len / GBKLENGTH + 1];
			maxLen = ASCIILENGTH;
			boolean isNew = true; //第一次
			for(int i = 0, j=1, k=0; i < len; i++, k++){
				// The first high char seen in a part switches the limit to 68; when 68 or more
				// chars are already buffered, the part closes at its current length and the high
				// char starts the next one.
				if(isNew && ((chs[i] >> 8) & 0xff) != 0 && maxLen != GBKLENGTH){
					maxLen = Math.max(k, GBKLENGTH);
					isNew = false;
				}
				// A full part is flushed and i is stepped back so the current char starts the next
				// part; k = -1 becomes 0 after k++.
				if(k >= maxLen){
					result[j-1] = new MsgContent();
					result[j-1].SetMsgContent( j + ")" + new StringBuffer().append( temp, 0, k ) );
					result[j-1].SetMsgFormat(maxLen == GBKLENGTH ? 15 : 0);
					j++;
					k = -1;
					i--;
					size++;
					isNew = true;
					maxLen = ASCIILENGTH;
				}else{
					temp[k] = chs[i];
					if(i == len-1){
						result[j-1] = new MsgContent();
						result[j-1].SetMsgContent( j + ")" + new StringBuffer().append( temp, 0, k+1 ) );
						result[j-1].SetMsgFormat(maxLen == GBKLENGTH ? 15 : 0);
						size++;
					}
				}
			}
		}
		return ;
	}
	/**
	 * Returns 15 if any char has a nonzero high byte, else 0.
	 */
	private int getFormat( String str ){
		char[] chs = str.toCharArray();
		for( char ch:chs ){
			if( ((ch >> 8) & 0xff) != 0  ) return 15;
		}
		return 0;
	}
	/**
	 * str 内容是否全是英文，即 ascii 码为 0 的内容。
	 * @return boolean
	 */
	private boolean isASCII( String str ){
		char[] chs = str.toCharArray();
		for( char ch:chs ){
			if( ((ch >> 8) & 0xff) != 0  ) return false;
		}
		return true;
	}

	/**
	 * One split part: its text and the format code 15 or 0 chosen by the split methods.
	 */
	class MsgContent
	{
		private String Content;
		private int format;

		public void SetMsgContent( String con )
		{
			this.Content = con;
		}

		public void SetMsgFormat( int i )
		{
			this.format = i;
		}

		public String GetMsgContent()
		{
			return this.Content;
		}

		public int GetMsgFormat()
		{
			return this.format;
		}
	}

	/**
	 * 获得分割后的content,Idx从0开始
	 * @param idx int
	 * @return String
	 */
	public String GetNewMsgContent( int idx )
	{
		// size bounds the index, so entries beyond the last split are never read.
		if( idx < 0 || idx >= this.size )
		{
			return null;
		}
		else
		{
			return this.result[idx].GetMsgContent();
		}
	}

	/**
	 * 获得分割后的消息格式
	 * @param idx int
	 * @return int
	 */
	public int GetNewMsgFormat( int idx )
	{
		if( idx < 0 || idx >= this.size )
		{
			return -1;
		}
		else
		{
			return this.result[idx].GetMsgFormat();
		}
	}

	public static void main( String[] args ){
		long start = System.currentTimeMillis();
		String temp = "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八九十" +
		               "一二三四五六七八" +
		               "1234567890123456789012345678901234567890" +
		               "1234567890123456789012345678901234567890" +
		               "1234567890123456789012345678901234567890" +
		               "1234567890123456789012345678901234567890" +
		               "九十" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾" +
		               "壹贰叁肆伍陆柒捌玖拾";
		MsgCut at = new MsgCut( temp );
		at.splitContentExt();
		System.out.println(System.currentTimeMillis() - start);
	}
}
