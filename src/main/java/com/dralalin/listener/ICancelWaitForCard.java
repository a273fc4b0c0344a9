/*
 * Callback interface with one method, fired on a cancel, carrying a flag about closing the
 * connection.
 */
package com.dralalin.listener;

public interface ICancelWaitForCard {
	/**
	 * cancel listener
	 */
	public void onYJEMVPOSCancel(boolean isCloseConnection);
}
