/*
 * Stand-in for the gateway platform's settings parser, which can't be had. It reads a file of the
 * form <gateways><gateway id=".."><extendData signType=".." signMessage=".."><smSplit>
 * <normalSplit .../><longSplit .../></smSplit></extendData></gateway></gateways> with the JDK's
 * XML parser; a missing attribute reads as 0, empty or false.
 */
package com.lxt2.gateway.parse;

import com.lxt2.gateway.xmlentity.AbstractEntity;
import com.lxt2.gateway.xmlentity.AbstractExtendData;
import com.lxt2.gateway.xmlentity.LongSplit;
import com.lxt2.gateway.xmlentity.NormalSplit;
import com.lxt2.gateway.xmlentity.SmSplit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GatewayXmlParser {
	private final Map<Integer, AbstractEntity> entities = new HashMap<Integer, AbstractEntity>();

	public GatewayXmlParser(String fileName) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(fileName)).getDocumentElement();
		NodeList gateways = root.getElementsByTagName("gateway");
		for (int i = 0; i < gateways.getLength(); i++) {
			Element gateway = (Element) gateways.item(i);
			Element extend = child(gateway, "extendData");
			Element normal = child(extend, "normalSplit");
			Element lng = child(extend, "longSplit");
			SmSplit smSplit = new SmSplit(
					new NormalSplit(number(normal, "smLength"), number(normal, "smSplitLength"),
							normal.getAttribute("smSplitType"), normal.getAttribute("splitIndex"),
							normal.getAttribute("splitCount"), number(normal, "smLastSplitCount")),
					new LongSplit(Boolean.parseBoolean(lng.getAttribute("headType7")),
							number(lng, "smLastSplitCount")));
			entities.put(Integer.valueOf(gateway.getAttribute("id")), new AbstractEntity(
					new AbstractExtendData(number(extend, "signType"),
							extend.getAttribute("signMessage"), smSplit)));
		}
	}

	private static Element child(Element parent, String name) {
		return (Element) parent.getElementsByTagName(name).item(0);
	}

	private static int number(Element element, String name) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	/** The entity of the gateway with this id, or null when the file has none. */
	public AbstractEntity getEntity(int id) {
		return entities.get(id);
	}
}
