package com.vallanor.impay.v50;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

/**
 * V50 刷卡器：已连接的蓝牙 socket 和结果提示框
 */
public class Tools {
	/** 自检界面连接成功后保存的 RFCOMM socket */
	public static BluetoothSocket socket;

	public static void showDialog(String msg, Context context) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
