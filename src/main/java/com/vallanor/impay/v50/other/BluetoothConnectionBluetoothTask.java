/*
 * Opens an RFCOMM socket to one Bluetooth device on a background thread and reports the result on
 * the UI thread. On failure it cancels the wait dialog, shows a toast and calls the fail callback;
 * on success it dismisses the dialog, stores the socket in Tools.socket, shows a toast and calls
 * the success callback. The device comes from the constructor, so execute needs no arguments.
 */
package com.vallanor.impay.v50.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.v50.Tools;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectionBluetoothTask extends
		AsyncTask<BluetoothDevice, Void, BluetoothSocket> {
	private PayInfo payInfo = null;
	private BluetoothDevice device = null;

	private Activity activity = null;
	private ProgressDialog waitDialog = null;

	private ICallBackSuccess mSuccessBack = null;
	private ICallBackFail mFailBack = null;

	public BluetoothConnectionBluetoothTask(BluetoothDevice device,
			Activity activity, ProgressDialog waitDialog,
			ICallBackSuccess iSuccess, ICallBackFail iFail) {
		// The device is looked up again on the default adapter by its address rather than kept as
		// passed in.
		this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
				device.getAddress());
		this.activity = activity;
		this.waitDialog = waitDialog;
		this.mSuccessBack = iSuccess;
		this.mFailBack = iFail;
	}

	public interface ICallBackSuccess {
		/**
		 * method for callback
		 */
		public void onSuccessBack();
	}

	public interface ICallBackFail {
		/**
		 * method for callback
		 */
		public void onFailBack();
	}

	public void setPayInfo(PayInfo p) {
		this.payInfo = p;
	}

	@Override
	protected BluetoothSocket doInBackground(BluetoothDevice... params) {
		BluetoothSocket btSocket = null;
		// This is the standard Serial Port Profile UUID.
		String sdcardNumber = "00001101-0000-1000-8000-00805F9B34FB";
		final UUID MY_UUID = UUID.fromString(sdcardNumber);
		BluetoothSocket temp = null;

		try {
			temp = device.createRfcommSocketToServiceRecord(MY_UUID);
			btSocket = temp;
			// connect blocks until connected or failed; on any exception the socket is closed and
			// null is returned, which onPostExecute treats as failure.
			btSocket.connect();

		} catch (Exception e) {
			e.printStackTrace();
			if (temp != null) {
				try {
					temp.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
			btSocket = null;
		}
		return btSocket;
	}

	@Override
	protected void onPostExecute(BluetoothSocket result) {
		if (result == null) {
			if (waitDialog != null) {
				waitDialog.cancel();
			}
			Toast.makeText(activity, "连接设备失败,请重试", Toast.LENGTH_SHORT).show();
			// 连接失败回调
			if (this.mFailBack != null) {
				mFailBack.onFailBack();
			}
		} else {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			// Stored in the static field so code outside this task can use the open connection.
			Tools.socket = result;
			Toast.makeText(activity, "设备连接成功", Toast.LENGTH_SHORT).show();
			// 连接成功的回调
			if (this.mSuccessBack != null) {
				mSuccessBack.onSuccessBack();
			}
		}
	}
}
