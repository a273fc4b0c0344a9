/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

/** Magnetic stripe reader. The stand-in reader holds the card a test presented through presentCard; the card passes once. */
public class ArqMagc extends ArqDeviceBase {
	static String track2;
	static String pin;

	public ArqMagc(Context ctx, ArqService service) {
		super(ctx, service);
	}

	/** Swipes a stripe card (track 2 as "PAN=YYMMSSS...") whose holder will key pin on the reader; null takes it away. */
	public static synchronized void presentCard(String track2Data, String pinText) {
		track2 = track2Data;
		pin = pinText;
	}

	/** 0 = read, -4 = no card within the timeout. */
	public int magcRead(MagcCard card) {
		if (!linked()) {
			return NO_LINK;
		}
		String t2;
		synchronized (ArqMagc.class) {
			t2 = track2;
			track2 = null;
		}
		if (t2 == null) {
			ArqConverts.ProgramSleep(Math.min(card.timeout, 100));
			return -4;
		}
		card.fill(t2);
		return 0;
	}
}
