/*
 * Stores the three track byte arrays exactly as passed, without copying them, and exposes them as
 * final public fields.
 */
package com.dralalin.bean;

/**
 * 磁条卡三个磁道的明文数据
 */
public class BankCardMagneticInfo {

	public final byte[] track1;
	public final byte[] track2;
	public final byte[] track3;

	public BankCardMagneticInfo(byte[] track1, byte[] track2, byte[] track3) {
		this.track1 = track1;
		this.track2 = track2;
		this.track3 = track3;
	}
}
