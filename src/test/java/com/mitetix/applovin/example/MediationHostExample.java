/*
 * The host example: does the AdMixer mediation host's part for a real ApplovinAdapter in Robolectric
 * and prints each callback and result as it comes. Its inputs are -D properties, each optional:
 * zone, sdkKey, testDevices (a,b), height, rect (left,top,right,bottom), gdpr, ccpa, offline, watch
 * (seconds of the rewarded video watched before it is closed). See README.md.
 */
package com.mitetix.applovin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.PrivacyConsent;
import com.mitetix.admixerssp.common.command.BaseCommand;
import com.mitetix.admixerssp.domain.model.AdNetworkInfo;
import com.mitetix.applovin.ApplovinAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediationHostExample {

	@Test
	public void run() throws Exception {
		// A started activity whose content is a RelativeLayout gives the host layout that banners
		// are placed into.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		activity.setContentView(root);
		// Boolean.getBoolean is true only when the property is set to "true" in any case. With no
		// active network, every load below fails with -1009.
		if (Boolean.getBoolean("offline")) {
			shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}

		ApplovinAdapter adapter = new ApplovinAdapter();
		adapter.setAdapterListener((event, code, message) ->
				System.out.println("callback " + event + (code != 0 ? " code=" + code + " message=" + message : "")));
		System.out.println("adapter " + adapter.getAdapterName() + " version " + adapter.getAdapterVersion()
				+ ", required keys " + adapter.getRequiredKeys());

		// Without -Dzone, there is no zone_id key, so each load fails at once.
		Map<String, String> keys = new HashMap<>();
		if (System.getProperty("zone") != null) keys.put("zone_id", System.getProperty("zone"));
		ArrayList<AdNetworkInfo> networks = new ArrayList<>(List.of(new AdNetworkInfo("AppLovin", keys)));
		AdInfo adInfo = new AdInfo();
		if (System.getProperty("sdkKey") != null) {
			adInfo.setAdapterConfig("AppLovin", Map.of("sdkKey", System.getProperty("sdkKey")));
		}
		// Integer.getInteger gives 0 when height is unset or not a number, which keeps the default
		// 320x50 banner.
		adInfo.setBannerHeight(Integer.getInteger("height", 0));
		if (System.getProperty("rect") != null) {
			// Expects four comma-separated integers. For example, "0,0,300,50" becomes Rect(0, 0,
			// 300, 50), so the 320-wide banner is scaled into 300 pixels.
			int[] r = Arrays.stream(System.getProperty("rect").split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
			adInfo.setTargetRect(new Rect(r[0], r[1], r[2], r[3]));
		}
		if (System.getProperty("testDevices") != null) {
			AdMixer.setTestDeviceIds(Arrays.asList(System.getProperty("testDevices").split(",")));
		}

		// settle must run before the configuration is read, because the stub SDK returns null
		// until initialize has been called.
		adapter.initAdapter(activity, networks, adInfo);
		settle(0);
		AppLovinSdkInitializationConfiguration config = AppLovinSdk.getInstance(activity).getInitializationConfiguration();
		System.out.println("SDK initialized with key " + config.getSdkKey() + ", test devices " + config.getTestDeviceAdvertisingIds());

		// bool gives null for an unset property, so that consent field is left unwritten.
		adapter.applyPrivacy(new PrivacyConsent(bool("gdpr"), bool("ccpa")));
		System.out.println("privacy set: user consent " + AppLovinPrivacySettings.hasUserConsent(activity)
				+ ", do not sell " + AppLovinPrivacySettings.isDoNotSell(activity));

		System.out.println("banner load returned " + adapter.loadAd(activity, root));
		settle(0);
		View view = adapter.getView();
		if (view != null) {
			// With a target rect, getView returns a wrapper whose first child is the
			// AppLovinAdView; without one, it returns the ad view itself.
			View adView = view instanceof AppLovinAdView ? view : ((ViewGroup) view).getChildAt(0);
			System.out.println("banner view " + view.getClass().getSimpleName() + " " + view.getLayoutParams().width
					+ "x" + view.getLayoutParams().height + " px, ad scale " + adView.getScaleX());
			// The ad view has a child only once an ad arrived, so a failed load skips the click.
			if (((ViewGroup) adView).getChildCount() > 0) {
				System.out.println("clicking the banner");
				((ViewGroup) adView).getChildAt(0).performClick();
			}
		}

		System.out.println("interstitial load returned " + adapter.loadInterstitialAd(activity, root));
		settle(0);
		// Returns false when the interstitial load failed, for example while offline or with no
		// zone.
		boolean shown = adapter.show(activity);
		System.out.println("interstitial show returned " + shown);
		if (shown) {
			System.out.println("clicking the interstitial, then closing it");
			((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
			ShadowDialog.getLatestDialog().dismiss();
			settle(0);
		}
		// The first show used up the loaded ad, so this second show is expected to return false.
		System.out.println("second interstitial show returned " + adapter.show(activity));

		System.out.println("rewarded load returned " + adapter.loadRewardInterstitialAd(activity, root));
		settle(0);
		shown = adapter.show(activity);
		System.out.println("rewarded show returned " + shown);
		if (shown) {
			// The default is VIDEO_MS / 1000 = 15 seconds, the full video. For example, -Dwatch=7
			// closes the ad halfway, and no reward follows.
			long watch = Long.getLong("watch", AppLovinIncentivizedInterstitial.VIDEO_MS / 1000);
			System.out.println("watching the rewarded video for " + watch + " s, then closing it");
			settle(watch * 1000);
			ShadowDialog.getLatestDialog().dismiss();
			settle(0);
		}

		System.out.println("native load returned " + adapter.loadNativeAd(activity, root));

		adapter.closeAdapter();
		settle(0);
		// Reports whatever the close left at the start of the host's layout; with no children,
		// getChildAt gives null.
		ViewGroup left = (ViewGroup) root.getChildAt(0);
		System.out.println("closed: getView " + adapter.getView() + ", left in the host's layout: "
				+ (left == null ? "nothing" : left.getClass().getSimpleName() + " with " + left.getChildCount() + " child views"));
	}

	/**
	 * Returns null when the property is unset, and otherwise true only for "true".
	 */
	private static Boolean bool(String name) {
		return System.getProperty(name) == null ? null : Boolean.getBoolean(name);
	}

	/** Lets the host's executor finish, then runs the main looper for ms of clock time. */
	private static void settle(long ms) throws Exception {
		BaseCommand.getExecutor().submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
