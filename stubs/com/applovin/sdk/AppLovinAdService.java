/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Answers every load on the main thread: an ad for the zone, or -1009 while the device is offline. */
public class AppLovinAdService {
	private final Context context;

	AppLovinAdService(Context context) {
		this.context = context;
	}

	public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
			if (network == null || !network.isConnected()) {
				listener.failedToReceiveAd(-1009);
			} else {
				listener.adReceived(new AppLovinAd());
			}
		});
	}
}
