/*
 * Stand-in for the AdMixer mediation host (not its real code): its log, formatted onto
 * android.util.Log.
 */
package com.mitetix.admixerssp.common;

import android.util.Log;

public final class AdMixerLog {
	private AdMixerLog() {
	}

	private static String format(String format, Object... args) {
		return args.length == 0 ? format : String.format(format, args);
	}

	public static void d(String tag, String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public static void w(String tag, String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}
}
