/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** A rewarded video: show plays the preloaded ad for VIDEO_MS on the main looper, in a Dialog. */
public class AppLovinIncentivizedInterstitial {
	/**
	 * Every video in this stub lasts a fixed 15 seconds, whereas the AppLovin SDK plays each ad
	 * for that ad's own length.
	 */
	public static final long VIDEO_MS = 15000L;

	private final String zoneId;
	private final AppLovinSdk sdk;
	private AppLovinAd preloadedAd;

	private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
		this.zoneId = zoneId;
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
		return new AppLovinIncentivizedInterstitial(zoneId, sdk);
	}

	public void preload(AppLovinAdLoadListener listener) {
		sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				preloadedAd = ad;
				listener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	/** Dismissed before the video's end, it reports the part watched and fullyWatched false. */
	public void show(Activity activity, AppLovinAdRewardListener rewardListener,
			AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
			AppLovinAdClickListener clickListener) {
		// This stub never calls the reward listener, while the AppLovin SDK reports the reward's
		// server validation to it.
		AppLovinAd ad = preloadedAd;
		preloadedAd = null;
		if (ad == null) return;
		Handler handler = new Handler(Looper.getMainLooper());
		long start = SystemClock.uptimeMillis();
		boolean[] ended = {false};
		Runnable videoEnd = () -> {
			ended[0] = true;
			playbackListener.videoPlaybackEnded(ad, 100d, true);
		};
		AppLovinInterstitialAdDialog.showInDialog(activity, ad, displayListener, clickListener, () -> {
			if (ended[0]) return;
			handler.removeCallbacks(videoEnd);
			playbackListener.videoPlaybackEnded(ad, 100d * (SystemClock.uptimeMillis() - start) / VIDEO_MS, false);
		});
		playbackListener.videoPlaybackBegan(ad);
		handler.postDelayed(videoEnd, VIDEO_MS);
	}
}
