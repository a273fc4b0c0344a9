/*
 * Shows the middle square of a picture passed in as encoded bytes. When the crop button is
 * pressed, it returns that square as JPEG bytes in the result Intent and closes. The square is cut
 * once in onCreate and kept in a field for the click handler.
 */
package com.vallanor.impay.myshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallanor.impay.ui.frzf.R;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪商品图片：取照片中间的正方形，以 JPEG 返回给 AddCommodityActivity
 */
public class CropActivity extends Activity {
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		byte[] source = getIntent().getByteArrayExtra(AddCommodityActivity.KEY_SOURCE_CROP_PIC);
		Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
		// The side is the shorter dimension. For a 640×480 picture it is 480, giving offsets
		// (640-480)/2 = 80 and (480-480)/2 = 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.ImageView_image)).setImageBitmap(cropped);
		Button btnCrop = (Button) findViewById(R.id.Button_crop);
		btnCrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG setting.
				cropped.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				Intent data = new Intent();
				data.putExtra(AddCommodityActivity.KEY_GET_CROP_PIC, baos.toByteArray());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
