package com.galmetec.spliter;

import static com.galmetec.Parts.assertParts;
import static com.galmetec.Parts.cut;
import static com.galmetec.Parts.repeat;
import static com.galmetec.Parts.split;
import static com.galmetec.Parts.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galmetec.Parts.Part;
import com.lxt2.base.persist.Submit;
import com.lxt2.gateway.parse.GatewayXmlParser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The jobs of the newer API, com.galmetec.spliter, set going as the gateway does: settings from
 * src/test/resources/gateways.xml (5: sign type 2, 6: operator sign and headType7, 7: customer sign,
 * 305: node 3's gateway 5), then init().
 */
public class SpliterTest {
	static final String C100 = repeat("中", 100);

	static <S extends AbstractSpliter> S init(S spliter, int gatewayId) throws Exception {
		spliter.setGatewayXmlParser(new GatewayXmlParser("src/test/resources/gateways.xml"));
		spliter.setGatewayId(gatewayId);
		spliter.init();
		return spliter;
	}

	@Test
	public void longSmsSpliterKeepsShortTextAndHeadsLongParts() throws Exception {
		LongSmsSpliter s = init(new LongSmsSpliter(), 5);
		Object single = submit(Submit.class, 8, "你好");
		List<Part> parts = split(s, Submit.class, single);
		assertParts(parts, 15, 0, "你好【签名】");
		assertSame(single, parts.get(0).submit);
		assertParts(split(s, Submit.class, 8, C100), 32, 6, repeat("中", 67), repeat("中", 33) + "【签名】");
	}

	@Test
	public void msgCutSplitContentExtStartsWithARealPiece() throws Exception {
		assertEquals(Arrays.asList("1)hello world|0"), cut(new MsgCut("hello world"), "splitContentExt"));
		assertEquals(Arrays.asList("1)" + repeat("a", 158) + "|0", "2)aa中文|15"),
				cut(new MsgCut(repeat("a", 160) + "中文"), "splitContentExt"));
	}
}
