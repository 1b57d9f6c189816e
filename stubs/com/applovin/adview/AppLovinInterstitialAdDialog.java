/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Shows a full-screen ad as a Dialog holding one plain view. */
public class AppLovinInterstitialAdDialog {
	private final Context context;
	private AppLovinAdDisplayListener displayListener;
	private AppLovinAdClickListener clickListener;

	AppLovinInterstitialAdDialog(Context context) {
		this.context = context;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		clickListener = listener;
	}

	/** The stand-in's interstitials play no video, so nothing reaches this listener. */
	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
	}

	public void showAndRender(AppLovinAd ad) {
		showInDialog(context, ad, displayListener, clickListener, null);
	}

	/** Displayed on show, clicked on the view's click; onDismiss runs before the ad is hidden. */
	static void showInDialog(Context context, AppLovinAd ad, AppLovinAdDisplayListener display,
			AppLovinAdClickListener click, Runnable onDismiss) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View content = new View(context);
		content.setBackgroundColor(Color.DKGRAY);
		content.setOnClickListener(v -> {
			if (click != null) click.adClicked(ad);
		});
		dialog.setContentView(content);
		dialog.setOnDismissListener(d -> {
			if (onDismiss != null) onDismiss.run();
			if (display != null) display.adHidden(ad);
		});
		dialog.show();
		if (display != null) display.adDisplayed(ad);
	}
}
