/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

/** What the stand-in EMV kernel (ArqEmvLib.startEmv) reports: the PIN block keyed, and the transaction's result. */
public class EmvReturn {
	byte[] pin;
	int transRet = -1;

	public boolean isPinExist() {
		return pin != null;
	}

	public byte[] getPin() {
		return pin == null ? new byte[8] : pin;
	}

	public int getTransRet() {
		return transRet;
	}

	public int getResult() {
		return transRet;
	}
}
