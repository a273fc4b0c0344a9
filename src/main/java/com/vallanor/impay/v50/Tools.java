/*
 * Keeps one connected Bluetooth socket in a static field shared across screens, and shows result
 * messages in dialogs.
 */
package com.vallanor.impay.v50;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * V50 刷卡器：已连接的蓝牙 socket 和结果提示框
 */
public class Tools {
	/** 自检界面连接成功后保存的 RFCOMM socket */
	public static BluetoothSocket socket;

	/** 读卡器回调在工作线程，提示框在主线程显示 */
	public static void showDialog(final String msg, final Context context) {
		// Posting to the main looper lets any thread call this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
			}
		});
	}
}
