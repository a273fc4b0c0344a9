/*
 * Shows and saves two reader settings in the shared settings: the auto_detect checkbox, which
 * defaults to true, and device_type, which defaults to 8193 and is chosen by radio button. Each
 * change is committed at once, so there is no save step.
 */
package com.vallanor.impay.ui.roc1;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Card reader settings from the more menu: the settings ImPayActivity keeps, "auto_detect" (detect
 * the device automatically) and "device_type" (8193, 8194 or 8196).
 */
public class SwiperSettingActivity extends BaseActivity {

	/**
	 * TYPES and RADIOS are parallel: the radio at index i stands for the device type at the same
	 * index, so both arrays must keep the same order and length.
	 */
	private static final int[] TYPES = { 8193, 8194, 8196 };
	private static final int[] RADIOS = { R.id.radio1, R.id.radio2, R.id.radio3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swiper_setting);
		initTitle(R.string.text_more_swiper);
		CheckBox autoDetect = (CheckBox) findViewById(R.id.checkBox1);
		autoDetect.setChecked(mSettings.getBoolean("auto_detect", true));
		autoDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettings.edit().putBoolean("auto_detect", isChecked).commit();
			}
		});
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup1);
		int type = mSettings.getInt("device_type", 8193);
		for (int i = 0; i < TYPES.length; i++) {
			// A stored type not found in TYPES leaves no radio checked.
			if (TYPES[i] == type) {
				group.check(RADIOS[i]);
			}
		}
		// The listener is attached after the initial check, so restoring the saved choice does not
		// write it back.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < RADIOS.length; i++) {
					if (RADIOS[i] == checkedId) {
						mSettings.edit().putInt("device_type", TYPES[i]).commit();
					}
				}
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
