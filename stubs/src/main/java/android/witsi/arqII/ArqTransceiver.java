/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

import java.io.ByteArrayOutputStream;

/** Request data (written into this stream) and the frame buffer it is packed into. */
public abstract class ArqTransceiver extends ByteArrayOutputStream {
	private final byte[] buffer = new byte[1024 + 4];
	private boolean receiveFlag;

	public abstract byte[] buildSendPackage(byte cmdType, byte cmdId);

	public byte[] getTransceiverBuffer() {
		return buffer;
	}

	public int getArqTimeOut() {
		return 3000;
	}

	public void setReceiveFlag(boolean flag) {
		receiveFlag = flag;
	}

	/** Respond code of the reply frame: its first data byte. */
	public int getFrameRespond() {
		return buffer[4] & 0xff;
	}

	public boolean getReceiveFlag() {
		return receiveFlag;
	}
}
