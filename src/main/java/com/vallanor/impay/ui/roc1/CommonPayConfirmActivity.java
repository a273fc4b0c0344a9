package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.itron.cswiper4.DecodeResult;
import com.riyu.vipos.Swiper;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the order that CommonPayMethodActivity placed, and reads cards on the audio readers
 * (swiper_mode 3001-3005) for the screens that need a card number or a balance. A card (payTool 01,
 * BankCardNum, BankCardBalance) is read at once on the reader of swiper_mode, or handed with the
 * same payInfo to the Bluetooth reader's own screen (3006-3011); the account (payTool
 * 02), the merged account (03) and a prepaid card (04) are paid with the pay password. Every reader
 * hands over track 2 followed by the 16-hex PIN block entered on it, which is sent as cardInfo
 * "track2|pinBlock". Requests and the paid order's follow-up are per merchant, as on the reader
 * screens. Results: 129 after a payment, or with extra "result" = the card number for
 * BankCardNum; 128 and 132 from HandSignActivity, and whatever a Bluetooth reader's screen returns,
 * are passed on.
 */
public class CommonPayConfirmActivity extends BaseActivity implements CMySwiperStateListener,
		CF2fSwiperStateListener, CBbposSwiperStateListener, CFskSwiperStateListener, CRiyuSwiperStateListener {

	protected TextView tv_status;
	private TextView tv_balance;
	private EditText et_pay_pwd;
	// 0012000001 sends the card values as passed in, like the Bluetooth reader screens
	private String blesstype;
	private boolean handedOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_confirm);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		blesstype = payInfo.getSubClassId() + "#" + payInfo.getCardId() + "#" + payInfo.getCardNum();

		((TextView) findViewById(R.id.tv_product)).setText(payInfo.getProductType());
		((TextView) findViewById(R.id.tv_amount)).setText(payInfo.getTransactAmount());
		tv_status = (TextView) findViewById(R.id.tv_bankcard_id);
		tv_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);

		String action = payInfo.getDoAction();
		if ("BankCardNum".equals(action) || "BankCardBalance".equals(action) || "01".equals(payInfo.getPayTool())) {
			initTitle("BankCardBalance".equals(action) ? R.string.title_query_balance : R.string.title_pay_by_bank_card);
			et_pay_pwd.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			Class<?> reader = bluetoothReader(mSettings.getInt("swiper_mode", 0));
			if (reader != null && reader != getClass()) {
				handedOn = true;
				startActivityForResult(new Intent(this, reader).putExtra("payInfo", payInfo), 0);
			} else {
				readCard();
			}
		} else {
			initTitle(R.string.title_order);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payByAccount();
				}
			});
		}
	}

	/** the screen of a Bluetooth reader (swiper_mode 3006-3011), as CreditCardBindActivity picks it; else null */
	private static Class<?> bluetoothReader(int mode) {
		Class<?>[] screens = { BlueSearchCheckAcivity.class, MyBlueAcivity.class, ItronBlueAcivity.class,
				BbposM188Activity.class, V50BlueActivity.class, BlueSearchCheckAcivity.class };
		return mode >= 3006 && mode <= 3011 ? screens[mode - 3006] : null;
	}

	/**
	 * Starts a card read on the reader that the self-check stored. The answer comes back through
	 * the listener methods below, on the main thread.
	 */
	protected void readCard() {
		tv_status.setText(R.string.hint_msg_please_swiper);
		int deviceType = mSettings.getInt("swiper_mode", 0);
		LogUtil.printInfo("readCard swiper_mode " + deviceType);
		if (deviceType == 3001 && MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(this, this) != null) {
			MyF2fEmvswipeLister.cSwiperController.startCSwiper(0, null, null, 0);
		} else if (deviceType == 3002 && MyFskEmvswipeLister.getInstall().getInstallFskswiper(this, this) != null) {
			MyFskEmvswipeLister.commandtest.getCardNo();
		} else if (deviceType == 3003) {
			MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(this, this);
			MyBbposEmvswipeLister.adapter.startCSwiper(0, null, null, 0);
		} else if (deviceType == 3004) {
			MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(this, this).startConn();
		} else if (deviceType == 3005 && MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), this) != null) {
			MyBaseEmvswipeLister.emvSwipeController.checkCard();
		} else {
			readFailed();
		}
	}

	protected void readFailed() {
		tv_status.setText(R.string.hint_msg_check_swiper_error);
		showToast(getResources().getString(R.string.hint_msg_check_swiper_error));
	}

	/**
	 * A card was read: BankCardNum returns its number; otherwise the balance is queried, or the
	 * payment goes through HandSignActivity for the merchants that need a signature, or is sent as
	 * JFPalCardPay.
	 */
	private void cardRead(String track2, String pinBlock) {
		String cardNumber = track2.split("[=D]")[0];
		if ("BankCardNum".equals(payInfo.getDoAction())) {
			Intent it = new Intent();
			it.putExtra("result", cardNumber);
			setResult(129, it);
			finish();
			return;
		}
		tv_status.setText(cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4));
		payWith(track2 + "|" + pinBlock);
	}

	/**
	 * Queries the balance of, or pays with, the card data a reader read: through HandSignActivity
	 * for the merchants that need a signature, else as JFPalCardPay.
	 */
	protected void payWith(String cardInfo) {
		payInfo.setCardNum(cardInfo);
		// The PIN travels in the PIN block, so the card password is the fixed "000000"
		payInfo.setCardPwd("000000");
		payInfo.setCardId(payInfo.getOrderId());
		if ("BankCardBalance".equals(payInfo.getDoAction())) {
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);
		} else if ("0000000005".equals(payInfo.getProductId()) || "0002000002".equals(payInfo.getMerchantId())
				|| "0003000015".equals(payInfo.getMerchantId()) || "0014000004".equals(payInfo.getMerchantId())
				|| "0002000006".equals(payInfo.getMerchantId())) {
			Intent it = signing();
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} else {
			payInfo.setDoAction("JFPalCardPay");
			addMerchantParams();
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
		}
	}

	/** the signing screen for the payments that need the cardholder's signature */
	protected Intent signing() {
		return new Intent(this, HandSignActivity.class);
	}

	/** Reader data that carries track 2 followed by the 16-hex PIN block. */
	private void cardRead(String trackAndPin) {
		cardRead(trackAndPin.substring(0, trackAndPin.length() - 16), trackAndPin.substring(trackAndPin.length() - 16));
	}

	/**
	 * The account (02) pays with JFPalAcctPay; the merged account (03) and a prepaid card (04)
	 * with PrepaidPay. Both carry the encrypted pay password.
	 */
	private void payByAccount() {
		String pwd = et_pay_pwd.getText().toString();
		if (pwd.length() == 0) {
			showToast(getResources().getString(R.string.msg_error_password_is_null));
			return;
		}
		payInfo.setPwd(pwd);
		payInfo.setDoAction("02".equals(payInfo.getPayTool()) ? "JFPalAcctPay" : "PrepaidPay");
		addMerchantParams();
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("merchantId", payInfo.getMerchantId());
		AddHashMap("productId", payInfo.getProductId());
		AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("orderId", payInfo.getOrderId());
		AddHashMap("payTool", payInfo.getPayTool());
		if ("PrepaidPay".equals(payInfo.getDoAction())) {
			AddHashMap("cardId", payInfo.getCardId());
			AddHashMap("cardIdx", payInfo.getCardIdx() == null ? "" : payInfo.getCardIdx());
		}
		AddHashMap("password", payInfo.getPwd());
		startAction(getResources().getString(R.string.msg_wait_to_pay), false);
	}

	/** what the merchant's payment carries besides the order, as the reader screens and HandSignActivity send it */
	private void addMerchantParams() {
		String merchant = payInfo.getMerchantId();
		if ("0012000001".equals(merchant)) {
			AddHashMap("blesstype", blesstype);
		} else if ("0003000015".equals(merchant) || "0014000004".equals(merchant)) {
			AddHashMap("blesstype", payInfo.getBlesstype());
		}
	}

	/**
	 * Paid: the data top-up shows the server's RESULT_MSG, the wealth page hears of its order, and
	 * after OK the e-card's secrets or the film ticket follow as on BlueSearchCheckAcivity.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("BankCardBalance".equals(payInfo.getDoAction())) {
			tv_balance.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
		} else {
			// read now: BaseActivity clears the reply once this returns
			final String printInfo = xmlData.getPrintInfo();
			String message = getString(R.string.msg_success_pay);
			if ("0003000015".equals(payInfo.getMerchantId())) {
				try {
					message = new JSONObject(printInfo).getString("RESULT_MSG");
				} catch (JSONException e) {
					message = "充值失败";
				}
			} else if ("0014000004".equals(payInfo.getMerchantId())) {
				YJWealthActivity.handler.sendMessage(YJWealthActivity.handler.obtainMessage(0, payInfo.getOrderDesc()));
			}
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
					.setMessage(message)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(129);
							BlueSearchCheckAcivity.moiveOrEshop(CommonPayConfirmActivity.this, payInfo, printInfo);
							finish();
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128 || resultCode == 132 || handedOn) {
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 3001 A-S reader (MyF2fEmvswipeLister): encTracks holds track 2 then the PIN block
	@Override
	public void onF2fDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
			int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
			String cardHolderName, String cardMAC) {
		cardRead(encTracks.substring(0, track2Length), encTracks.substring(track2Length));
	}

	@Override public void onF2fDecodeError(DecodeResult decodeResult) { readFailed(); }
	@Override public void onF2fNoDeviceDetected() { readFailed(); }
	@Override public void onF2fTimeout() { readFailed(); }
	@Override public void onF2fError(int errorCode, String detail) { readFailed(); }
	@Override public void onF2fWaitingForDevice() {}
	@Override public void onF2fWaitingForCardSwipe() {}
	@Override public void onF2fDevicePlugged() {}
	@Override public void onF2fDeviceUnplugged() {}

	// 3003 B-S reader (MyBbposEmvswipeLister)
	@Override
	public void onBbposDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
			int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
			String cardHolderName, String cardMAC) {
		cardRead(encTracks.substring(0, track2Length), encTracks.substring(track2Length));
	}

	@Override public void onBbposDecodeError() { readFailed(); }
	@Override public void onBbposNoDeviceDetected() { readFailed(); }
	@Override public void onBbposTimeout() { readFailed(); }
	@Override public void onError(int errorCode, String errorMessage) { readFailed(); }
	@Override public void onBbposWaitingForCardSwipe() {}
	@Override public void onBbposWaitingForDevice() {}
	@Override public void onBbposDevicePlugged() {}
	@Override public void onBbposDeviceUnplugged() {}
	@Override public void onBbposInterrupted() {}
	@Override public void onGetKsnCompleted(String ksn) {}

	// 3002 A-M reader (MyFskEmvswipeLister): the PIN is keyed on the reader
	@Override public void onFskGetCardNo(String cardNo) { cardRead(cardNo); }
	@Override public void OnFskTimeout() { readFailed(); }
	@Override public void OnFskDeviceUnPlug() { readFailed(); }
	@Override public void OnFskDevicePlug() {}
	@Override public void onFskGetKsn(String ksn) {}
	@Override public void OnFskWaitingPin() {}
	@Override public void OnFskWaitingcard() {}

	// 3004 R-S reader (MyRiyuEmvswipeLister): a connected reader is asked for the swipe
	@Override
	public void onRiyuDetectedComplete(int status, String ksn, String produceInfo) {
		if (status == 0) {
			MyRiyuEmvswipeLister.swiperCtrl.startSwipe();
		} else {
			readFailed();
		}
	}

	@Override
	public void onRiyuGetTrackInfoComplete(int status, String trackCrypto, String produceInfo) {
		if (status == 0) {
			cardRead(trackCrypto);
		} else {
			readFailed();
		}
	}

	@Override public void onRiyuTimeout() { readFailed(); }
	@Override public void onRiyuUnPlugged() { readFailed(); }
	@Override public void onRiyuPlugged() {}
	@Override public void onRiyuCheck() {}
	@Override public void onRiyuUpdateAP(int status, int current, int total) {}
	@Override public void onStatusChange(Swiper.SwiperState state) {}

	// 3005 B-I reader (MyBaseEmvswipeLister)
	@Override
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
		if (checkCardResult == EmvSwipeController.CheckCardResult.MCR) {
			cardRead(decodeData.get("encTrack2"), decodeData.get("encPinBlock"));
		} else {
			readFailed();
		}
	}

	@Override public void onError(EmvSwipeController.Error errorState, String errorMessage) { readFailed(); }
	@Override public void onDeviceUnplugged() { readFailed(); }
	@Override public void onDevicePlugged() {}
	@Override public void onRequestSetAmount() {}
	@Override public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {}
	@Override public void onRequestFinalConfirm() {}
	@Override public void onRequestOnlineProcess(String tlv) {}
	@Override public void onPowerDown() {}
	@Override public void onRequestVerifyID(String data) {}
	@Override public void onRequestReferProcess(String data) {}
	@Override public void onRequestAdviceProcess(String data) {}
	@Override public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {}
	@Override public void onRequestCheckServerConnectivity() {}
	@Override public void onRequestSelectApplication(ArrayList<String> applicationList) {}
	@Override public void onRequestTerminalTime() {}
	@Override public void onDeviceHere(boolean isHere) {}
	@Override public void onRequestClearDisplay() {}
	@Override public void onRequestPinEntry() {}
	@Override public void onAutoConfigCompleted(boolean isSuccess, String settings) {}
	@Override public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {}
	@Override public void onAutoConfigProgressUpdate(double percentage) {}
	@Override public void onBatchDataDetected() {}
	@Override public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {}
	@Override public void onNoDeviceDetected() {}
	@Override public void onOnlineProcessDataDetected() {}
	@Override public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {}
	@Override public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {}
	@Override public void onReturnBatchData(String batchData) {}
	@Override public void onReturnCAPKDetail(CAPK capk) {}
	@Override public void onReturnCAPKList(List<CAPK> capkList) {}
	@Override public void onReturnCAPKLocation(String location) {}
	@Override public void onReturnCancelCheckCardResult(boolean isSuccess) {}
	@Override public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {}
	@Override public void onReturnEmvCardBalance(boolean isSuccess, String balance) {}
	@Override public void onReturnEmvCardDataResult(boolean isSuccess, String data) {}
	@Override public void onReturnEmvCardNumber(String cardNumber) {}
	@Override public void onReturnEmvLoadLog(String[] logs) {}
	@Override public void onReturnEmvReport(String report) {}
	@Override public void onReturnEmvReportList(Hashtable<String, String> reportList) {}
	@Override public void onReturnEmvTransactionLog(String[] logs) {}
	@Override public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {}
	@Override public void onReturnEncryptPinResult(Hashtable<String, String> data) {}
	@Override public void onReturnKsn(Hashtable<String, String> ksnTable) {}
	@Override public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int length) {}
	@Override public void onReturnPowerOffIccResult(boolean isSuccess) {}
	@Override public void onReturnPowerOffNfcResult(boolean isSuccess) {}
	@Override public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}
	@Override public void onReturnPowerOnNfcResult(boolean isSuccess, String data, int length) {}
	@Override public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value) {}
	@Override public void onReturnReversalData(String tlv) {}
	@Override public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String ksn) {}
	@Override public void onReturnTransactionLog(String log) {}
	@Override public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {}
	@Override public void onReturnTransactionResult(EmvSwipeController.TransactionResult result, Hashtable<String, String> data) {}
	@Override public void onReturnUpdateCAPKResult(boolean isSuccess) {}
	@Override public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {}
	@Override public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> results) {}
	@Override public void onReturnViposExchangeApduResult(String apdu) {}
	@Override public void onReversalDataDetected() {}
}
