/*
 * Shows one Commodity, passed in the launching Intent under "commodity", as a read-only page built
 * on the add-commodity layout. onCreate hides the type selector, its limit label and the save
 * button, then disables the name, price and description fields before filling them from the
 * commodity. The picture URL is built from BASE_PIC_RELEASE_URL with the commodity id and flag=1,
 * and the image is loaded through AsyncImageLoader. The result, click and activity-result hooks
 * are left empty, so nothing on this page sends a request or returns a value.
 */
package com.vallanor.impay.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/** 
 * 商品详细页（只读显示）
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener{

	private EditText etName;
	private EditText etPrice;
	private EditText etDescription;
	private ImageView image_logo;
	private RadioGroup radioGroup1;
	private TextView tv_commodit;//商品类型限制
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity);
		initTitle("商品详情");
		initNetwork();
		
		Intent intent = getIntent();
		if(intent!=null){
			// The field stays null when the extra is missing. In that case the text fields stay
			// empty and no picture is requested.
			commodity = (Commodity) intent.getSerializableExtra("commodity");
		}
		
		image_logo = (ImageView) findViewById(R.id.image_logo);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		btnSave = (Button) findViewById(R.id.btnSave);
		tv_commodit= (TextView) findViewById(R.id.tv_commodit);
		radioGroup1.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
		tv_commodit.setVisibility(View.GONE);
		
		etName = (EditText) findViewById(R.id.etName);
		etPrice = (EditText) findViewById(R.id.etPrice);
		etDescription = (EditText) findViewById(R.id.etDescription);
		
		etName.setEnabled(false);
		etPrice.setEnabled(false);
		etDescription.setEnabled(false);
		
		if(commodity!=null){
			etName.setText(commodity.getCommodityname());
			// The stored price goes through MoneyEncoder.getPrice before it is shown, so the field
			// holds the formatted text rather than the raw value.
			etPrice.setText(MoneyEncoder.getPrice(commodity.getCommodityprice()));
			etDescription.setText(commodity.getCommoditydescri());

			String url = Constants.BASE_PIC_RELEASE_URL + "id=" + commodity.getId()
			+ "&flag=1";
		  // The returned bitmap is used immediately below. The callback may set the background
		  // again later, and it skips a null bitmap or a missing ImageView.
		  Bitmap bitmap = AsyncImageLoader.loadHotelDrawable(url,new AsyncImageLoader.ImageCallback() {
              public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                  	if (imageDrawable!=null&&image_logo!=null) {
                  		image_logo.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
					}
              }
		  });

		  // A null return leaves the defaultuser picture as a placeholder until the callback
		  // supplies a bitmap.
		  if (bitmap == null) {
			  image_logo.setBackgroundResource(R.drawable.defaultuser);
		  }
		  else {
			  image_logo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		  }
		}
	}
	
	// 传递过来的值
	private Commodity commodity = null;
	/**
	 * 处理返回的参数(EpaymentXMLData)，自定义参数处理
	 * @param xmlData
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	

}
