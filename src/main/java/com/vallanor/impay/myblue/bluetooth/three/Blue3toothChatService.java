package com.vallanor.impay.myblue.bluetooth.three;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.vallanor.impay.myblue.BluetoothChatService;
import com.vallanor.impay.myblue.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 经典蓝牙 (SPP/RFCOMM) 链路
 */
public class Blue3toothChatService extends BluetoothChatService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket socket;

	public Blue3toothChatService(Context context, BloothConnectListener listener) {
		super(listener);
	}

	@Override
	public int connect(final BluetoothDevice device, final boolean secure) {
		disconnect();
		setState(STATE_CONNECTING);
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
							: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					socket = s;
					s.connect();
					setState(STATE_CONNECTED);
					read(s);
				} catch (IOException e) {
					LogUtil.d("Blue3toothChatService", "connect failed " + e);
					if (s != null) {
						try {
							s.close();
						} catch (IOException ignored) {
						}
					}
					if (socket == s) {
						socket = null;
						setState(STATE_NONE);
					}
				}
			}
		}.start();
		return 1;
	}

	private void read(BluetoothSocket s) {
		byte[] buf = new byte[1024];
		try {
			InputStream in = s.getInputStream();
			int n;
			while ((n = in.read(buf)) >= 0) {
				received(buf, n);
			}
		} catch (IOException e) {
			LogUtil.d("Blue3toothChatService", "read " + e);
		}
		if (socket == s) {
			socket = null;
			try {
				s.close();
			} catch (IOException ignored) {
			}
			setState(STATE_LOST);
		}
	}

	@Override
	public void write(byte[] data) {
		try {
			if (socket != null) {
				socket.getOutputStream().write(data);
			}
		} catch (IOException e) {
			LogUtil.d("Blue3toothChatService", "write " + e);
		}
	}

	@Override
	public void disconnect() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		setState(STATE_NONE);
	}
}
