/*
 * Robolectric tests that pay an order through CommonPayMethodActivity on the Bluetooth reader
 * screen chosen by the swiper_mode preference, then check the reader's result, the result the
 * method screen passes on and the card balance kept by the server srv. Each test fakes a bonded
 * device with pairedReader and loads a card into the reader library through presentCard before the
 * reader screen runs. Reader screens work on their own threads, so until polls the main looper
 * until an awaited condition holds; untilPaid, untilSigned and untilDialog are built on it.
 * orderOnReader stores the method screen and the reader intent in fields that assertPaid later
 * reads, so assertPaid must follow a payOnReader call. Connection state lives in static flags on
 * SelfCheckSwiperActivity and MyMposEmvswipeLister, which the setup clears before each test.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bbpos.wisepad.WisePadController;
import com.dralalin.main.YJEMV;
import com.itron.android.ftf.Util;
import com.itron.protol.android.BLECommandController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.server.Action;
import com.vallanor.impay.server.BackendServer;
import com.vallanor.impay.server.PayActions;
import com.vallanor.impay.server.Reply;
import com.vallanor.impay.server.Request;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.v50.Tools;

import android.witsi.arqII.ArqMagc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order on each Bluetooth reader, with a chip card on the ZF200 and itron readers; on the itron reader reading
 * a card number, a refused payment and its command console; the V50's test list.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderPayTest extends AccountTestBase {

	/**
	 * The account's login phone, used by loggedInUser in setup and by itronQuery.
	 */
	private static final String PHONE = "13800000007";
	private static final String CARD = "6222021234567890128";
	/**
	 * Track 2 data: the card number, the '=' separator, then the rest of the track, handed to the
	 * readers through presentCard.
	 */
	private static final String TRACK2 = CARD + "=28121010000000000";

	/**
	 * Set by orderOnReader and read by assertPaid, which hands the reader's result back to this
	 * screen.
	 */
	private CommonPayMethodActivity method;
	/**
	 * The intent the method screen started the reader with; assertPaid passes it to receiveResult
	 * so the result reaches the method screen as the answer to that start.
	 */
	private Intent readerIntent;

	@Before
	public void readyUserAndCard() throws Exception {
		loggedInUser(PHONE, "pwd123");
		// The card starts with balance 100000 and PIN 123456; the asserted balances count in
		// hundredths, so a 50 yuan payment leaves 95000.
		PayActions.of(srv).addBankCard(CARD, "123456", 100000);
		// These flags are static, so they are cleared here to keep one test's connection from
		// leaking into the next; isZF200Concented is left alone and checked in payTappedOnZf200.
		MyMposEmvswipeLister.isConntectedBlue = false;
		SelfCheckSwiperActivity.isItronBlueConcented = false;
		SelfCheckSwiperActivity.isV50BlueConcented = false;
		SelfCheckSwiperActivity.isM188connected = false;
	}

	/** a paired reader of this name within reach */
	private static void pairedReader(String name) {
		// The shadow adapter is switched on and given exactly one bonded device, so a device list
		// built from bonded devices shows this reader at row 0, the row the tests tap.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The address is fixed; only the name differs between readers.
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/** MobileRechargeActivity orders a 50 yuan top-up, the method screen pays it by card on the reader of swiper_mode */
	private <T extends Activity> T payOnReader(int swiperMode, Class<T> reader) throws Exception {
		MobileRechargeActivity recharge = Robolectric.buildActivity(MobileRechargeActivity.class).setup().get();
		settle(recharge);
		type(recharge, R.id.etmr_phonenum, "13900000001");
		type(recharge, R.id.et_phoneNumber_confirm, "13900000001");
		type(recharge, R.id.tvmr_money, "￥50.00");
		// Pressing next starts the activity whose intent carries the order the method screen then
		// pays.
		click(recharge, R.id.btnmr_next);
		return orderOnReader(swiperMode, reader, shadowOf(recharge).getNextStartedActivity());
	}

	/** a 20 yuan face-to-face payment, which the cardholder signs, paid by card on the reader of swiper_mode */
	private <T extends Activity> T faceToFaceOnReader(int swiperMode, Class<T> reader) throws Exception {
		// The payment data come from MoneyTestBase.faceToFacePayment under the payInfo extra, so
		// no order screen runs first.
		return orderOnReader(swiperMode, reader, new Intent().putExtra("payInfo", MoneyTestBase.faceToFacePayment()));
	}

	/** the method screen pays the order by card on the reader of swiper_mode */
	private <T extends Activity> T orderOnReader(int swiperMode, Class<T> reader, Intent order) throws Exception {
		// commit writes the preference at once, before the method screen is built and pay is
		// pressed.
		prefs.edit().putInt("swiper_mode", swiperMode).commit();
		method = Robolectric.buildActivity(CommonPayMethodActivity.class, order).setup().get();
		click(method, R.id.btn_pay);
		settle(method);
		// The started intent is kept for assertPaid; the assert checks that swiper_mode led to the
		// expected reader class before the reader is built from that same intent.
		readerIntent = shadowOf(method).getNextStartedActivity();
		assertEquals(reader.getName(), readerIntent.getComponent().getClassName());
		return Robolectric.buildActivity(reader, readerIntent).setup().get();
	}

	/** runs the main looper until the reader's threads have brought about what is awaited */
	private static void until(Callable<Boolean> done) throws Exception {
		// Polls at most 500 times with a 20 ms sleep, about ten seconds plus looper time; each
		// round idles the main looper so messages posted by the reader's threads get handled.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The check runs once more after the loop, so a condition that only held after the last
		// idle still passes, and a timeout fails with this message.
		assertTrue("timed out", done.call());
	}

	/** the reader's request went out and its "paid" dialog is up */
	private static void untilPaid(final BaseActivity reader) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// settle runs on every poll so the screen's pending work is done before the dialog
				// is read; the check passes only when the latest alert dialog shows exactly the
				// success text.
				settle(reader);
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing()
						&& reader.getString(R.string.msg_success_pay).equals(shadowOf(d).getMessage().toString());
			}
		});
	}

	/** OK on the success dialog returns 129; the method screen then ends with 128 "success" and the card paid 50 yuan */
	private void assertPaid(Activity reader) {
		// Order matters: the reader finishes with 129 only after OK, and only then is that result
		// handed to the method screen, which turns it into 128 with result "success".
		clickOk();
		assertEquals(129, shadowOf(reader).getResultCode());
		shadowOf(method).receiveResult(readerIntent, 129, null);
		assertEquals(128, shadowOf(method).getResultCode());
		assertEquals("success", shadowOf(method).getResultIntent().getStringExtra("result"));
		// 100000 minus the 50 yuan order, 5000 in hundredths; every caller reaches here through
		// payOnReader, whose amount is 50.00.
		assertEquals(95000, PayActions.of(srv).bankCardBalance(CARD));
	}

	private static void tapRow(ListView list, int position) {
		// Idling before the click lets the adapter fill from posted work, and idling after it runs
		// what the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		// The row view comes from the adapter itself, and the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void m360PaysTheOrderWithAChipCard() throws Exception {
		pairedReader("M360-0001");
		// The third argument true presents the card as a chip card; swiper_mode 3006 then opens
		// BlueSearchCheckAcivity.
		WisePadController.presentCard(TRACK2, "123456", true);
		BlueSearchCheckAcivity reader = payOnReader(3006, BlueSearchCheckAcivity.class);
		tapRow((ListView) reader.findViewById(R.id.lv_buletooth), 0);
		untilPaid(reader);
		assertPaid(reader);
	}

	/** the screen has started the cardholder's signature: @return its result, signed */
	private static Intent untilSigned(final Activity reader) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the started intent in place, so the return below can take it once it
				// exists.
				return shadowOf(reader).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(reader).getNextStartedActivity();
	}

	@Test
	public void m188ConnectedOnTheSelfCheckReadsAndPaysASignedPayment() throws Exception {
		pairedReader("M188-0001");
		SelfCheckSwiperActivity check = Robolectric.buildActivity(SelfCheckSwiperActivity.class).setup().get();
		// Picking the Bluetooth tab and the M188 entry brings up a device dialog; tapping its
		// first row connects and sets the static flag asserted below.
		click(check, R.id.rb_bule);
		click(check, R.id.layoutM188);
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList), 0);
		assertTrue(SelfCheckSwiperActivity.isM188connected);

		WisePadController.presentCard(TRACK2, "123456", false);
		BbposM188Activity reader = faceToFaceOnReader(3009, BbposM188Activity.class);
		// The M188 screen starts the signature pad instead of showing a success dialog, and marks
		// the intent with from_m188.
		Intent sign = untilSigned(reader);
		assertTrue(sign.getBooleanExtra("from_m188", false));
		HandSignActivity pad = Robolectric.buildActivity(HandSignActivity.class, sign).setup().get();
		// The pad ends with 147; handing that result back makes the reader finish with 128.
		assertEquals(147, MoneyTestBase.sign(pad));
		shadowOf(reader).receiveResult(sign, 147, null);
		assertEquals(128, shadowOf(reader).getResultCode());
		// 100000 minus the 20 yuan payment, 2000 in hundredths.
		assertEquals(98000, PayActions.of(srv).bankCardBalance(CARD));
	}

	@Test
	public void m361PrintsTheReceiptOfTheSignedPaymentWithTheServersPrintInfo() throws Exception {
		pairedReader("M361-0001");
		WisePadController.presentCard(TRACK2, "123456", false);
		final BlueSearchCheckAcivity reader = faceToFaceOnReader(3011, BlueSearchCheckAcivity.class);
		tapRow((ListView) reader.findViewById(R.id.lv_buletooth), 0);
		Intent sign = untilSigned(reader);
		HandSignActivity pad = Robolectric.buildActivity(HandSignActivity.class, sign).setup().get();
		assertEquals(151, MoneyTestBase.sign(pad));
		// The pad's result carries the receipt as JSON under dev_print_info; the card number is
		// masked, keeping the first six and last four digits.
		JSONObject receipt = new JSONObject(shadowOf(pad).getResultIntent().getStringExtra("dev_print_info"));
		assertEquals("622202******0128", receipt.getString("cardNo"));
		assertEquals("20.00", receipt.getString("amount"));
		// psamNo must be eight digits and transLogo twelve; only their form is checked.
		assertTrue(receipt.getString("psamNo").matches("\\d{8}") && receipt.getString("transLogo").matches("\\d{12}"));
		// Unlike the M188 case, the pad's result intent is passed on, and the reader's 128 arrives
		// later, so it is awaited.
		shadowOf(reader).receiveResult(sign, 151, shadowOf(pad).getResultIntent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(reader).getResultCode() == 128;
			}
		});
	}

	@Test
	public void theHomeGridsBalanceQueryIsReadOnTheChosenBluetoothReader() throws Exception {
		pairedReader("M360-0001");
		WisePadController.presentCard(TRACK2, "123456", false);
		prefs.edit().putInt("swiper_mode", 3006).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 9, 9);
		CommonPayConfirmActivity confirm = Robolectric.buildActivity(CommonPayConfirmActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The confirm screen starts the reader for a result, so the intent is taken from the
		// for-result record.
		Intent readerIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
		final BlueSearchCheckAcivity reader = Robolectric.buildActivity(BlueSearchCheckAcivity.class, readerIntent).setup().get();
		tapRow((ListView) reader.findViewById(R.id.lv_buletooth), 0);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				settle(reader);
				// The balance of 100000 in hundredths shows as ￥1,000.00.
				return text(reader, R.id.tv_bankcard_balance).contains("￥1,000.00");
			}
		});
		// A cancelled result from the reader finishes the confirm screen.
		shadowOf(confirm).receiveResult(readerIntent, Activity.RESULT_CANCELED, null);
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void zf200PaysTheOrderWithASwipedCard() throws Exception {
		// Two arguments present a swiped card; the chip-card test passes true as a third.
		ArqMagc.presentCard(TRACK2, "123456");
		payOnZf200();
	}

	/** the chip card's data reach the replacement as the app's FA00 packet */
	@Test
	public void zf200PaysTheOrderWithAChipCard() throws Exception {
		ArqMagc.presentCard(TRACK2, "123456", true);
		payOnZf200();
	}

	private void payOnZf200() throws Exception {
		MyBlueAcivity reader = payTappedOnZf200();
		untilPaid(reader);
		assertPaid(reader);
	}

	/** the payment screen of a connected ZF200, pay tapped */
	private MyBlueAcivity payTappedOnZf200() throws Exception {
		pairedReader("ZF200M-000001");
		// swiper_mode 3007 leads to MyBlueAcivity.
		MyBlueAcivity reader = payOnReader(3007, MyBlueAcivity.class);
		// the ZF200 link (MposMain) is the app's singleton and may still be connected from an earlier test
		if (!SelfCheckSwiperActivity.isZF200Concented) {
			// Binding opens the device list; row 0 is the paired ZF200, and the connection
			// completes on another thread, hence the wait.
			click(reader, R.id.bind_device);
			tapRow((ListView) reader.findViewById(R.id.list_data), 0);
			until(new Callable<Boolean>() {
				public Boolean call() {
					return SelfCheckSwiperActivity.isZF200Concented;
				}
			});
		}
		// Pressing btn_ok starts the payment on the connected reader.
		click(reader, R.id.btn_ok);
		return reader;
	}

	/** the stack of the ZF200's card thread; null when it has ended */
	private static StackTraceElement[] zf200CardThread() {
		// getAllStackTraces lists only live threads, so once the card thread ends no entry matches
		// and null is returned; the first match wins if there are several.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// The thread is recognised by the end of its class name.
			if (t.getKey().getClass().getName().endsWith("FlogCardImpl$ThreadMag")) {
				return t.getValue();
			}
		}
		return null;
	}

	/** back on the payment screen while the ZF200 waits for a card stops the reader's card thread */
	@Test
	public void backWhileTheZf200WaitsForACardEndsTheWait() throws Exception {
		// No card is presented, so the reader keeps waiting for one.
		ArqMagc.presentCard(null, null);
		MyBlueAcivity reader = payTappedOnZf200();
		until(new Callable<Boolean>() {
			public Boolean call() {
				StackTraceElement[] stack = zf200CardThread();
				// Back is pressed only once magcRead is on the card thread's stack, so the test
				// covers a read that is already waiting.
				return stack != null && Arrays.toString(stack).contains("ArqMagc.magcRead");
			}
		});
		reader.onBackPressed();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Passes once the card thread is gone.
				return zf200CardThread() == null;
			}
		});
	}

	/** connects the itron reader from its own screen's list and starts reading */
	private static void connectItron(final ItronBlueAcivity reader) throws Exception {
		openItron(reader);
		// openItron only connects; btn_ok then starts reading, which the console test leaves out.
		click(reader, R.id.btn_ok);
	}

	private static void openItron(final ItronBlueAcivity reader) throws Exception {
		// Scanning fills listdevices; row 0 is the paired reader, and the connection is awaited
		// through the static flag.
		click(reader, R.id.btn_scan);
		tapRow((ListView) reader.findViewById(R.id.listdevices), 0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return SelfCheckSwiperActivity.isItronBlueConcented;
			}
		});
	}

	@Test
	public void itronPaysTheOrderWithASwipedCard() throws Exception {
		pairedReader("ITRON-BLE-01");
		BLECommandController.presentCard(TRACK2, "123456");
		// swiper_mode 3008 leads to ItronBlueAcivity.
		ItronBlueAcivity reader = payOnReader(3008, ItronBlueAcivity.class);
		connectItron(reader);
		untilPaid(reader);
		assertPaid(reader);
	}

	@Test
	public void itronPaysTheOrderWithAChipCard() throws Exception {
		pairedReader("ITRON-BLE-01");
		BLECommandController.presentCard(TRACK2, "123456", true);
		ItronBlueAcivity reader = payOnReader(3008, ItronBlueAcivity.class);
		connectItron(reader);
		untilPaid(reader);
		assertPaid(reader);
	}

	/** the itron screen opened for a card query (doAction), connected and reading */
	private static ItronBlueAcivity itronQuery(String doAction) throws Exception {
		// The screen is built straight from a PayInfo, without the method screen; the order id is
		// all zeros and doAction picks the query.
		PayInfo payInfo = new PayInfo();
		payInfo.setDoAction(doAction);
		payInfo.setOrderId("0000000000000000");
		payInfo.setPhoneNum(PHONE);
		ItronBlueAcivity reader = Robolectric.buildActivity(ItronBlueAcivity.class,
				new Intent().putExtra("payInfo", payInfo)).setup().get();
		connectItron(reader);
		return reader;
	}

	@Test
	public void itronReadsTheCardNumberForBankCardNum() throws Exception {
		pairedReader("ITRON-BLE-01");
		// The card is presented without a PIN.
		BLECommandController.presentCard(TRACK2, null);
		final ItronBlueAcivity reader = itronQuery("BankCardNum");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return reader.isFinishing();
			}
		});
		// The full card number comes back in the result extra with code 129, the same form
		// HighUserInfoActivityTest feeds to its screen.
		assertEquals(129, shadowOf(reader).getResultCode());
		assertEquals(CARD, shadowOf(reader).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void theItronReaderShowsTheBalanceOfThePresentedCard() throws Exception {
		pairedReader("ITRON-BLE-01");
		BLECommandController.presentCard(TRACK2, "123456");
		final ItronBlueAcivity reader = itronQuery("BankCardBalance");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				settle(reader);
				return text(reader, R.id.tv_bankcard_balance).contains("￥1,000.00");
			}
		});
	}

	@Test
	public void aWrongPinOnTheItronReaderIsRefusedAndTheOrderStaysUnpaid() throws Exception {
		pairedReader("ITRON-BLE-01");
		// 654321 differs from the PIN 123456 the card was added with.
		BLECommandController.presentCard(TRACK2, "654321");
		final ItronBlueAcivity reader = payOnReader(3008, ItronBlueAcivity.class);
		connectItron(reader);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				settle(reader);
				// The toast is checked for null first since none may have been shown while the
				// reader still works.
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("密码错误");
			}
		});
		// The balance stays at 100000.
		assertEquals(100000, PayActions.of(srv).bankCardBalance(CARD));
		// Reads the status of the first order in the server's map, which must still be "0".
		assertEquals("0", PayActions.of(srv).orders.values().iterator().next().get("status"));
		// The reader screen stays open after the refusal.
		assertTrue(!reader.isFinishing());
	}

	/** the console's command at this position, run to its end; the texts it showed, one after the other */
	private String command(ItronBlueAcivity reader, int position) throws Exception {
		// Every text change of the console is appended with a newline, so the result lists each
		// text it showed in turn.
		final StringBuilder shown = new StringBuilder();
		TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.append(s).append('\n');
			}
		};
		TextView console = (TextView) reader.findViewById(R.id.edt_content);
		console.addTextChangedListener(watcher);
		// Threads alive before the send are recorded so that only threads the command started are
		// joined afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		((Spinner) reader.findViewById(R.id.sp_command)).setSelection(position);
		click(reader, R.id.btn_send);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// A new thread whose class name starts with ItronBlueAcivity's name, such as one of
			// its nested classes, is taken as the command's worker, and joining it waits out the
			// command.
			if (!before.contains(t) && t.getClass().getName().startsWith(ItronBlueAcivity.class.getName())) {
				t.join();
			}
		}
		// settle runs the UI updates the worker posted; the watcher is then removed so the next
		// command's texts start fresh.
		settle(reader);
		console.removeTextChangedListener(watcher);
		return shown.toString();
	}

	private static String field(String text, String key) {
		for (String line : text.split("\n")) {
			// Returns the rest of the first line that starts with key and a colon: key PSAMNo on
			// the line PSAMNo:8800000000000002 gives 8800000000000002; null if no line matches.
			if (line.startsWith(key + ":")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}

	@Test
	public void itronConsoleShowsTheReadersAnswerToEachCommand() throws Exception {
		pairedReader("ITRON-BLE-01");
		PayInfo payInfo = new PayInfo();
		payInfo.setDoAction("BankCardBalance");
		payInfo.setOrderId("0000000000000000");
		payInfo.setPhoneNum(PHONE);
		ItronBlueAcivity reader = Robolectric.buildActivity(ItronBlueAcivity.class,
				new Intent().putExtra("payInfo", payInfo)).setup().get();
		// Connected but not reading, so each spinner position runs as a single console command.
		openItron(reader);
		assertEquals("8800000000000002", field(command(reader, 0), "PSAMNo"));
		// A card is presented before the commands that read it: here for position 1, then a chip
		// card before 7 and again before 13.
		BLECommandController.presentCard(TRACK2, "123456");
		String read = command(reader, 1);
		assertEquals("622202******0128", field(read, "Return_CardNo"));
		assertEquals("1000", field(read, "Amount"));
		assertTrue(field(command(reader, 2), "PrintData").startsWith("终端 3130303030303031 "));
		// The MAC is hex with two characters per byte, so eight bytes means 16 characters.
		assertEquals(8, field(command(reader, 3), "MAC").length() / 2);
		assertEquals("true", field(command(reader, 4), "CheckResult"));
		// Position 5 changes what position 4 checks: the check passes before it and fails after;
		// position 16 must later answer with the same check value as 5.
		String keyCheck = field(command(reader, 5), "KeyCheckValue");
		assertEquals("false", field(command(reader, 4), "CheckResult"));
		BLECommandController.presentCard(TRACK2, "123456", true);
		String apdus = command(reader, 7);
		assertTrue(field(apdus, "Response1").matches("6F.*A000000333010101.*9000"));
		assertTrue(field(apdus, "Response2").matches("70..57..6222021234567890128D2812.*9000"));
		// The encrypted card number field, turned from hex into bytes, must spell the card number.
		assertEquals(CARD, new String(Util.HexToBin(field(command(reader, 8), "Return_ENCCardNo"))));
		assertEquals(16, field(command(reader, 9), "PSAMPIN").length());
		assertEquals(16, field(command(reader, 10), "PSAMRandom").length());
		assertEquals("F2F-BLE", field(command(reader, 11), "TerminalType"));
		String capk = command(reader, 12);
		assertEquals("A000000333", field(capk, "RID"));
		assertEquals("03", field(capk, "CAPKIndex"));
		BLECommandController.presentCard(TRACK2, "123456", true);
		assertEquals("01", field(command(reader, 13), "CardType"));
		assertEquals("40", field(command(reader, 14), "9F27"));
		assertTrue(field(command(reader, 15), "CAPK").contains("A00000033303"));
		assertEquals(keyCheck, field(command(reader, 16), "KeyCheckValue"));
	}

	/** the reader connected from the self-check screen's Bluetooth tab */
	private void connectV50() throws Exception {
		pairedReader("V50-0001");
		// Tools.socket is static; clearing it makes the connection start from none, whatever an
		// earlier test left.
		Tools.socket = null;
		SelfCheckSwiperActivity check = Robolectric.buildActivity(SelfCheckSwiperActivity.class).setup().get();
		click(check, R.id.rb_bule);
		click(check, R.id.layoutV50);
		// The device dialog appears after a delay, so it is awaited before row 0 is tapped.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceList), 0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return SelfCheckSwiperActivity.isV50BlueConcented;
			}
		});
		// Connecting the V50 stores swiper_mode 3010, the value payOnReader uses to reach
		// V50BlueActivity.
		assertEquals(3010, prefs.getInt("swiper_mode", 0));
	}

	@Test
	public void v50ConnectedOnTheSelfCheckBluetoothTabPaysTheOrder() throws Exception {
		connectV50();
		YJEMV.presentCard(TRACK2, "123456");
		V50BlueActivity reader = payOnReader(3010, V50BlueActivity.class);
		// Pressing btn_ok starts the payment.
		click(reader, R.id.btn_ok);
		untilPaid(reader);
		assertPaid(reader);
	}

	/** the message of the dialog shown, once it is the one awaited */
	private static String untilDialog(final String regex) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// matches needs the regex to cover the whole message; once it does, that message
				// is returned.
				return d != null && d.isShowing() && shadowOf(d).getMessage().toString().matches(regex);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void v50TestListShowsWhatTheReaderAnswersEachItem() throws Exception {
		connectV50();
		YJEMV.presentCard(TRACK2, "123456");
		V50BlueActivity reader = payOnReader(3010, V50BlueActivity.class);
		ListView items = (ListView) reader.findViewById(R.id.listView);
		// Rows are tapped in the order 0, 1, 2, 4, 3, each dialog awaited before the next; row 1's
		// uid is matched by form only.
		tapRow(items, 0);
		untilDialog("初始化成功");
		tapRow(items, 1);
		untilDialog("terminalId:50000001\npsamNo:8800000000000003\nuid:[0-9A-F]{16}");
		tapRow(items, 2);
		untilDialog("cardNumber:" + CARD);
		tapRow(items, 4);
		untilDialog("取消刷卡是否成功:true");
		// The card is presented again before row 3, which pays the order and ends with the same
		// success checks as the other readers.
		YJEMV.presentCard(TRACK2, "123456");
		tapRow(items, 3);
		untilPaid(reader);
		assertPaid(reader);
	}

	@Test
	public void myReadersAndCardsOnTheAccountTabListTheCardPaidWith() throws Exception {
		// A paid order with status "1" for this phone and card is put straight into the server.
		Map<String, String> order = new HashMap<String, String>();
		order.put("mobileNo", PHONE);
		order.put("status", "1");
		order.put("cardNo", CARD);
		PayActions.of(srv).orders.put("201612160001", order);
		AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		settle(account);
		click(account, R.id.my_swiper);
		MyswiperListActivity mine = Robolectric.buildActivity(MyswiperListActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		settle(mine);
		ListView rows = (ListView) mine.findViewById(R.id.lvfi);
		// Exactly one row, showing the card masked to its first six and last four digits.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("622202******0128", ((TextView) row.findViewById(R.id.tv_card)).getText().toString());

		// From here the server answers QueryBindTerminalAndCard with JSON cut off mid-object, and
		// a freshly built list screen must show the asserted error toast.
		srv.registerLoggedIn("QueryBindTerminalAndCard", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return Reply.ok().json("{\"resultBean\":[{\"type\":\"1\"");
			}
		});
		settle(Robolectric.buildActivity(MyswiperListActivity.class).setup().get());
		assertEquals("服务器响应异常", ShadowToast.getTextOfLatestToast());
	}
}
