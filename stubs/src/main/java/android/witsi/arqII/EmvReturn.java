/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

public class EmvReturn {
	public boolean isPinExist() {
		return false;
	}

	public byte[] getPin() {
		return new byte[8];
	}

	public int getTransRet() {
		return -1;
	}

	public int getResult() {
		return -1;
	}
}
