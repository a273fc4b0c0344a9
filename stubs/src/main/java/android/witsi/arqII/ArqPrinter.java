/* Stand-in for the witsi RXSDK (android.witsi.arqII) class of this name: no SDK jar can be had; called members only. */
package android.witsi.arqII;

import android.content.Context;

/** Printer of the reader: the stand-in reader (a ZF200) has none, so every call fails with -1. */
public class ArqPrinter extends ArqDeviceBase {
	public ArqPrinter(Context ctx, ArqService service) {
		super(ctx, service);
	}

	public int initPrinter() {
		return -1;
	}

	public int setGrey(int grey) {
		return -1;
	}

	public int printImage(int xsize, int ysize, int xpos, byte[] bitmap) {
		return -1;
	}

	public int startPrinter() {
		return -1;
	}

	public int getStatus(byte[] status) {
		return -1;
	}

	public int setPrintFont(int hz, int asc) {
		return -1;
	}

	public int setUnderline(boolean on) {
		return -1;
	}

	public int setSpacing(int border, int column, int row) {
		return -1;
	}

	public int printData(String text) {
		return -1;
	}
}
