/*
 * Turns Bluetooth discovery broadcasts into list updates: each found device is added to the
 * adapter, then the list redraws.
 */
package com.vallanor.impay.v50.other;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallanor.impay.v50.V50DeviceAdater;

/**
 * 蓝牙搜索结果：找到的设备加入列表，配对状态变化时刷新列表
 */
public class ScanBluetoothReceiver extends BroadcastReceiver {
	private final V50DeviceAdater adapter;

	public ScanBluetoothReceiver(Context context, V50DeviceAdater adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// A found broadcast that carries no device is skipped.
			if (device != null) {
				adapter.addDevice(device);
			}
		}
		// Runs for every broadcast received, so other registered actions only redraw the list.
		adapter.notifyDataSetChanged();
	}
}
