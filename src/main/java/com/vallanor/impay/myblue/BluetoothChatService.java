package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;

/**
 * 刷卡器蓝牙链路：连接状态通过 BloothConnectListener 以 (MESSAGE_STATE_CHANGE, 状态) 报告，
 * 收到的数据缓存起来由 read() 取走。
 */
public abstract class BluetoothChatService {
	public static final int MESSAGE_STATE_CHANGE = 16384;
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_LOST = 4;

	public interface BloothConnectListener {
		void onStateChange(int code, Object state);
	}

	private final BloothConnectListener listener;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private int state = STATE_NONE;

	protected BluetoothChatService(BloothConnectListener listener) {
		this.listener = listener;
	}

	protected synchronized void setState(int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		if (listener != null) {
			listener.onStateChange(MESSAGE_STATE_CHANGE, newState);
		}
	}

	protected void received(byte[] data, int len) {
		synchronized (received) {
			received.write(data, 0, len);
		}
	}

	/** 取走已收到的数据，没有时返回null */
	public byte[] read() {
		synchronized (received) {
			if (received.size() == 0) {
				return null;
			}
			byte[] data = received.toByteArray();
			received.reset();
			return data;
		}
	}

	public synchronized boolean getConnectState() {
		return state == STATE_CONNECTED;
	}

	/** 开始连接，>0 表示已开始 */
	public abstract int connect(BluetoothDevice device, boolean secure);

	public abstract void write(byte[] data);

	public abstract void disconnect();

	public void close() {
		disconnect();
	}
}
