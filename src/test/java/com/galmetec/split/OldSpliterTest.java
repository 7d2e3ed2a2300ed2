package com.galmetec.split;

import static com.galmetec.Parts.cut;
import static com.galmetec.Parts.repeat;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The jobs of the older API, com.galmetec.split. */
public class OldSpliterTest {
	@Test
	public void msgCutSplitContentExtStartsWithARealPiece() throws Exception {
		assertEquals(Arrays.asList("1)hello world|0"), cut(new MsgCut("hello world"), "splitContentExt"));
		assertEquals(Arrays.asList("1)" + repeat("a", 158) + "|0", "2)aa中文|15"),
				cut(new MsgCut(repeat("a", 160) + "中文"), "splitContentExt"));
		assertEquals(Arrays.asList("|0"), cut(new MsgCut(""), "splitContentExt"));
	}
}
