/*
 * Drives the bill-payment screen from a scanned barcode through MoneyTestBase's card payment, then
 * pays the same bill again and expects a refusal. A second test feeds ScanActivity a rendered Code
 * 128 camera frame and checks the barcode comes back as its result.
 */
package com.vallanor.impay.ui.roc1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.vallanor.impay.malepay.MalePayActivity;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.frzf.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A utility bill read by the barcode scanner and paid once. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest extends MoneyTestBase {

	/**
	 * The unchecked cast reads the backend user's "records" list; its first entry is taken as the
	 * payment just made.
	 */
	@SuppressWarnings("unchecked")
	private String lastRecord() {
		return ((List<Map<String, String>>) user.data.get("records")).get(0).get("transName");
	}

	@Test
	public void aScannedBillIsPaidOnceWithItsAmountAndMonth() throws Exception {
		String barcode = "123456789000000123452026120000";
		MalePayActivity bill = open(MalePayActivity.class, new Intent().putExtra("title", "公共缴费"));
		assertEquals("广州供电局", text(bill, R.id.tv_male_code));
		click(bill, R.id.btn_order_num);
		Intent scan = shadowOf(bill).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner is not run here: its result is handed straight back with the barcode, and
		// the screen fills in the month and amount from it.
		shadowOf(bill).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", barcode));
		assertEquals("2026年12月", text(bill, R.id.tv_male_date));
		assertEquals("￥123.45", text(bill, R.id.tv_male_money));
		click(bill, R.id.btn_next);
		pay(bill, false);
		assertEquals("公共缴费", lastRecord());

		// A new screen reuses the earlier scan intent as the request it answers, so the same
		// barcode is read again.
		bill = open(MalePayActivity.class, new Intent().putExtra("title", "公共缴费"));
		shadowOf(bill).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", barcode));
		click(bill, R.id.btn_next);
		// The backend refuses the second payment, so the pay screen's result is not 129 and the
		// refusal shows as a toast.
		assertTrue(tryPay(bill, false) != 129);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("该账单已缴费"));
	}

	@Test
	public void theScannerReturnsTheBarcodeOfAPreviewFrame() throws Exception {
		String code = "123456789000000123452026120000";
		ScanActivity scan = open(ScanActivity.class, new Intent());
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(640, 120);
		camera.setParameters(parameters);
		// The size is read back from the camera, so the frame matches whatever preview size it
		// reports.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, w, h);
		// A preview frame of w*h*3/2 bytes: the first w*h bytes are luminance, the rest chroma,
		// which stays zero. At 640x120 that is 76800 luminance bytes in 115200.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// A set module (a bar) becomes dark luminance 0 and a space becomes 255.
				frame[y * w + x] = (byte) (bars.get(x, y) ? 0 : 255);
			}
		}
		// A blank frame holds no barcode, so the screen must stay open.
		scan.onPreviewFrame(new byte[w * h * 3 / 2], camera);
		assertTrue(!scan.isFinishing());
		scan.onPreviewFrame(frame, camera);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("barcode"));
	}

}
