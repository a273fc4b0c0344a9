/*
 * Collects a product photo, name, description, price and type, then submits them to the server as
 * a new item for the user's shop. The photo goes through a chain of activity results. The camera
 * writes a file, which is shrunk to a thumbnail and passed as JPEG bytes to CropActivity, and the
 * cropped bytes that come back become myBitmap. Saving checks the form in a fixed order, stopping
 * at the first failing field, then sends YJCommodityAdd with the image as an encoded string.
 * handleResult closes the screen on success, or after the user dismisses an error dialog.
 */
package com.vallanor.impay.myshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 添加福店商品
 * 
 */
public class AddCommodityActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView image_logo;// 福店logo
	private Button btnSave;
	private EditText etName, etDescription,etPrice;
	private RadioGroup radioGroup1;
	private RadioButton radio1,radio2,radio3;
	/**
	 * Only one entry, so the picker dialog offers just the camera at index 0.
	 */
	private String[] picArr = new String[] { "拍照" }; // 上传照片

	/**
	 * Request codes tell onActivityResult which step of the photo chain is returning.
	 */
	private int REQUEST_CAMERA = 1, REQUEST_PHOTOGRAPH = 2, REQUEST_CROP = 6;
	/**
	 * Holds the cropped image to upload. It stays null until a crop result arrives, and the save
	 * check relies on that.
	 */
	private Bitmap myBitmap = null;
	/**
	 * Path starting with a slash, set when the camera is launched and read back in
	 * onActivityResult to find the photo, so both places must build the path the same way.
	 */
	private String imgTempName = "";
	
	
	public static final String KEY_GET_CROP_PIC = "key_get_crop_pic";
	public static final String KEY_SOURCE_CROP_PIC = "key_source_crop_pic";
	/**
	 * Side length in pixels that cropPic requests for its square crop.
	 */
	private int crop = 400;
	private String shop_type = "1";
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result carries no image; the photo is read from external storage plus
		// imgTempName, the same file given as EXTRA_OUTPUT.
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			image_logo.setImageBitmap(null);
			clearMyBitmap();
			LogUtil.printInfo("imgTempName=" + imgTempName);
			File picture = new File(Environment.getExternalStorageDirectory()
							+ imgTempName);
			try {
				cropIntent(picture);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_PHOTOGRAPH) {
			LogUtil.printInfo("pic back");
			if (data != null) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// A gallery result gives a content Uri, which is resolved to a file path
					// through the media DATA column before cropping.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					cropIntent(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == REQUEST_CROP) {

			// 从截取的页面中获得数据
			if (data != null) {
				try {
					data.getExtras();
					// The previous bitmap is recycled before the new crop is decoded, so only one
					// image is held.
					clearMyBitmap();
					// CropActivity returns the cropped image as encoded bytes under
					// KEY_GET_CROP_PIC.
					byte[] bis = data.getByteArrayExtra(KEY_GET_CROP_PIC);
					myBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					image_logo.setImageBitmap(myBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Recycles myBitmap and sets it to null; a bitmap that is already recycled is left as it is.
	 */
	private void clearMyBitmap() {
		if (myBitmap != null) {
			if (!myBitmap.isRecycled()) {
				myBitmap.recycle();
				myBitmap = null;
				System.gc();
			}
		}
	}

	public void cropPic(Uri uri) {
		// Asks the system crop action for a 1:1 image of crop by crop pixels, returned inline with
		// the REQUEST_CROP result.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}
	
	/**
	 * Loads a thumbnail of the file, compresses it to JPEG at quality 100 and passes the bytes to
	 * CropActivity. myBitmap is only a temporary here and is cleared before the crop starts, so it
	 * stays null until REQUEST_CROP returns.
	 */
	private void cropIntent(File f) throws FileNotFoundException {
		Intent intent = new Intent(AddCommodityActivity.this, CropActivity.class);
		myBitmap = ImageHelper.createImageThumbnail(f.getPath(), this);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		intent.putExtra(KEY_SOURCE_CROP_PIC, bitmapByte);
		clearMyBitmap();
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Same steps as the File version, starting from a path string.
	 */
	private void cropIntent(String path) throws FileNotFoundException {
		Intent intent = new Intent(AddCommodityActivity.this, CropActivity.class);
		myBitmap = ImageHelper.createImageThumbnail(path, this);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		intent.putExtra(KEY_SOURCE_CROP_PIC, bitmapByte);
		clearMyBitmap();
		startActivityForResult(intent, REQUEST_CROP);
	}
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity);
		initTitle(R.string.add_commodity);
		initNetwork();
		image_logo = (ImageView) findViewById(R.id.image_logo);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		btnSave = (Button) findViewById(R.id.btnSave);
		etName = (EditText) findViewById(R.id.etName);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etDescription = (EditText) findViewById(R.id.etDescription);

		// 绑定click事件
		image_logo.setOnClickListener(this);
		btnSave.setOnClickListener(this);

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any transport result other than 0000 is ignored without a message. The JSON body then
		// carries its own code, plus a message in value.
		if (!xmlData.getResultValue().equals("0000")) {
			return;
		}

		try {
			String codeValue = xmlData.getJSONData();
			if (codeValue != null && !codeValue.equals("")) {
				JSONObject jObject = new JSONObject(codeValue);
				String code = jObject.getString("code");
				String value = jObject.getString("value");
				// Success shows a toast and closes. Any other code shows value in a dialog whose
				// OK button also closes the screen.
				if (code.equals("0000")) {
					showToastInfo(AddCommodityActivity.this, "添加商品成功", Toast.LENGTH_SHORT);
					finish();
				} else {

					new AlertDialog.Builder(this)
							.setTitle(R.string.hint_info)
							.setMessage(value)
							.setNegativeButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_logo) {
			new AlertDialog.Builder(this).setItems(picArr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The file name carries a timestamp so each capture gets a new file.
							// The camera only starts when external storage is mounted; otherwise
							// the tap just closes the dialog.
							if (which == 0) {
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyyMMddhhmmss");
									imgTempName = "/temp_" + sdf.format(new Date()) + ".jpg";
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													imgTempName)));
									startActivityForResult(intent,
											REQUEST_CAMERA);
								}
							} else if (which == 1) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,
										REQUEST_PHOTOGRAPH);
							}
							dialog.dismiss();
						}
					}).show();
		} else {
			
			 // The checks run in order and stop at the first failure: image, name non-empty and at
			 // most 15 characters, description non-empty and at most 50, price present, price
			 // format, then the price cap.
			 if(myBitmap==null){
				 
				 showToastInfo(AddCommodityActivity.this, "请添加商品图片", Toast.LENGTH_SHORT);
				 
			 }else  if(etName.getText().toString()==null||etName.getText().toString().equals("") ){
					
					showToastInfo(AddCommodityActivity.this, "添加商品名称不能为空", Toast.LENGTH_SHORT);

				} else if(etName.getText().toString().length()>15){
					
					showToastInfo(AddCommodityActivity.this, "商品名称小于15字", Toast.LENGTH_SHORT);
					
				}else if(etDescription.getText().toString()==null||etDescription.getText().toString().equals("") ){
					
					showToastInfo(AddCommodityActivity.this, "添加商品详情不能为空", Toast.LENGTH_SHORT);
					
				}else if(etDescription.getText().toString().length()>50){
					
					showToastInfo(AddCommodityActivity.this, "商品名称详情小于50字", Toast.LENGTH_SHORT);
					
				} else if (etPrice.getText().toString().length() == 0) {
					showToastInfo(AddCommodityActivity.this, MessageFormat.format(
							getResources().getString(R.string.hint_sth_is_null),
							getResources().getString(R.string.hint_pay_amount)), 0);
				} else if (etPrice.getText().toString().startsWith(".")
						|| etPrice.getText().toString().equals("￥")
						|| !MoneyEncoder.isAmount(etPrice.getText().toString())) {
					showToastInfo(AddCommodityActivity.this, getResources().getString(R.string.hint_btc_ok_amount), Toast.LENGTH_SHORT);
				} else if ((Double.parseDouble(etPrice.getText().toString()
						.replace("￥", "").replace(",", "")) - 20000) > 0) {
					// The cap compares the price, with ¥ and commas removed, against 20000. For
					// example "1,234.50" gives 1234.5 and passes, "20000.01" is rejected, and
					// exactly 20000 passes because the difference must be above 0.
					showToastInfo(AddCommodityActivity.this, getResources().getString(R.string.pay_amount_limit_over), Toast.LENGTH_SHORT);
				} else {


			 
			// The field is rewritten in MoneyEncoder's display format, then read back with any ¥
			// signs and commas removed before sending.
			etPrice.setText(MoneyEncoder.EncodeFormat(etPrice.getText().toString()));

			// radio1 gives type 1 and radio2 gives type 2; anything else, including no selection,
			// gives 3.
			if(radioGroup1.getCheckedRadioButtonId()==R.id.radio1){
				shop_type="1";
			}else if(radioGroup1.getCheckedRadioButtonId()==R.id.radio2){
				shop_type="2";
			}else{
				shop_type="3";
			}
			
			
			
			String price = "";
			if (etPrice.getText().toString().contains("￥")) {
				price = etPrice.getText().toString().replaceAll("￥", "");
			} else {
				price = etPrice.getText().toString();
			}
			if (price.contains(",")) {
				price = price.replaceAll(",", "");
			}
			
					try {
						payInfo.setDoAction("YJCommodityAdd");
						// Phone number and shop id come from saved preferences, not from this
						// form; empty strings are sent if they were never stored.
						AddHashMap("mobileNo",
								mSettings.getString("BINDPHONENUM", ""));
						AddHashMap("shopid",
								mSettings.getString("fudian_id", ""));
						// Name and description are URL-encoded as UTF-8, so non-ASCII text is sent
						// percent-encoded.
						AddHashMap("commodityname", URLEncoder.encode(etName
								.getText().toString(), "UTF-8"));
						AddHashMap("commoditytype", shop_type);
						AddHashMap("commoditydescri", URLEncoder.encode(
								etDescription.getText().toString(), "UTF-8"));
						AddHashMap("commodityprice",
								MoneyEncoder.getPriceFromText(price));
						
						//图片转换为字符串
						String imagestring = bytesToHexString(getContent(myBitmap));
						AddHashMap("imgurl",imagestring);
						
						
						startActionForJson(
								getResources().getString(R.string.msg_wait_to_query),
								false);
					} catch (Exception e) {
						e.printStackTrace();
					}
		 }}}
	
	/**
	 * Base64-encodes the bytes, then URL-encodes that text. It returns "" if the Base64 step
	 * throws, or the plain Base64 text if only the URL step throws.
	 */
	public String bytesToHexString(byte[] src) {
		String str = "";
		try {
			str = Base64Utils.encode(src);
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 80; a null bitmap gives null.
	 */
	private byte[] getContent(Bitmap bitmap){

		byte[] data = null;
		if(bitmap!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			data =baos.toByteArray();
		}
		
		return data;
		
	
	}
	
}
