package com.galmetec.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex helpers for the WAP push body.
 */
public class StringUtil {
	/**
	 * The hex digits of the text's UTF-8 bytes, two a byte.
	 */
	public static String getUTF8Text(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The bytes of a hex string, two digits a byte.
	 */
	public static byte[] hexToByte(String hex) {
		// An odd trailing digit is dropped: "ABC" gives the single byte 0xAB.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// A pair that is not hex throws NumberFormatException.
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
