/*
 * Callbacks for card-reading progress: IC data or track data passed as strings, notices of waiting
 * for a card or a password, and errors given with an ErrorType and a message.
 */
package com.dralalin.listener;

import com.dralalin.bean.ErrorType;

public interface IStartPos {
	public void onYJEMVICData(String sCNR,
			String sEnTro, String sOPR, String sPSN);
	
	public void onYJEMVWaitingForCard();
	
	public void onYJEMVError(ErrorType type, String errorMessage);
	
	public void onYJEMVTrackData(String sTko2, String sTK3, String sPSN, String OprFlag);

	public void onYJEMVWaitingForPassword();
}
