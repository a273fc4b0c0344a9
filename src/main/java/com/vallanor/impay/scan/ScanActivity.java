package com.vallanor.impay.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a bill barcode from the camera preview and returns it as RESULT_OK with the String extra
 * "barcode"; "-1" when the camera cannot be used. Each preview frame (NV21: its luminance plane
 * first) is decoded with zxing until one holds a barcode.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			LogUtil.printError("camera: " + e);
			returnBarcode("-1");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String barcode = decode(data, size.width, size.height);
		if (barcode != null) {
			returnBarcode(barcode);
		} else {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** The text of the barcode in the frame, or null when it holds none. */
	String decode(byte[] frame, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void returnBarcode(String barcode) {
		setResult(RESULT_OK, new Intent().putExtra("barcode", barcode));
		finish();
	}
}
