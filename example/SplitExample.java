import com.galmetec.spliter.AbstractSpliter;
import com.galmetec.spliter.CommSmsSpliter;
import com.galmetec.spliter.SMSplit;
import com.lxt2.base.persist.Submit;
import com.lxt2.gateway.parse.GatewayXmlParser;

/**
 * Plays the gateway: loads the settings, sets a spliter going and prints the parts of one text.
 * Arguments: settings file, gateway id, simple name of a class in com.galmetec.spliter, text.
 */
public class SplitExample {
	public static void main(String[] args) throws Exception {
		// args[2] must be the simple name of a subclass of AbstractSpliter with a public
		// no-argument constructor, or this throws.
		AbstractSpliter spliter = (AbstractSpliter) Class
				.forName("com.galmetec.spliter." + args[2]).newInstance();
		// CommSmsSpliter splits through an SMSplit it is given, so set one before init and before
		// any split.
		if (spliter instanceof CommSmsSpliter) {
			((CommSmsSpliter) spliter).setSmSplit(new SMSplit());
		}
		// The parser and gateway id have to be set before init(), which reads this gateway's
		// entry.
		spliter.setGatewayXmlParser(new GatewayXmlParser(args[0]));
		spliter.setGatewayId(Integer.valueOf(args[1]));
		spliter.init();

		Submit submit = new Submit();
		// setCont encodes by the current format, so the format has to be set first.
		submit.setMsgFmt((byte) 8);
		submit.setCont(args[3]);
		for (Submit part : spliter.splitSubmit(submit)) {
			StringBuilder hex = new StringBuilder();
			for (byte b : part.getContArray()) {
				// The mask keeps bytes above 0x7F at two hex digits.
				hex.append(String.format("%02X ", b & 0xff));
			}
			System.out.println(part.getPkNumber() + "/" + part.getPkTotal() + " format "
					+ part.getMsgFmt() + " [" + part.getCont() + "] " + hex.toString().trim());
		}
	}
}
