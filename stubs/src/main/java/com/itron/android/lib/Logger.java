/* Stand-in for the itron SDK's logger (com.itron.android.lib.Logger), writing to android.util.Log. */
package com.itron.android.lib;

import android.util.Log;

public class Logger {
	private final String tag;
	private boolean debug = true;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> c) {
		return new Logger(c.getSimpleName());
	}

	public void setDebug(boolean on) {
		debug = on;
	}

	public void debug(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public void error(String msg) {
		Log.e(tag, msg);
	}
}
