package com.vallanor.impay.myblue.bluetooth.four;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.vallanor.impay.myblue.BluetoothChatService;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * BLE 链路：连接后找出可写和可通知的特征值，通知的数据进入接收缓存
 */
@SuppressLint("NewApi")
public class Blue4toothChatService extends BluetoothChatService {
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private final Context context;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeChar;
	private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<BluetoothGattDescriptor>();

	public Blue4toothChatService(Context context, BloothConnectListener listener) {
		super(listener);
		this.context = context;
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				g.close();
				if (gatt == g) {
					gatt = null;
				}
				setState(getConnectState() ? STATE_LOST : STATE_NONE);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			for (BluetoothGattService service : g.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					if (writeChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writeChar = c;
					}
					if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						g.setCharacteristicNotification(c, true);
						BluetoothGattDescriptor d = c.getDescriptor(CCC);
						if (d != null) {
							d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							pendingDescriptors.add(d);
						}
					}
				}
			}
			writeNextDescriptor(g);
			setState(writeChar != null ? STATE_CONNECTED : STATE_NONE);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			writeNextDescriptor(g);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			byte[] value = c.getValue();
			if (value != null) {
				received(value, value.length);
			}
		}
	};

	@Override
	public int connect(BluetoothDevice device, boolean secure) {
		disconnect();
		setState(STATE_CONNECTING);
		writeChar = null;
		pendingDescriptors.clear();
		gatt = device.connectGatt(context, false, callback);
		return gatt != null ? 1 : -1;
	}

	private void writeNextDescriptor(BluetoothGatt g) {
		BluetoothGattDescriptor d = pendingDescriptors.poll();
		if (d != null) {
			g.writeDescriptor(d);
		}
	}

	@Override
	public void write(byte[] data) {
		if (gatt != null && writeChar != null) {
			writeChar.setValue(data);
			gatt.writeCharacteristic(writeChar);
		}
	}

	@Override
	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		setState(STATE_NONE);
	}
}
