package com.vallanor.impay.ui.roc1;

import android.content.Context;

import com.itron.protol.android.CommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommandStateChangedListener;

/**
 * Command channel to the itron FSK audio reader. Reader events go to the listener given here.
 */
public class cmdtest {
	public CommandController cmdctrl;

	public cmdtest(Context context, CommandStateChangedListener listener) {
		cmdctrl = new CommandController(context, listener);
	}

	/**
	 * The reader's PSAM number, or null when no reader answers.
	 */
	public CommandReturn getKSN() {
		return cmdctrl.Get_PsamNo();
	}

	/**
	 * Waits for a card and the PIN on the reader; the card comes back through onGetCardNo.
	 */
	public void getCardNo() {
		cmdctrl.Get_CardNo();
	}

	public void fskexit() {
		cmdctrl.Release();
	}
}
