/*
 * Plain holder for the views of one device list row: name, address, pairing state and container
 * layout.
 */
package com.vallanor.impay.v50.other;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Device 列表item 封装
 */
public class Device {
	public TextView mDeviceNameTV;
	public TextView mMacAddressTV;
	public TextView mIsPairTV;
	public LinearLayout layout;
}
