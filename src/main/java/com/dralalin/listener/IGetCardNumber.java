/*
 * Callbacks that deliver a card number, an error with its ErrorType, or a waiting-for-card notice.
 */
package com.dralalin.listener;

import com.dralalin.bean.ErrorType;

public interface IGetCardNumber {
	public void onYJCardNumber(String CardNumber);
	public void onYJEMVError(ErrorType type, String errorMessage);
	public void onYJEMVWaitingForCard();
}
