/* Stand-in for the itron Bluetooth SDK's DeviceInfo (com.itron.android.bluetooth): a found reader. */
package com.itron.android.bluetooth;

public class DeviceInfo {
	public String name;
	public String identifier;

	public DeviceInfo(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
