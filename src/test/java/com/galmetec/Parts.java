package com.galmetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Test helper: calls a spliter's splitSubmit overload for one submit type, as the gateway does, and
 * reads back what the gateway would send.
 */
public final class Parts {
	/**
	 * One entry per splitSubmit overload; ISubmit is fed a Standard_Comm_Submit.
	 */
	public static final Class<?>[] TYPES = { Submit.class, ISubmit.class, Standard_Comm_Submit.class };

	/** The WAP push body of "é|http://b.cn": header, URL, separator, UTF-8 text, closing sequence. */
	public static final byte[] PUSH = { 0x06, 0x05, 0x04, 0x0B, (byte) 0x84, 0x23, (byte) 0xF0, (byte) 0xDC, 0x06,
			0x01, (byte) 0xAE, 0x02, 0x05, 0x6A, 0x00, 0x45, (byte) 0xC6, 0x0C, 0x03, 'b', '.', 'c', 'n', 0x00, 0x01,
			0x03, (byte) 0xC3, (byte) 0xA9, 0x00, 0x01, 0x01 };

	/** One part as sent: the submit itself, its numbers, format and content bytes. */
	public static final class Part {
		public Object submit;
		public int number, total, format;
		public byte[] bytes;
	}

	public static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** A submit of the type (ISubmit gets a Standard_Comm_Submit) holding the text. */
	public static Object submit(Class<?> type, int format, String text) {
		if (type == Submit.class) {
			Submit s = new Submit();
			s.setMsgFmt((byte) format);
			s.setCont(text);
			return s;
		}
		Standard_Comm_Submit s = new Standard_Comm_Submit();
		s.setMessageFormat((short) format);
		s.setContentString(text);
		return s;
	}

	/** spliter.splitSubmit through the overload of the type; null when the spliter gives null. */
	public static List<Part> split(Object spliter, Class<?> type, Object submit) throws Exception {
		// getMethod with the exact parameter type picks the overload, whatever the submit's
		// runtime class. Anything the spliter throws comes out wrapped in
		// InvocationTargetException.
		List<?> out = (List<?>) spliter.getClass().getMethod("splitSubmit", type).invoke(spliter, submit);
		if (out == null) {
			return null;
		}
		List<Part> parts = new ArrayList<Part>();
		for (Object o : out) {
			Part p = new Part();
			p.submit = o;
			if (o instanceof Submit) {
				Submit s = (Submit) o;
				p.number = s.getPkNumber();
				p.total = s.getPkTotal();
				p.format = s.getMsgFmt();
				p.bytes = s.getContArray();
			} else {
				Standard_Comm_Submit s = (Standard_Comm_Submit) o;
				p.number = s.getPkNumber();
				p.total = s.getPkTotal();
				p.format = s.getMessageFormat();
				p.bytes = s.getMessageContent();
			}
			parts.add(p);
		}
		return parts;
	}

	public static List<Part> split(Object spliter, Class<?> type, int format, String text) throws Exception {
		return split(spliter, type, submit(type, format, text));
	}

	/** Runs a MsgCut's split method and gives each piece as "content|format". */
	public static List<String> cut(Object msgCut, String method) throws Exception {
		Class<?> c = msgCut.getClass();
		// The split method has to run first: getSize and the getters read what it left.
		c.getMethod(method).invoke(msgCut);
		List<String> pieces = new ArrayList<String>();
		for (int i = 0; i < (Integer) c.getMethod("getSize").invoke(msgCut); i++) {
			pieces.add(c.getMethod("GetNewMsgContent", int.class).invoke(msgCut, i) + "|"
					+ c.getMethod("GetNewMsgFormat", int.class).invoke(msgCut, i));
		}
		return pieces;
	}

	/**
	 * Two threads split 200 long texts of the type at once: the parts of each message carry one
	 * reference (6-byte header), and no two of the messages share it.
	 */
	public static void assertOwnReferences(final Object spliter, final Class<?> type) throws Exception {
		// Two threads share the one spliter, so reference numbering that is not thread-safe shows
		// up as repeats.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<List<Part>>> messages = new ArrayList<Future<List<Part>>>();
		for (int i = 0; i < 200; i++) {
			messages.add(pool.submit(new Callable<List<Part>>() {
				public List<Part> call() throws Exception {
					return split(spliter, type, 8, repeat("中", 100));
				}
			}));
		}
		pool.shutdown();
		Set<Byte> refs = new HashSet<Byte>();
		for (Future<List<Part>> message : messages) {
			List<Part> parts = message.get();
			for (Part p : parts) {
				// Byte 3 is the reference in the 6-byte header {5, 0, 3, ref, total, number}.
				assertEquals(parts.get(0).bytes[3], p.bytes[3]);
			}
			refs.add(parts.get(0).bytes[3]);
		}
		// 200 distinct values of a byte: a reference taken once per message passes, even if it
		// wraps once.
		assertEquals(200, refs.size());
	}

	/**
	 * The parts are the pieces in order, numbered 1..n of n, in the format, each encoded by it behind
	 * a header of head bytes (0: none, 6 or 7) that carries one reference for all of them.
	 */
	public static void assertParts(List<Part> parts, int format, int head, String... pieces) {
		assertEquals(pieces.length, parts.size());
		// The reference sits at head - 3: index 3 in the 6-byte header, index 4 in the 7-byte one.
		int ref = head == 0 ? 0 : parts.get(0).bytes[head - 3];
		for (int i = 0; i < pieces.length; i++) {
			Part p = parts.get(i);
			assertEquals(i + 1, p.number);
			assertEquals(pieces.length, p.total);
			assertEquals(format, p.format);
			// The 7-byte form carries a 16-bit reference whose high byte is always 0 here. The
			// total and number are cast to byte, so past 255 parts they wrap.
			byte[] header = head == 6 ? new byte[] { 5, 0, 3, (byte) ref, (byte) pieces.length, (byte) (i + 1) }
					: head == 7 ? new byte[] { 6, 8, 4, 0, (byte) ref, (byte) pieces.length, (byte) (i + 1) }
					: new byte[0];
			// The expected text is built with the same encoder, so this checks the framing and the
			// cut, not the encoding itself.
			byte[] text = Standard_Comm_Submit.encode(pieces[i], format);
			byte[] expected = Arrays.copyOf(header, header.length + text.length);
			System.arraycopy(text, 0, expected, header.length, text.length);
			assertArrayEquals("part " + (i + 1), expected, p.bytes);
		}
	}
}
