/*
 * Checks the older split API of com.galmetec.split by running each spliter through Parts.split
 * once for each submit type in TYPES, then comparing part numbers, format and bytes with
 * assertParts. With format 8 input, a part that stays whole or is cut with text prefixes comes
 * back as format 15. Parts cut as a long message keep format 8 behind a 6- or 7-byte header that
 * carries one reference. SMSplit, MsgCut and LongSmsUtil are also checked on their own. Every test
 * builds its own objects, so no state passes between tests.
 */
package com.galmetec.split;

import static com.galmetec.Parts.PUSH;
import static com.galmetec.Parts.TYPES;
import static com.galmetec.Parts.assertOwnReferences;
import static com.galmetec.Parts.assertParts;
import static com.galmetec.Parts.cut;
import static com.galmetec.Parts.repeat;
import static com.galmetec.Parts.split;
import static com.galmetec.Parts.submit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.galmetec.Parts.Part;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The jobs of the older API, com.galmetec.split, each through all three submit types. */
public class OldSpliterTest {
	/**
	 * A hundred Chinese characters, too long for one part here. At two bytes a character in format
	 * 8, a 140-byte part holds (140 − 6) / 2 = 67 of them behind a 6-byte header and (140 − 7) / 2
	 * = 66 behind a 7-byte one, which gives the 67 + 33 and 66 + 34 cuts below.
	 */
	static final String C100 = repeat("中", 100);

	@Test
	public void commSmsSpliterCutsPrefixedPieces() throws Exception {
		// ISubmit is run with a Standard_Comm_Submit, but through the splitSubmit(ISubmit)
		// overload, so all three overloads are covered.
		for (Class<?> type : TYPES) {
			CommSmsSpliter s = new CommSmsSpliter();
			// Without an SMSplit this spliter gives null, as the next test shows, so it is set
			// before any split.
			s.setSmSplit(new SMSplit());
			s.setSubMessage("【签】");
			// Each "(k/2)" prefix takes 5 of a piece's 70 characters, so the first piece holds 65
			// and the second holds the other 35. The sign goes only after the last piece, and no
			// header is added.
			assertParts(split(s, type, 8, C100), 15, 0,
					"(1/2)" + repeat("中", 65), "(2/2)" + repeat("中", 35) + "【签】");
		}
	}

	@Test
	public void commSmsSpliterGivesNullWhenTheSplitFails() throws Exception {
		for (Class<?> type : TYPES) {
			CommSmsSpliter s = new CommSmsSpliter();
			// Null comes back in two cases: when no SMSplit is set, and when the text is blank.
			assertNull(split(s, type, 8, "text"));
			s.setSmSplit(new SMSplit());
			assertNull(split(s, type, 8, "  "));
		}
	}

	@Test
	public void longSmsSpliterKeepsShortTextAndHeadsLongParts() throws Exception {
		for (Class<?> type : TYPES) {
			LongSmsSpliter s = new LongSmsSpliter();
			Object single = submit(type, 8, "你好");
			// The text is split from the submit object itself, so the check below can tell whether
			// the same object is returned.
			List<Part> parts = split(s, type, single);
			assertParts(parts, 15, 0, "你好");
			// Short text is not copied: the part is the very submit passed in, with its format now
			// 15.
			assertSame(single, parts.get(0).submit);
			assertParts(split(s, type, 8, C100), 8, 6, repeat("中", 67), repeat("中", 33));
			// The header switch stays on this spliter for the later split.
			s.setHeadType7(true);
			assertParts(split(s, type, 8, C100), 8, 7, repeat("中", 66), repeat("中", 34));
		}
	}

	@Test
	public void eachMessageKeepsItsOwnReferenceAcrossThreads() throws Exception {
		for (Class<?> type : TYPES) {
			// Each check sends 200 messages through two threads. Set<Byte> can only reach size 200
			// if the one-byte references of the 200 messages are all different, out of 256
			// possible values.
			assertOwnReferences(new LongSmsSpliter(), type);
			assertOwnReferences(new LongSmsNoCheckLengthSpliter(), type);
			assertOwnReferences(new SimpleLongSmsSpliter(), type);
			assertOwnReferences(new SimpleLongSmsNoCheckLengthSpliter(), type);
		}
	}

	@Test
	public void subMessageRules() throws Exception {
		// 140 characters plus a 10-character sub message.
		String text = repeat("中", 140);
		String sub = "0123456789";
		for (Class<?> type : TYPES) {
			// Added here: the sub message joins the text and is split with it.
			LongSmsSpliter s = new LongSmsSpliter();
			s.setSubMessage(sub);
			// The sub message is appended before cutting, so 150 characters split as 67 + 67 + 16,
			// and the sub ends the last piece.
			assertParts(split(s, type, 8, text), 8, 6, repeat("中", 67), repeat("中", 67), repeat("中", 6) + sub);
			// 12 characters fit in one part, so the text keeps no header and gets format 15.
			assertParts(split(s, type, 8, "你好"), 15, 0, "你好" + sub);
			// Added by the gateway: it shortens the single limit and the parts that leave it room.
			s.setGatewaySubMessage(true);
			// The sub message is no longer in any piece, and 67 + 57 + 16 = 140: the second part
			// gives up the sub's 10 characters.
			assertParts(split(s, type, 8, text), 8, 6, repeat("中", 67), repeat("中", 57), repeat("中", 16));
			// Sixty-one characters now need two parts, because the 10 characters held back for the
			// sub lower the single-part limit.
			assertEquals(2, split(s, type, 8, repeat("中", 61)).size());

			LongSmsNoCheckLengthSpliter n = new LongSmsNoCheckLengthSpliter();
			n.setSubMessage(sub);
			n.setGatewaySubMessage(true);
			// The no-check spliter cuts the same 140 characters the same way.
			assertParts(split(n, type, 8, text), 8, 6, repeat("中", 67), repeat("中", 57), repeat("中", 16));

			CommSmsSpliter c = new CommSmsSpliter();
			c.setSmSplit(new SMSplit());
			c.setSubMessage(sub);
			c.setGatewaySubMessage(true);
			// When the gateway adds the sub message, this spliter leaves it out of the text.
			assertParts(split(c, type, 8, "你好"), 15, 0, "你好");
		}
	}

	@Test
	public void longSmsNoCheckLengthSpliterHeadsShortText() throws Exception {
		for (Class<?> type : TYPES) {
			LongSmsNoCheckLengthSpliter s = new LongSmsNoCheckLengthSpliter();
			// Even two letters get a 6-byte header and keep format 8.
			assertParts(split(s, type, 8, "hi"), 8, 6, "hi");
			s.setHeadType7(true);
			assertParts(split(s, type, 8, C100), 8, 7, repeat("中", 66), repeat("中", 34));
		}
	}

	@Test
	public void simpleLongSmsSpliterKeepsUpTo70AndHeadsLonger() throws Exception {
		for (Class<?> type : TYPES) {
			SimpleLongSmsSpliter s = new SimpleLongSmsSpliter();
			// The spaces around the sign are dropped: the pieces below end in "【签】" only.
			s.setSubMessage(" 【签】 ");
			// 67 characters plus the 3-character sign make 70, which still fits one unheaded part
			// of format 15.
			assertParts(split(s, type, 8, repeat("中", 67)), 15, 0, repeat("中", 67) + "【签】");
			// Once cut, only the last piece carries the sign.
			assertParts(split(s, type, 8, C100), 8, 6, repeat("中", 67), repeat("中", 33) + "【签】");
			s.setHeadType7(true);
			assertParts(split(s, type, 8, C100), 8, 7, repeat("中", 66), repeat("中", 34) + "【签】");
		}
	}

	@Test
	public void simpleLongSmsNoCheckLengthSpliterAlwaysHeads() throws Exception {
		for (Class<?> type : TYPES) {
			SimpleLongSmsNoCheckLengthSpliter s = new SimpleLongSmsNoCheckLengthSpliter();
			// Short text is still sent as a headed part 1 of 1.
			assertParts(split(s, type, 8, "hi"), 8, 6, "hi");
			s.setHeadType7(true);
			assertParts(split(s, type, 8, C100), 8, 7, repeat("中", 66), repeat("中", 34));
		}
	}

	@Test
	public void noSpliterGivesTheSubmitItself() throws Exception {
		for (Class<?> type : TYPES) {
			Object submit = submit(type, 8, C100);
			// Even 100 characters stay in one part, and that part is the submit passed in.
			List<Part> parts = split(new NoSpliter(), type, submit);
			assertEquals(1, parts.size());
			assertSame(submit, parts.get(0).submit);
		}
	}

	@Test
	public void wapPushSpliterBuildsThePushBody() throws Exception {
		for (Class<?> type : TYPES) {
			List<Part> parts = split(new WapPushSpliter(), type, 0, "é|HTTP://b.cn");
			assertEquals(1, parts.size());
			assertArrayEquals(PUSH, parts.get(0).bytes);
			// Text of format 8 is not made into a push body: it keeps its encoded bytes and gets
			// format 15.
			parts = split(new WapPushSpliter(), type, 8, "你好");
			assertEquals(15, parts.get(0).format);
			assertArrayEquals(Standard_Comm_Submit.encode("你好", 8), parts.get(0).bytes);
		}
	}

	@Test
	public void smSplitCutsByCharactersAndBytes() throws Exception {
		SMSplit s = new SMSplit();
		// Text within one piece comes back unchanged, with no prefix.
		assertEquals(Arrays.asList("短信"), s.splitSMString("短信"));
		String text = repeat("a", 140);
		// 65 + 65 + 10 = 140, with each "(k/3)" prefix adding 5 characters for 70 a piece.
		assertEquals(Arrays.asList("(1/3)" + repeat("a", 65), "(2/3)" + repeat("a", 65), "(3/3)" + repeat("a", 10)),
				s.splitSMString(text));
		// 141 GBK bytes: the cut at byte 130 would halve a character, so it moves back one byte.
		assertEquals(Arrays.asList("(1/2)a" + repeat("中", 64), "(2/2)" + repeat("中", 6)),
				s.splitSMByte("a" + repeat("中", 70)));
		// Seventy Chinese characters are 140 GBK bytes, which is exactly one piece, so no prefix
		// is added.
		assertEquals(Arrays.asList(repeat("中", 70)), s.splitSMByte(repeat("中", 70)));
		// $m becomes the piece number, so the first prefix is "[1]".
		s.setSmSplitType("[$m]");
		assertEquals("[1]" + repeat("a", 65), s.splitSMString(text).get(0));
	}

	@Test
	public void smSplitRejectsBlankContentAndBadLengths() {
		// Three ways to fail: blank content, an smLength of 0 and an smSplitLength of -1. Each
		// content below pairs with the SMSplit at the same index, and both split methods must
		// throw.
		SMSplit[] bad = { new SMSplit(), new SMSplit(), new SMSplit() };
		bad[1].setSmLength(0);
		bad[2].setSmSplitLength(-1);
		String[] contents = { " ", "text", "text" };
		for (int i = 0; i < bad.length; i++) {
			try {
				bad[i].splitSMString(contents[i]);
				fail("splitSMString " + i);
			} catch (Exception expected) {
			}
			try {
				bad[i].splitSMByte(contents[i]);
				fail("splitSMByte " + i);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void msgCutSplitsContent() throws Exception {
		// Pieces of 66 Chinese characters behind "k/n)", with format 15.
		assertEquals(Arrays.asList("1/2)" + repeat("中", 66) + "|15", "2/2)" + repeat("中", 34) + "|15"),
				cut(new MsgCut(C100), "splitContent"));
		// Plain letters go 156 to a piece and keep format 0.
		assertEquals(Arrays.asList("1/2)" + repeat("a", 156) + "|0", "2/2)" + repeat("a", 44) + "|0"),
				cut(new MsgCut(repeat("a", 200)), "splitContent"));
		// A single piece gets no prefix.
		assertEquals(Arrays.asList("你好|15"), cut(new MsgCut("你好"), "splitContent"));
		MsgCut none = new MsgCut("a");
		// A MsgCut never split has no pieces: index 0 gives null and format -1.
		assertNull(none.GetNewMsgContent(0));
		assertEquals(-1, none.GetNewMsgFormat(0));
	}

	@Test
	public void msgCutSplitContentExtStartsWithARealPiece() throws Exception {
		// splitContentExt numbers a piece "1)" even when it is the only one.
		assertEquals(Arrays.asList("1)hello world|0"), cut(new MsgCut("hello world"), "splitContentExt"));
		// The two letters just before the Chinese text move into the second piece. That piece
		// takes format 15, while the first stays 0.
		assertEquals(Arrays.asList("1)" + repeat("a", 158) + "|0", "2)aa中文|15"),
				cut(new MsgCut(repeat("a", 160) + "中文"), "splitContentExt"));
		// Plain text longer than 68 closes as a plain piece when a Chinese character comes.
		assertEquals(Arrays.asList("1)" + repeat("a", 100) + "|0", "2)中文|15"),
				cut(new MsgCut(repeat("a", 100) + "中文"), "splitContentExt"));
		// Chinese pieces hold 68 characters here, against 66 for splitContent.
		assertEquals(Arrays.asList("1)" + repeat("中", 68) + "|15", "2)" + repeat("中", 32) + "|15"),
				cut(new MsgCut(C100), "splitContentExt"));
		// Empty text still yields one empty piece of format 0.
		assertEquals(Arrays.asList("|0"), cut(new MsgCut(""), "splitContentExt"));
	}

	@Test
	public void msgCutMainPrintsATime() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured by swapping System.out, and the finally block puts it back so later
		// tests still print.
		System.setOut(new PrintStream(buf));
		try {
			MsgCut.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The only output is a whole number.
		assertEquals(true, buf.toString().trim().matches("\\d+"));
	}

	@Test
	public void longSmsUtilPutsTheHeaderFirst() {
		byte[] content = { 1, 2 };
		// The 6-byte header is 5, 0, 3, reference, total, number, followed by the content. The
		// 7-byte form is 6, 8, 4, 0, reference, total, number: the reference sits in its second
		// byte.
		assertArrayEquals(new byte[] { 5, 0, 3, -9, 3, 2, 1, 2 }, LongSmsUtil.getLongContent(content, 3, 2, (byte) -9));
		assertArrayEquals(new byte[] { 6, 8, 4, 0, 9, 3, 2, 1, 2 }, LongSmsUtil.getLongContent7(content, 3, 2, (byte) 9));
	}
}
