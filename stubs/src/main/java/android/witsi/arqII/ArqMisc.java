/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** System info of the stand-in reader: terminal 10000001, PSAM 8800000000000001, application 1.5.10. */
public class ArqMisc extends ArqDeviceBase {
	public ArqMisc(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int setDate(String yyyyMMddHHmmss) {
		return ok();
	}

	/** 1 software version, 2 terminal id, 3 hardware version, 4 screen light, 6 PSAM number; returns the length written. */
	public int getSystemInfo(int type, byte[] out) {
		if (!linked()) {
			return NO_LINK;
		}
		byte[] v;
		switch (type) {
		case 1:
			v = new byte[] { 1, 5, 10 };
			break;
		case 2:
			v = "10000001".getBytes();
			break;
		case 3:
			v = new byte[] { 2, 0 };
			break;
		case 4:
			v = new byte[] { 5 };
			break;
		case 6:
			v = "8800000000000001".getBytes();
			break;
		default:
			return -1;
		}
		System.arraycopy(v, 0, out, 0, v.length);
		return v.length;
	}

	public int getRdpVer(byte[] out) {
		if (!linked()) {
			return NO_LINK;
		}
		byte[] v = "1.5.10".getBytes();
		System.arraycopy(v, 0, out, 0, v.length);
		return v.length;
	}

	public int echoWithOutPermission(int n) {
		return ok();
	}
}
