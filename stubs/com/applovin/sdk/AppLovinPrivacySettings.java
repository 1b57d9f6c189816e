/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps each privacy value in the app's preferences; a getter gives null while it is unset. */
public final class AppLovinPrivacySettings {
	private static final String USER_CONSENT = "user_consent";
	private static final String DO_NOT_SELL = "do_not_sell";

	private AppLovinPrivacySettings() {
	}

	public static void setHasUserConsent(boolean hasUserConsent, Context context) {
		prefs(context).edit().putBoolean(USER_CONSENT, hasUserConsent).apply();
	}

	public static void setDoNotSell(boolean doNotSell, Context context) {
		prefs(context).edit().putBoolean(DO_NOT_SELL, doNotSell).apply();
	}

	public static Boolean hasUserConsent(Context context) {
		return read(context, USER_CONSENT);
	}

	public static Boolean isDoNotSell(Context context) {
		return read(context, DO_NOT_SELL);
	}

	private static Boolean read(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
	}
}
