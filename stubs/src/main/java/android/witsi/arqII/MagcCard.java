/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

/** What a stripe read returns: track 2 as ASCII digits ('D' as separator), PAN as BCD padded with F, service code and expiry. */
public class MagcCard {
	int timeout;
	private byte[] track2 = new byte[0];
	private byte[] mainAccount = new byte[10];
	private byte[] svr = new byte[3];
	private byte[] expire = new byte[2];

	public void setTimeout(int ms) {
		timeout = ms;
	}

	public void setReadFlag(byte flag) {
	}

	void fill(String t2) {
		String digits = t2.replace('=', 'D');
		track2 = digits.getBytes();
		int sep = digits.indexOf('D');
		StringBuilder pan = new StringBuilder(digits.substring(0, sep));
		while (pan.length() < 20) {
			pan.append('F');
		}
		for (int i = 0; i < 10; i++) {
			mainAccount[i] = (byte) Integer.parseInt(pan.substring(2 * i, 2 * i + 2), 16);
		}
		String rest = digits.substring(sep + 1) + "0000000";
		expire = new byte[] { (byte) Integer.parseInt(rest.substring(0, 2), 16), (byte) Integer.parseInt(rest.substring(2, 4), 16) };
		svr = rest.substring(4, 7).getBytes();
	}

	public byte[] getTrack2Data() {
		return track2;
	}

	public byte[] getTrack3Data() {
		return new byte[0];
	}

	public byte[] getMainAccount() {
		return mainAccount;
	}

	public byte[] getSvr() {
		return svr;
	}

	public byte[] getExpireDate() {
		return expire;
	}
}
