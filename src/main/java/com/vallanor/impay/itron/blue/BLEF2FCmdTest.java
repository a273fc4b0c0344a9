/*
 * Wraps a BLE reader controller: each command method runs the matching SDK call and passes its
 * result map to show, which turns it into text for the listener's onShowMessage. Connection,
 * search and stop calls go straight to the controller and produce no message. The listener is
 * shared by the controller and show, so both report to the same place.
 */
package com.vallanor.impay.itron.blue;

import android.content.Context;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommunicationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 爱创蓝牙刷卡器指令封装：执行 SDK 指令，把结果写成 "指令名!!!\n键:值\n..." 文本交给 onShowMessage。
 * 指令会阻塞，由调用方在工作线程中调用。
 */
public class BLEF2FCmdTest {
	private final BLECommandController controller;
	/**
	 * Not final because setlistener replaces it; show reads it at each call.
	 */
	private CommunicationListener listener;

	/**
	 * The same listener goes to the controller and to this object, so SDK events and formatted
	 * results reach one receiver.
	 */
	public BLEF2FCmdTest(Context context, CommunicationListener listener) {
		this.listener = listener;
		controller = new BLECommandController(context, listener);
	}

	/**
	 * Updates both holders so show and the controller stay on the same listener after a swap.
	 */
	public void setlistener(CommunicationListener l) {
		listener = l;
		controller.setListener(l);
	}

	/** 0 表示连接成功 */
	public int openDevice(String address) {
		return controller.openDevice(address);
	}

	public void searchDevices(DeviceSearchListener l) {
		controller.searchDevices(l);
	}

	public void stopSearchDevices() {
		controller.stopSearchDevices();
	}

	public void closeDevice() {
		controller.closeDevice();
	}

	public void stopCSwiper() {
		controller.stopCSwiper();
	}

	/** 刷卡：金额(分)、流水号、订单号；cardNoOnly 时只读卡号 */
	public void statEmvSwiper(String amountFen, byte[] transLogNo, byte[] orderId, boolean cardNoOnly) {
		show("statEmvSwiper", controller.statEmvSwiper(amountFen, transLogNo, orderId, cardNoOnly));
	}

	public void getKSN() {
		show("getKSN", controller.getKSN());
	}

	public void getcardpsw(String amount) {
		show("getcardpsw", controller.getcardpsw(amount));
	}

	public void getPrint() {
		show("getPrint", controller.getPrint());
	}

	/** 对当前时间（yyyyMMddHHmmss）计算MAC */
	public void get_MAC() {
		// The data sent for the MAC is the 14 ASCII digit bytes of the current local time, so two
		// calls in different seconds give different input.
		show("get_MAC", controller.get_MAC(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).getBytes()));
	}

	public void checkMAC() {
		show("checkMAC", controller.checkMAC());
	}

	public void RenewKey() {
		show("RenewKey", controller.RenewKey());
	}

	public void get_ThroughOrders(int type, byte[] data) {
		show("get_ThroughOrders", controller.get_ThroughOrders(type, data));
	}

	public void Get_EncCardTrack() {
		show("Get_EncCardTrack", controller.Get_EncCardTrack());
	}

	public void get_Pin() {
		show("get_Pin", controller.get_Pin());
	}

	public void get_PsamRandom() {
		show("get_PsamRandom", controller.get_PsamRandom());
	}

	public void getTerminalType() {
		show("getTerminalType", controller.getTerminalType());
	}

	public void getTerminalTypeNew() {
		show("getTerminalTypeNew", controller.getTerminalTypeNew());
	}

	public void updateTerminalParameters(int type, int index, byte[] data) {
		show("updateTerminalParameters", controller.updateTerminalParameters(type, index, data));
	}

	public void secondIssuance() {
		show("secondIssuance", controller.secondIssuance());
	}

	public void publickeyRepair() {
		show("publickeyRepair", controller.publickeyRepair());
	}

	/**
	 * Returns without a message when the command gave no map or no listener is set. Entries follow
	 * the map's own iteration order; a map {a=1, b=2} gives "name!!!\na:1\nb:2\n", and a null
	 * value is written as "null".
	 */
	private void show(String name, Map<String, String> result) {
		if (result == null || listener == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(name).append("!!!\n");
		for (Map.Entry<String, String> e : result.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		}
		listener.onShowMessage(sb.toString());
	}
}
