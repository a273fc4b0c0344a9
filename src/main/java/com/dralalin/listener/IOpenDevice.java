/*
 * Callbacks for opening a device: success, failure with a message, upgrade start and upgrade end.
 */
package com.dralalin.listener;

public interface IOpenDevice {
	public void onSuccess();
	public void onFail(String error);
	public void onUpgrading();
	public void onUpgradeCompleted();
}
