/*
 * Extends CommonPayConfirmActivity by supplying readCard and signing, and acts as the reader's
 * listener, so the reader's callbacks move each flow forward. readCard picks the flow from
 * payInfo's action. A card-number read ends with result 129 and the number. A swipe goes straight
 * to payWith, while a chip card runs the EMV exchange until onRequestOnlineProcess hands over its
 * data. online() is the only place that answers a chip card's online request; it is called on
 * server success, on error and on the signature result.
 */
package com.vallanor.impay.bbpos.blue;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayConfirmActivity;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * M188 刷卡界面（swiper_mode 3009）：在自检界面连好的 M188 上（SelfCheckSwiperActivity 的 m188Controller 与
 * isM188connected）读卡号、查余额或支付，未连接时转到自检界面。刷卡送 "FB"、芯片卡送 "FA" 加读卡器的 finalMessage，
 * 与 BlueSearchCheckAcivity 相同；之后的请求、签名和结果同 CommonPayConfirmActivity，签名带 from_m188：
 * HandSignActivity 的 147（成功，返回 128）或 148（失败）。芯片卡的联机结果在交易结束时回给读卡器。
 */
public class BbposM188Activity extends CommonPayConfirmActivity implements CMbosSwiperStateListener {

	/**
	 * Set in readCard; every other method that uses it depends on readCard having run first.
	 */
	private WisePadController reader;

	@Override
	protected void readCard() {
		// Both the connection flag and the shared controller must be set before a read.
		if (!SelfCheckSwiperActivity.isM188connected || SelfCheckSwiperActivity.m188Controller == null) {
			startActivity(new Intent(this, SelfCheckSwiperActivity.class));
			// Finishes so that leaving the self-check screen does not return here.
			finish();
			return;
		}
		tv_status.setText(R.string.hint_msg_please_swiper);
		// a controller on the link the self-check made, calling back here through MyMposEmvswipeLister
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(this, this);
		// Gets the controller bound to the shared listener instance that was just pointed at this
		// activity.
		reader = WisePadController.getInstance(getApplicationContext(), MyMposEmvswipeLister.getInstall());
		if ("BankCardNum".equals(payInfo.getDoAction())) {
			reader.getMagStripeCardNumber();
		} else if ("BankCardBalance".equals(payInfo.getDoAction())) {
			// A balance check skips amount entry by calling the amount-confirm callback directly,
			// which goes straight to checkCard.
			onReturnAmountConfirmResult(true);
		} else {
			// Strips the yuan sign and thousands separators, so "￥1,234.50" becomes "1234.50". 156
			// is the ISO 4217 numeric code for yuan.
			reader.setAmount(payInfo.getTransactAmount().replace("￥", "").replace(",", ""), "", "156",
					WisePadController.TransactionType.GOODS,
					new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
		}
	}

	@Override
	protected Intent signing() {
		// Adds the M188 flag to the parent's signing intent.
		return super.signing().putExtra("from_m188", true);
	}

	/** tells a chip card's reader how the transaction ended */
	private void online(boolean approved) {
		// Acts only when payInfo's card number starts with FA, the prefix that chip-card data is
		// sent with here; swipes need no online answer.
		if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
			// A decline passes null instead of the approval value.
			reader.sendOnlineProcessResult(approved ? "8A023030" : null);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Tells the chip reader that the transaction was approved before the parent handles the
		// server result.
		online(true);
		super.handleResult(xmlData);
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		// This two-string error reports a decline to a chip card's reader and does nothing more.
		online(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 147 and 148 come back from the signature screen: 147 counts as approved, 148 as
		// declined.
		if (resultCode == 147 || resultCode == 148) {
			online(resultCode == 147);
			if (resultCode == 147) {
				// Only a successful signature sets 128 for the caller; a failure finishes with no
				// result set here.
				setResult(128);
			}
			finish();
		}
		// Still calls the parent so it can handle every other request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult result, String cardNumber) {
		// A null number or a NONE result counts as a failed read.
		if (cardNumber != null && result != WisePadController.CheckCardResult.NONE) {
			// Returns the card number to the caller under result code 129.
			setResult(129, new Intent().putExtra("result", cardNumber));
			finish();
		} else {
			readFailed();
		}
	}

	@Override
	public void onReturnAmountConfirmResult(boolean isSuccess) {
		// If the amount is not confirmed, the screen closes without reading a card.
		if (!isSuccess) {
			finish();
			return;
		}
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
		// The reader waits up to 40 seconds for a swipe or an inserted card.
		data.put("checkCardTimeout", "40");
		reader.checkCard(data);
	}

	@Override
	public void onReturnCheckCardResult(WisePadController.CheckCardResult result, Hashtable<String, String> decodeData) {
		if (result == WisePadController.CheckCardResult.MCR) {
			// Only the masked card number is shown on screen.
			tv_status.setText(decodeData.get("maskedPAN"));
			payWith("FB" + decodeData.get("finalMessage"));
		} else if (result == WisePadController.CheckCardResult.ICC) {
			Hashtable<String, Object> data = new Hashtable<String, Object>();
			data.put("emvOption", WisePadController.EmvOption.START);
			data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
			// An inserted chip card starts EMV processing; the following steps arrive through the
			// onRequest callbacks below.
			reader.startEmv(data);
		} else {
			readFailed();
		}
	}

	// the chip card's EMV steps: first application, terminal time, confirmed, then its data for the server
	@Override
	public void onRequestSelectApplication(ArrayList<String> applicationList) {
		// Always takes the first application, without asking the user.
		reader.selectApplication(0);
	}

	@Override
	public void onRequestTerminalTime() {
		// The terminal time is sent as 12 digits, year to second.
		reader.sendTerminalTime(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
	}

	@Override
	public void onRequestFinalConfirm() {
		reader.sendFinalConfirmResult(true);
	}

	@Override
	public void onRequestOnlineProcess(String tlv) {
		// Decodes the TLV into a tag map to get maskedPAN and finalMessage.
		Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);
		tv_status.setText(decodeData.get("maskedPAN"));
		payWith("FA" + decodeData.get("finalMessage"));
	}

	/**
	 * Any reader error ends the read through readFailed.
	 */
	@Override public void onError(WisePadController.Error errorState) { readFailed(); }
	@Override public void onError(WisePadController.Error error, String message) { readFailed(); }
	/**
	 * The remaining reader callbacks need no action in this flow.
	 */
	@Override public void onReturnTransactionResult(WisePadController.TransactionResult result, Hashtable<String, String> decodeData) {}
	@Override public void onRequestDisplayText(WisePadController.DisplayText displayText) {}
	@Override public void onRequestInsertCard() {}
	@Override public void onWaitingReprintOrPrintNext() {}
	@Override public void onRequestPrintData(int index, boolean isReprint) {}
	@Override public void onReturnScanResults(List<BluetoothDevice> deviceList) {}
	@Override public void onWaitingForCard() {}
	@Override public void onScanTimeout() {}
	@Override public void onScanStopped() {}
	@Override public void onConnected(BluetoothDevice bluetoothDevice) {}
	@Override public void onDisconnected() {}
	@Override public void onReturnAmount(String amount, String currency) {}
	@Override public void onReturnAmount(Hashtable<String, String> amountData) {}
	@Override public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {}
	@Override public void onPrintDataEnd() {}
	@Override public void onPrintDataCancelled() {}
	@Override public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> sessionKeyData) {}
	@Override public void onReturnPrintResult(WisePadController.PrintResult printResult) {}
}
