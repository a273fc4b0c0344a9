package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothDevice;

/**
 * MposMain 的回调接口
 */
public interface MposListener {
	void onYJEMVError(int errorCode, String errorMessage);

	void onTransStatusChange(int status);

	void onGetTrackData(String txtPan, String data);

	void onFlotCardCancer();

	void onFinishFindDevice();

	void onFindDevice(BluetoothDevice device);

	void onDeviceDisConnected();

	void onDeviceConnected();

	void onBloothNotOpen();

	void onBackCardNo(String cardNo);

	void onDeviceInitComplate();

	void onDeviceScanTimeout();

	void onDeviceConnectTimeout();

	void onDeviceStartUpdate();
}
