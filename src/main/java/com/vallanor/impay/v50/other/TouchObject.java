/*
 * Pairs the id of a touched list item with its Bluetooth device.
 */
package com.vallanor.impay.v50.other;

import android.bluetooth.BluetoothDevice;

/**
 * 触摸对象封装
 *
 */
public class TouchObject {
	public int clickDeviceItemId;// 触摸的item id
	public BluetoothDevice bluetoothDevice;// 触摸蓝牙设备
}
