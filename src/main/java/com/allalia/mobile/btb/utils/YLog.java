/*
 * Wraps android.util.Log. Each message is tagged with the simple class name of the passed object
 * and enclosed in markers. mark and logTime share the static sTime, so logTime reports the
 * milliseconds since the previous mark or logTime.
 */
package com.allalia.mobile.btb.utils;

import android.util.Log;

public class YLog {
	private static long sTime = 0;

	public static void i(Object cla, String msg) {
		Log.i(cla.getClass().getSimpleName(), "devlog---" + msg + "---");
	}

	public static void d(Object cla, String msg) {
		Log.d(cla.getClass().getSimpleName(), "devlog---" + msg + "---");
	}

	public static void i(Object cla, Object msg) {
		Log.i(cla.getClass().getSimpleName(), "devlog---" + msg + "---");
	}

	public static void mark() {
		sTime = System.currentTimeMillis();
	}

	public static void logTime(Object cla, String msg) {
		String log = msg + "=" + (System.currentTimeMillis() - sTime) + " ms";
		i(cla, log);
		mark();
	}

}
