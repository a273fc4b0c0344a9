/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only.
 * The ZF200 reader it talks to is played by these stand-ins (see ArqMagc.presentCard). */
package android.witsi.arqII;

import android.content.Context;

import standin.ChipCard;

/**
 * Magnetic stripe reader. The stand-in reader holds the card a test presented through presentCard: a stripe card passes
 * once; a chip card stays in the chip slot (the read answers -9, "use the chip") until the EMV kernel takes it.
 */
public class ArqMagc extends ArqDeviceBase {
	static String track2;
	static String pin;
	static boolean chip;

	public ArqMagc(Context ctx, ArqService service) {
		super(ctx, service);
	}

	/** Swipes a stripe card (track 2 as "PAN=YYMMSSS...") whose holder will key pin on the reader; null takes it away. */
	public static synchronized void presentCard(String track2Data, String pinText) {
		presentCard(track2Data, pinText, false);
	}

	/** The same card, inserted into the chip slot when chipCard. */
	public static synchronized void presentCard(String track2Data, String pinText, boolean chipCard) {
		track2 = track2Data;
		pin = pinText;
		chip = chipCard;
	}

	static synchronized boolean chipInserted() {
		return chip && track2 != null;
	}

	/** the inserted chip card, taken by the EMV kernel; null when there is none */
	static synchronized ChipCard takeChipCard() {
		if (!chipInserted()) {
			return null;
		}
		ChipCard card = new ChipCard(track2, pin);
		track2 = null;
		return card;
	}

	/** 0 = read, -4 = no card within the timeout, -9 = a chip card is in the chip slot. */
	public int magcRead(MagcCard card) {
		if (!linked()) {
			return NO_LINK;
		}
		if (chipInserted()) {
			return -9;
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
