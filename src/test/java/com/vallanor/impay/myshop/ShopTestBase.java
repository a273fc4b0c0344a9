package com.vallanor.impay.myshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.roc1.AccountTestBase;

/** The account tests' base, with a settle that survives BaseActivity interrupting the main thread. */
public abstract class ShopTestBase extends AccountTestBase {

	/** lets the activity's requests, and those their replies start, finish and be handled */
	protected static void settle(BaseActivity a) throws InterruptedException {
		Thread t;
		do {
			t = a.actionThread;
			// BaseActivity's reply handler interrupts the thread it runs on, here the test's
			Thread.interrupted();
			if (t != null) {
				t.join();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (a.actionThread != t);
		Thread.interrupted();
	}

	protected static void tapRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
