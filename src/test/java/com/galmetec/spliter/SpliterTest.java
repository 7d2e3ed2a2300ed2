/*
 * Checks the newer split API of com.galmetec.spliter, where each spliter takes its limits, header
 * type and sign from a gateway entry. The init helper loads the settings file, sets the gateway id
 * and calls init(). Every setting that init reads, such as setNodeGatewayID, is set before it.
 * Tests then split through Parts.split and check pieces, format, header and sign. Headed long
 * parts come back as format 32 for LongSmsSpliter and its siblings, but as 8 for the Simple
 * spliters. The sign either comes from the entry, is stripped as the operator's, or is the
 * submit's own. SMSplit, MsgCut, LongSmsUtil and the sample mains are also checked.
 */
package com.galmetec.spliter;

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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.galmetec.Parts.Part;
import com.lxt2.base.persist.Submit;
import com.lxt2.gateway.parse.GatewayXmlParser;
import com.lxt2.protocol.ISubmit;
import com.lxt2.protocol.cbip10.Standard_Comm_Submit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The jobs of the newer API, com.galmetec.spliter, set going as the gateway does: settings from
 * src/test/resources/gateways.xml (5: sign type 2, 6: operator sign and headType7, 7: customer sign,
 * 305: node 3's gateway 5), then init().
 */
public class SpliterTest {
	/**
	 * Cut 67 + 33 behind a 6-byte header and 66 + 34 behind a 7-byte one.
	 */
	static final String C100 = repeat("中", 100);

	/**
	 * Each call reads the file again. The spliter comes back typed as passed in, so tests can keep
	 * using setters of the subclass.
	 */
	static <S extends AbstractSpliter> S init(S spliter, int gatewayId) throws Exception {
		spliter.setGatewayXmlParser(new GatewayXmlParser("src/test/resources/gateways.xml"));
		spliter.setGatewayId(gatewayId);
		spliter.init();
		return spliter;
	}

	/**
	 * The SMSplit goes in before init(), so init can set it up from the gateway's normal split.
	 */
	static CommSmsSpliter comm(int gatewayId) throws Exception {
		CommSmsSpliter s = new CommSmsSpliter();
		s.setSmSplit(new SMSplit());
		return init(s, gatewayId);
	}

	@Test
	public void initReadsTheGatewayEntry() throws Exception {
		// Node 3 with gateway 5 selects entry 305, which has its own sign and a 7-byte header. The
		// node id therefore has to be set before init.
		LongSmsSpliter node = new LongSmsSpliter();
		node.setNodeGatewayID(3);
		init(node, 5);
		assertParts(split(node, Submit.class, 8, C100), 32, 7, repeat("中", 66), repeat("中", 34) + "【节点】");

		// No entry: logged, and the defaults (sign type 2, no sign, 6-byte header) stay.
		LongSmsSpliter unknown = init(new LongSmsSpliter(), 9);
		// Sign type 2 is the default kept when no entry is found.
		assertEquals(2, unknown.getGatewaySubMessage());
		// Without an entry there is no sign and no header switch, so the cut is 67 + 33 behind 6
		// bytes.
		assertParts(split(unknown, Submit.class, 8, C100), 32, 6, repeat("中", 67), repeat("中", 33));
		// CommSmsSpliter falls back to SMSplit's own "(k/n)" cut of 65 + 35.
		assertParts(split(comm(9), Standard_Comm_Submit.class, 8, C100), 15, 0,
				"(1/2)" + repeat("中", 65), "(2/2)" + repeat("中", 35));
	}

	/**
	 * In both cases the parts are format 15 with no header, and the piece sizes add back to the
	 * input: 50 + 47 + 1 = 98 and 70 + 30 = 100.
	 */
	@Test
	public void commSmsSpliterUsesTheGatewaysNormalSplit() throws Exception {
		// smLength 60, smSplitLength 50, "[$m-$n]", smLastSplitCount 1; the sign "【签名】" is appended,
		// and the last piece, shorter than it, takes 3 characters from the one before.
		assertParts(split(comm(5), Standard_Comm_Submit.class, 8, repeat("中", 98)), 15, 0,
				"[1-3]" + repeat("中", 50), "[2-3]" + repeat("中", 47), "[3-3]中【签名】");
		// smSplitLength 70 clears the split type; the operator's sign at the end is stripped.
		assertParts(split(comm(6), Submit.class, 8, C100 + "【运营商】"), 15, 0, repeat("中", 70), repeat("中", 30));
	}

	@Test
	public void longSmsSpliterKeepsShortTextAndHeadsLongParts() throws Exception {
		// Gateway 5 has a fixed sign, which is appended to every message.
		LongSmsSpliter s = init(new LongSmsSpliter(), 5);
		Object single = submit(Submit.class, 8, "你好");
		List<Part> parts = split(s, Submit.class, single);
		assertParts(parts, 15, 0, "你好【签名】");
		// The single part is the submit passed in, now with the sign and format 15.
		assertSame(single, parts.get(0).submit);
		// Long text is headed with format 32, and only the last piece has the sign.
		assertParts(split(s, Submit.class, 8, C100), 32, 6, repeat("中", 67), repeat("中", 33) + "【签名】");
	}

	@Test
	public void longSmsNewSpliterClonesShortTextWithFormat8() throws Exception {
		// Unlike LongSmsSpliter, short text comes back as a new submit of format 8, even though
		// the submit passed in was format 15.
		LongSmsNewSpliter s = init(new LongSmsNewSpliter(), 5);
		Object single = submit(ISubmit.class, 15, "你好");
		List<Part> parts = split(s, ISubmit.class, single);
		assertParts(parts, 8, 0, "你好【签名】");
		assertNotSame(single, parts.get(0).submit);
		assertParts(split(s, ISubmit.class, 8, C100), 32, 6, repeat("中", 67), repeat("中", 33) + "【签名】");
	}

	@Test
	public void signTypes() throws Exception {
		// 1: the operator's sign is stripped and shortens the single limit to 65; the room it
		// leaves in the last part is filled by smLastSplitCount (2) characters.
		LongSmsSpliter operator = init(new LongSmsSpliter(), 6);
		// The operator's sign is cut off, leaving 65 characters, which fit one unheaded part.
		assertParts(split(operator, Submit.class, 8, repeat("中", 65) + "【运营商】"), 15, 0, repeat("中", 65));
		// At 66 characters the text is cut behind gateway 6's 7-byte header as 64 + 2, and no part
		// carries the stripped sign.
		assertParts(split(operator, Submit.class, 8, repeat("中", 66) + "【运营商】"), 32, 7,
				repeat("中", 64), repeat("中", 2));
		// 3: the submit's own sign.
		for (AbstractSpliter s : new AbstractSpliter[] { init(new LongSmsSpliter(), 7), comm(7) }) {
			// A fresh submit is built for each spliter, since setSign changes it.
			Submit own = (Submit) submit(Submit.class, 8, "你好");
			own.setSign("【客户】");
			// Gateway 7 takes the sign from the submit, for LongSmsSpliter and CommSmsSpliter
			// alike.
			assertParts(split(s, Submit.class, own), 15, 0, "你好【客户】");
		}
	}

	@Test
	public void lastPieceNoLongerThanTheSign() throws Exception {
		SMSplit s = new SMSplit();
		s.setSmLastSplitCount(1);
		// 132 letters cut 65 + 65 + 2. The arguments 4 and 2 move 3 letters into the last piece,
		// giving 65 + 62 + 5; with 1 as the last argument the "aa" is left as it is.
		String text = repeat("a", 132);
		assertEquals(Arrays.asList("(1/3)" + repeat("a", 65), "(2/3)" + repeat("a", 62), "(3/3)" + repeat("a", 5)),
				s.splitSMString(text, 4, 2));
		assertEquals(Arrays.asList("(1/3)" + repeat("a", 65), "(2/3)" + repeat("a", 65), "(3/3)aa"),
				s.splitSMString(text, 4, 1));
		LongSmsSpliter l = new LongSmsSpliter();
		l.setSmLastSplitCount(1);
		// 135 letters would be 67 + 67 + 1, but the short last piece takes 4 from the one before:
		// 67 + 63 + 5.
		assertEquals(Arrays.asList(repeat("a", 67), repeat("a", 63), repeat("a", 5)),
				l.splitShortMsgContent(repeat("a", 135), 67, 4));
	}

	@Test
	public void pkTotalAddValueAndChangePkTotal() throws Exception {
		AbstractSpliter[] spliters = { init(new LongSmsSpliter(), 7), init(new LongSmsNewSpliter(), 7) };
		for (AbstractSpliter s : spliters) {
			// Each case holds pkTotalAddValue, isChangePkTotal (1 true), the total in header byte
			// 4 and the total on the submit. For two parts: adding 1 puts 3 in the header, and the
			// change flag then sets the submit's total to one less, 2. Without the flag the
			// submit's total is 3. Adding 0 with the flag gives 2 and 1.
			int[][] cases = { { 1, 1, 3, 2 }, { 0, 1, 2, 1 }, { 1, 0, 3, 3 } };
			for (int[] c : cases) {
				s.setPkTotalAddValue(c[0]);
				// Called by reflection, so one loop serves both concrete classes, which are held
				// as AbstractSpliter. Both settings are set again for every case, so nothing is
				// carried over from the case before.
				s.getClass().getMethod("setIsChangePkTotal", boolean.class).invoke(s, c[1] == 1);
				List<Part> parts = split(s, Submit.class, 8, C100);
				for (int i = 0; i < 2; i++) {
					assertEquals(c[2], parts.get(i).bytes[4]);
					assertEquals(c[3], parts.get(i).total);
					assertEquals(i + 1, parts.get(i).number);
				}
			}
		}
	}

	@Test
	public void noCheckLengthSplitersAlwaysHead() throws Exception {
		// Even two letters get a header, and gateway 5's sign is added.
		assertParts(split(init(new LongSmsNoCheckLengthSpliter(), 5), Standard_Comm_Submit.class, 8, "hi"), 8, 6,
				"hi【签名】");
		// Customer sign type, and the submit has no sign: nothing is added.
		assertParts(split(init(new LongSmsNoCheckLengthSpliter(), 7), Submit.class, 8, "hi"), 8, 6, "hi");
		// Only the text follows this spliter's 6-byte header: no sign is added.
		byte[] noSign = split(init(new NoSignLongSmsNoCheckLengthSpliter(), 7), Submit.class, 8, "hi").get(0).bytes;
		assertArrayEquals(Standard_Comm_Submit.encode("hi", 8), Arrays.copyOfRange(noSign, 6, noSign.length));
		// Gateway 7 with no sign on the submit leaves the text bare.
		assertParts(split(init(new SimpleLongSmsNoCheckLengthSpliter(), 7), Standard_Comm_Submit.class, 8, "hi"),
				8, 6, "hi");
		// Gateway 6's operator sign is appended here, and gateway 6 gives the 7-byte header.
		assertParts(split(init(new SimpleLongSmsNoCheckLengthSpliter(), 6), Submit.class, 8, "hi"), 8, 7,
				"hi【运营商】");
	}

	@Test
	public void eachMessageKeepsItsOwnReferenceAcrossThreads() throws Exception {
		AbstractSpliter[] spliters = { new LongSmsSpliter(), new LongSmsNewSpliter(), new LongSmsNoCheckLengthSpliter(),
				new NoSignLongSmsNoCheckLengthSpliter(), new SimpleLongSmsSpliter(), new SimpleLongSmsNoCheckLengthSpliter() };
		for (AbstractSpliter s : spliters) {
			// All six spliters are run on gateway 5, using only the Submit overload.
			assertOwnReferences(init(s, 5), Submit.class);
		}
	}

	@Test
	public void noSignSpliterHeadsTotal1AndNumberFF() throws Exception {
		List<Part> parts = split(init(new NoSignLongSmsNoCheckLengthSpliter(), 5), Submit.class, 8, C100);
		String[] pieces = { repeat("中", 67), repeat("中", 33) + "【签名】" };
		assertEquals(2, parts.size());
		for (int i = 0; i < 2; i++) {
			byte[] b = parts.get(i).bytes;
			// Every part's header reads total 1 and number 0xFF, with the same reference in each.
			// The real numbering, 1 and 2 of 2, is kept only on the submits.
			assertArrayEquals(new byte[] { 5, 0, 3, b[3], 1, (byte) 0xFF }, Arrays.copyOf(b, 6));
			assertEquals(parts.get(0).bytes[3], b[3]);
			assertArrayEquals(Standard_Comm_Submit.encode(pieces[i], 8), Arrays.copyOfRange(b, 6, b.length));
			assertEquals(2, parts.get(i).total);
			assertEquals(i + 1, parts.get(i).number);
		}
	}

	@Test
	public void simpleLongSmsSpliterKeepsUpTo70AndHeadsLonger() throws Exception {
		SimpleLongSmsSpliter s = init(new SimpleLongSmsSpliter(), 6);
		// Gateway 6 adds the operator's sign even to short text, which stays format 15.
		assertParts(split(s, ISubmit.class, 8, "你好"), 15, 0, "你好【运营商】");
		// Unlike LongSmsSpliter, this spliter keeps format 8 on headed parts.
		assertParts(split(s, ISubmit.class, 8, C100), 8, 7, repeat("中", 66), repeat("中", 34) + "【运营商】");
	}

	@Test
	public void noSpliterGivesTheSubmitItself() throws Exception {
		for (Class<?> type : TYPES) {
			Object submit = submit(type, 8, C100);
			// init() does not change this spliter: the submit itself comes back.
			List<Part> parts = split(init(new NoSpliter(), 5), type, submit);
			assertEquals(1, parts.size());
			assertSame(submit, parts.get(0).submit);
		}
	}

	@Test
	public void wapPushSpliterBuildsThePushBodyAsPart1Of1() throws Exception {
		for (Class<?> type : TYPES) {
			for (String text : new String[] { "é|http://b.cn", "你好" }) {
				Object submit = submit(type, 8, text);
				// A total of 3 is set beforehand to show the result is reset to part 1 of 1.
				if (submit instanceof Submit) {
					((Submit) submit).setPkTotal((byte) 3);
				} else {
					((Standard_Comm_Submit) submit).setPkTotal((short) 3);
				}
				Part p = split(init(new WapPushSpliter(), 5), type, submit).get(0);
				assertEquals(1, p.total);
				assertEquals(1, p.number);
				if (text.equals("你好")) {
					assertEquals(15, p.format);
					assertArrayEquals(Standard_Comm_Submit.encode(text, 8), p.bytes);
				} else {
					// Format 8 input still yields the same push body as format 0 in the older API.
					assertArrayEquals(PUSH, p.bytes);
				}
			}
		}
	}

	@Test
	public void smSplitCutsWithPrefixes() throws Exception {
		SMSplit s = new SMSplit();
		// Arguments 0 and 2 give the same cuts as the one-argument form in the older API.
		assertEquals(Arrays.asList("短信"), s.splitSMString("短信", 0, 2));
		assertEquals(Arrays.asList("(1/3)" + repeat("a", 65), "(2/3)" + repeat("a", 65), "(3/3)" + repeat("a", 10)),
				s.splitSMString(repeat("a", 140), 0, 2));
		SMSplit[] bad = { new SMSplit(), new SMSplit(), new SMSplit() };
		bad[1].setSmLength(0);
		// 0 is rejected here, where the older test used -1.
		bad[2].setSmSplitLength(0);
		String[] contents = { "\t", "text", "text" };
		for (int i = 0; i < bad.length; i++) {
			try {
				bad[i].splitSMString(contents[i], 0, 2);
				fail("splitSMString " + i);
			} catch (Exception expected) {
			}
		}
		// The spliter gives null for blank text, where SMSplit throws.
		assertEquals(null, split(comm(6), Submit.class, 8, " "));
	}

	@Test
	public void msgCutSplitsContent() throws Exception {
		assertEquals(Arrays.asList("1/2)" + repeat("中", 66) + "|15", "2/2)" + repeat("中", 34) + "|15"),
				cut(new MsgCut(C100), "splitContent"));
		assertEquals(Arrays.asList("1/2)" + repeat("a", 156) + "|0", "2/2)" + repeat("a", 44) + "|0"),
				cut(new MsgCut(repeat("a", 200)), "splitContent"));
		assertEquals(Arrays.asList("1)hello world|0"), cut(new MsgCut("hello world"), "splitContentExt"));
		assertEquals(Arrays.asList("1)" + repeat("a", 158) + "|0", "2)aa中文|15"),
				cut(new MsgCut(repeat("a", 160) + "中文"), "splitContentExt"));
		assertEquals(Arrays.asList("1)" + repeat("中", 68) + "|15", "2)" + repeat("中", 32) + "|15"),
				cut(new MsgCut(C100), "splitContentExt"));
		assertEquals(Arrays.asList("1)" + repeat("a", 100) + "|0", "2)中文|15"),
				cut(new MsgCut(repeat("a", 100) + "中文"), "splitContentExt"));
		// More than ten parts.
		assertEquals(11, cut(new MsgCut(repeat("中", 700)), "splitContent").size());
		// 700 characters need 11 pieces in both methods, so the piece numbers reach two digits.
		assertEquals(11, cut(new MsgCut(repeat("中", 700)), "splitContentExt").size());
	}

	@Test
	public void longSmsUtilPutsTheHeaderFirst() {
		byte[] content = { 1, 2 };
		assertArrayEquals(new byte[] { 5, 0, 3, -9, 3, 2, 1, 2 }, LongSmsUtil.getLongContent(content, 3, 2, (byte) -9));
		assertArrayEquals(new byte[] { 6, 8, 4, 0, 9, 3, 2, 1, 2 }, LongSmsUtil.getLongContent7(content, 3, 2, (byte) 9));
	}

	@Test
	public void mainsPrintTheirSample() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			LongSmsSpliter.main(new String[0]);
			LongSmsNewSpliter.main(new String[0]);
			MsgCut.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Both spliters' mains print the same sample, and MsgCut's prints a number; they are read
		// in the order called, split by whitespace.
		assertEquals(true, buf.toString().matches("123456778907890\\s+123456778907890\\s+\\d+\\s*"));
	}
}
