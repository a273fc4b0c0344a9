/*
 * Implements the itron protocol library's command-state callback interface; every callback is a
 * no-op except onGetKsn, which prints the reported key serial number after a fixed prefix to
 * standard output.
 */
package com.vallanor.impay.cswiper;

import com.itron.protol.android.CommandStateChangedListener;

public class CommandStateListener implements CommandStateChangedListener {

	@Override
	public void OnConnectErr() {
	}

	@Override
	public void OnDeviceUnPlug() {
	}

	@Override
	public void OnTimeout() {
	}

	@Override
	public void OnWaitingOper() {
	}

	@Override
	public void OnNoAck() {
	}

	@Override
	public void OnCheckCRCErr() {
	}

	@Override
	public void OnDevicePlug() {
	}

	@Override
	public void OnWaitingPin() {
	}

	@Override
	public void OnKeyError() {
	}

	@Override
	public void OnWaitingcard() {
	}

	@Override
	public void onGetKsn(String KeySn) {
		// The KSN is printed as received, with no check for null or empty.
		System.out.println("点富宝"+KeySn);
	}

	@Override
	public void onError(int messageId, String message) {
	}

	@Override
	public void OnDevicePresent() {
	}

	@Override
	public void OnPrinting() {
	}

	@Override
	public void OnDeviceUnPresent() {
	}

	@Override
	public void onGetCardNo(String rfcardno) {
	}

	@Override
	public void onICWaitingOper() {
	}

	@Override
	public void onWaitingOper() {
	}

}
