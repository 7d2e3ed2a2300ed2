/*
 * Builds the content bytes for one part of a long message, prefixed by a 6-byte or 7-byte header.
 * The header puts fixed leading bytes first, then the reference, the total and the part number.
 */
package com.galmetec.spliter;

/**
 * 长短信相关拼接常量值
 *
 */
public class LongSmsUtil {

	/**
	 * The total and part number are each cut to one byte. A null content array throws inside the
	 * try, the catch swallows it, and null is returned.
	 */
	public static byte[] getLongContent(byte[] SMsgContent, int size, int num,
			byte refnumber) {
		byte[] b = null;
		try {

			b = new byte[SMsgContent.length + 6];
			b[0]=0x05;
			b[1]=0x00;
			b[2]=0x03;
			// The reference is written as an unsigned byte, so all 256 values stay apart.
			b[3] = refnumber;
			b[4] = (byte) size;
			b[5] = (byte) num;
			System.arraycopy(SMsgContent, 0, b, 6, b.length - 6);
		} catch (Exception e) {

		}
		return b;

	}

	/**
	 * Same as getLongContent, but with four fixed leading bytes, so the content starts at offset
	 * 7.
	 */
	public static byte[] getLongContent7(byte[] SMsgContent, int size, int num,
			byte refnumber) {
		byte[] b = null;
		try {
			b = new byte[SMsgContent.length + 7];
			b[0]=0x06;
			b[1]=0x08;
			b[2]=0x04;
			b[3]=0x00;
			b[4] = refnumber;
			b[5] = (byte) size;
			b[6] = (byte) num;
			System.arraycopy(SMsgContent, 0, b, 7, b.length - 7);
		} catch (Exception e) {

		}
		return b;

	}

}
