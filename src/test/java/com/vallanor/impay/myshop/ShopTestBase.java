package com.vallanor.impay.myshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.vallanor.impay.ui.roc1.AccountTestBase;

/** The account tests' base, with a tap on a list row. */
public abstract class ShopTestBase extends AccountTestBase {

	protected static void tapRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
