/*
 * Stand-in for the itron reader protocol SDK's CommunicationListener (com.itron.protol.android):
 * the events of the itron Bluetooth readers, with every member the app's implementers use.
 */
package com.itron.protol.android;

public interface CommunicationListener {
	void onError(int code, String msg);

	void onICWaitingOper();

	void onShowMessage(String msg);

	void onTimeout();

	void onWaitingOper();

	void onWaitingPin();

	void onWaitingcard();
}
