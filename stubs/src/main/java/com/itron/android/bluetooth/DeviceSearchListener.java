/* Stand-in for the itron Bluetooth SDK's DeviceSearchListener (com.itron.android.bluetooth). */
package com.itron.android.bluetooth;

public interface DeviceSearchListener {
	void discoverOneDevice(DeviceInfo devInfo);

	void discoverComplete();

	void disConnected();
}
