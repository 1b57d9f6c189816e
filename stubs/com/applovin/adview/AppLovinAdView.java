/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A banner: a received ad shows as one plain child view; destroy empties it and stops its loads. */
public class AppLovinAdView extends FrameLayout {
	private final String zoneId;
	private AppLovinAdLoadListener loadListener;
	private AppLovinAdClickListener clickListener;
	private boolean destroyed;

	public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
		super(context);
		this.zoneId = zoneId;
	}

	public void setAdLoadListener(AppLovinAdLoadListener listener) {
		loadListener = listener;
	}

	/** The adapter only clears this listener, so the stand-in keeps none. */
	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		clickListener = listener;
	}

	public void loadNextAd() {
		AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				if (destroyed) return;
				View content = new View(getContext());
				content.setBackgroundColor(Color.LTGRAY);
				content.setOnClickListener(v -> {
					if (clickListener != null) clickListener.adClicked(ad);
				});
				removeAllViews();
				addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (loadListener != null) loadListener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				if (!destroyed && loadListener != null) loadListener.failedToReceiveAd(errorCode);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
