/*
 * Callback interface with one method, receiving device information as a string-to-string
 * Hashtable.
 */
package com.dralalin.listener;

import java.util.Hashtable;

public interface IGetDeviceInfo {
	public void YJEMVReturnDeviceInfo(Hashtable<String, String> returnValue);
}
