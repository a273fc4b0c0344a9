package com.vallanor.impay.encoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The money rules the pay screens rest on: yuan text to the 12-digit fen amount posted, and back. */
public class MoneyEncoderTest {
	@Test
	public void yuanTextBecomesTheTwelveDigitFenAmountPosted() {
		String shown = MoneyEncoder.EncodeFormat("1234567.5");
		assertEquals("￥1,234,567.50", shown);
		assertEquals("000123456750", MoneyEncoder.encodeToPost(shown));
		assertEquals("005", MoneyEncoder.encodeForSwiper(MoneyEncoder.EncodeFormat("0.05")));
	}

	@Test
	public void postedFenAmountReadsBackAsYuan() {
		assertEquals("1234567.50", MoneyEncoder.transferToYuan("000123456750"));
		assertEquals("0.05", MoneyEncoder.transferToYuan("000000000005"));
		assertEquals("￥1,234.56", MoneyEncoder.decodeFormat("123456"));
		assertEquals("1230", MoneyEncoder.decode2UnitFen("￥12.30"));
	}
}
