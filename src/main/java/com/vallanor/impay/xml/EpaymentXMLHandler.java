/*
 * Fills an EpaymentXMLData from SAX events: element text is buffered, and on each end tag it goes
 * to the field named like the element. Names with no matching field, the root included, are
 * ignored. The data object belongs to the handler, so a second parse with the same handler
 * overwrites only the fields that reply contains.
 */
package com.vallanor.impay.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 服务器返回报文解析
 * Reads &lt;KSPay application="X.Rsp"&gt;&lt;resultValue&gt;..&lt;/resultValue&gt;&lt;resultMessage&gt;..&lt;/resultMessage&gt;...&lt;/KSPay&gt;:
 * each child element's text goes to the EpaymentXMLData field of the same name.
 */
public class EpaymentXMLHandler extends DefaultHandler {

	public EpaymentXMLData mEXMLData = new EpaymentXMLData();

	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here means the buffer holds only text read since the latest start tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may split one element's text over several calls, so chunks are appended rather
		// than assigned.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Without namespace support the parser may pass an empty local name, so the qualified name
		// is used instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		String value = text.toString();
		EpaymentXMLData d = mEXMLData;
		if ("resultValue".equals(name)) d.resultValue = value;
		else if ("resultMessage".equals(name)) d.resultMessage = value;
		else if ("token".equals(name)) d.token = value;
		else if ("JSONData".equals(name)) d.JSONData = value;
		else if ("flag".equals(name)) d.flag = value;
		else if ("realName".equals(name)) d.realName = value;
		else if ("identity".equals(name)) d.identity = value;
		else if ("type".equals(name)) d.type = value;
		else if ("realAmt".equals(name)) d.realAmt = value;
		else if ("balanceValue".equals(name)) d.balanceValue = value;
		else if ("cardInfoList".equals(name)) d.cardInfoList = value;
		else if ("cashAmt".equals(name)) d.cashAmt = value;
		else if ("lastDetail".equals(name)) d.lastDetail = value;
		else if ("money".equals(name)) d.money = value;
		else if ("orderId".equals(name)) d.orderId = value;
		else if ("printInfo".equals(name)) d.printInfo = value;
		else if ("transSet".equals(name)) d.transSet = value;
		else if ("fee".equals(name)) d.fee = value;
		else if ("totalAmt".equals(name)) d.totalAmt = value;
		else if ("amt".equals(name)) d.amt = value;
		else if ("fastAmt".equals(name)) d.fastAmt = value;
		text.setLength(0);
	}
}
