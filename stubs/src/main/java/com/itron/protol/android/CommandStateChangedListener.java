/*
 * Stand-in for the itron reader protocol SDK's CommandStateChangedListener (com.itron.protol.android):
 * the events of the itron FSK audio reader, as the app's cswiper.CommandStateListener and
 * swiper.MyFskEmvswipeLister implement them.
 */
package com.itron.protol.android;

public interface CommandStateChangedListener {
	void OnCheckCRCErr();

	void OnConnectErr();

	void OnDevicePlug();

	void OnDevicePresent();

	void OnDeviceUnPlug();

	void OnDeviceUnPresent();

	void OnKeyError();

	void OnNoAck();

	void OnPrinting();

	void OnTimeout();

	void OnWaitingOper();

	void OnWaitingPin();

	void OnWaitingcard();

	void onError(int errorCode, String errorMessage);

	/** The swiped card: track 2 followed by the 16-hex PIN block. */
	void onGetCardNo(String cardNo);

	void onGetKsn(String ksn);

	void onICWaitingOper();

	void onWaitingOper();
}
