/*
 * Drives a real ApplovinAdapter through the host's calls in Robolectric, against stub AppLovin SDK
 * classes, and checks the callbacks it reports and the views and dialogs it leaves. Each test
 * builds an adapter with adapter(), which records every listener call as a string. Time moves with
 * settle(), which first waits on the host's shared executor, where SDK init runs, and then idles
 * the main looper, where the stub SDK posts its answers. A load made before init finishes is
 * parked until init completes. holdExecutor() stops init from running, so tests can cover parked
 * loads, closing and timeouts.
 */
package com.mitetix.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdapterTest {
	/**
	 * Filled by the listener set in adapter(); tests compare the whole list, so both the order and
	 * the count of callbacks matter.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Shared by every adapter a test builds, so calling setBannerHeight or setTargetRect before a
	 * load changes what that load sees.
	 */
	private final AdInfo adInfo = new AdInfo();
	private Activity activity;
	private RelativeLayout root;

	@Before
	public void setUp() throws Exception {
		// The ready flag is static: each test starts before any SDK init.
		Field ready = ApplovinAdapter.class.getDeclaredField("sAppLovinReady");
		ready.setAccessible(true);
		ready.set(null, false);
		// Test device IDs are global, so they are cleared here; otherwise one test's IDs would
		// reach the next test's SDK configuration.
		AdMixer.setTestDeviceIds(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RelativeLayout(activity);
		activity.setContentView(root);
	}

	@After
	public void drainExecutor() throws Exception {
		// Nothing from this test's init may reach the next test's main looper.
		BaseCommand.getExecutor().submit(() -> { }).get();
	}

	private ApplovinAdapter adapter(String zone) {
		ApplovinAdapter adapter = new ApplovinAdapter();
		// A call with code 0 is recorded as its bare event name, and any other call as "event code
		// message", the form the failure assertions spell out.
		adapter.setAdapterListener((event, code, message) -> events.add(code == 0 ? event : event + " " + code + " " + message));
		// A null zone leaves out the zone_id key entirely, which is the case
		// everyLoadFailsAtOnceWithoutAZoneId covers.
		Map<String, String> keys = zone == null ? Map.of() : Map.of("zone_id", zone);
		adapter.initAdapter(activity, new ArrayList<>(List.of(new AdNetworkInfo("AppLovin", keys))), adInfo);
		return adapter;
	}

	private ApplovinAdapter ready(String zone) throws Exception {
		ApplovinAdapter adapter = adapter(zone);
		// Draining init here means later loads go straight to the SDK instead of being parked.
		settle(0);
		return adapter;
	}

	private static void settle(long ms) throws Exception {
		// get() returns once the executor has run this empty task; idleFor then moves the looper
		// clock forward by ms and runs whatever has become due, such as SDK answers or timeouts.
		BaseCommand.getExecutor().submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Holds the host's executor, and so the SDK's init, until the latch is counted down. */
	private static CountDownLatch holdExecutor() {
		CountDownLatch gate = new CountDownLatch(1);
		// Occupies the executor with a task that blocks on the latch. Every test that calls this
		// must count the latch down, or drainExecutor waits forever after the test.
		BaseCommand.getExecutor().execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException ignored) {
			}
		});
		return gate;
	}

	private static void closeLatestDialog() throws Exception {
		// Dismissing runs the dialog's dismiss listener, which is what closes the ad; settle then
		// runs anything that was posted.
		ShadowDialog.getLatestDialog().dismiss();
		settle(0);
	}

	@Test
	public void registersItsNameVersionAndRequiredKeys() {
		ApplovinAdapter adapter = new ApplovinAdapter();
		assertEquals("AppLovin", adapter.getAdapterName());
		assertEquals(BuildConfig.ADAPTER_VERSION, adapter.getAdapterVersion());
		assertEquals(List.of("zone_id"), adapter.getRequiredKeys());
	}

	@Test
	public void initPassesKeyAndTestDevicesAndRunsTheLoadParkedBeforeIt() throws Exception {
		// Set before init so that the IDs are passed into the SDK configuration.
		AdMixer.setTestDeviceIds(List.of("device-1"));
		adInfo.setAdapterConfig("AppLovin", Map.of("sdkKey", "key-1"));
		ApplovinAdapter adapter = adapter("zone-1");
		// This load comes before any settle, so it is parked while init is pending; it still ends
		// in exactly one onAdReceived.
		assertTrue(adapter.loadInterstitialAd(activity, root));
		settle(0);
		AppLovinSdkInitializationConfiguration config = AppLovinSdk.getInstance(activity).getInitializationConfiguration();
		assertEquals("key-1", config.getSdkKey());
		assertEquals(List.of("device-1"), config.getTestDeviceAdvertisingIds());
		assertEquals(List.of("onAdReceived"), events);

		// With null networks and null ad info, init still completes and falls back to the
		// placeholder key checked below.
		new ApplovinAdapter().initAdapter(activity, null, null);
		settle(0);
		assertEquals("YOUR_APPLOVIN_SDK_KEY", AppLovinSdk.getInstance(activity).getInitializationConfiguration().getSdkKey());
	}

	@Test
	public void privacyWritesOnlyWhatTheConsentHoldsAndNothingBeforeInit() {
		ApplovinAdapter adapter = new ApplovinAdapter();
		// Applied before initAdapter, so both values must stay unset (null).
		adapter.applyPrivacy(new PrivacyConsent(true, true));
		assertNull(AppLovinPrivacySettings.hasUserConsent(activity));
		assertNull(AppLovinPrivacySettings.isDoNotSell(activity));

		adapter.initAdapter(activity, null, null);
		// A null field in the consent writes nothing. (true, null) sets consent only; (null,
		// false) then sets do-not-sell, and the earlier consent stays true.
		adapter.applyPrivacy(new PrivacyConsent(true, null));
		assertEquals(true, AppLovinPrivacySettings.hasUserConsent(activity));
		assertNull(AppLovinPrivacySettings.isDoNotSell(activity));
		adapter.applyPrivacy(new PrivacyConsent(null, false));
		assertEquals(true, AppLovinPrivacySettings.hasUserConsent(activity));
		assertEquals(false, AppLovinPrivacySettings.isDoNotSell(activity));
	}

	@Test
	public void bannerShowsCentredAndReportsItsClick() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		assertTrue(adapter.loadAd(activity, root));
		settle(0);
		AppLovinAdView view = (AppLovinAdView) adapter.getView();
		assertSame(root, view.getParent());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// With no requested height, the banner is 320 by 50, added to root and centred
		// horizontally.
		assertEquals(320, params.width);
		assertEquals(50, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
		view.getChildAt(0).performClick();
		assertEquals(List.of("onAdReceived", "onAdClick"), events);
	}

	@Test
	public void bannerSizeFollowsTheRequestedHeight() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		// Each row is {requested height, expected width, expected height}. 90 gives 728x90 and 250
		// gives 300x250, while 480, 100 and 120 each give width 320 with the requested height.
		int[][] heightWidthHeight = {{90, 728, 90}, {250, 300, 250}, {480, 320, 480}, {100, 320, 100}, {120, 320, 120}};
		for (int[] expected : heightWidthHeight) {
			adInfo.setBannerHeight(expected[0]);
			adapter.loadAd(activity, root);
			ViewGroup.LayoutParams params = adapter.getView().getLayoutParams();
			assertEquals("height " + expected[0], expected[1], params.width);
			assertEquals("height " + expected[0], expected[2], params.height);
		}
	}

	@Test
	public void bannerIsScaledIntoTheTargetRectInsideAWrapper() throws Exception {
		// With a 300x50 target, the 320-wide ad is scaled by 300/320 = 0.9375. The wrapper is
		// therefore 300 wide and 50 * 0.9375 = 46.875 high, kept as 46.
		adInfo.setTargetRect(new Rect(0, 0, 300, 50));
		ApplovinAdapter adapter = ready("zone-1");
		adapter.loadAd(activity, root);
		View wrapper = adapter.getView();
		assertTrue(wrapper instanceof FrameLayout);
		assertSame(root, wrapper.getParent());
		assertEquals(300, wrapper.getLayoutParams().width);
		assertEquals(46, wrapper.getLayoutParams().height);
		// Inside the wrapper the ad view keeps its own 320 width; the scale alone makes it fit.
		View adView = ((ViewGroup) wrapper).getChildAt(0);
		assertEquals(320, adView.getLayoutParams().width);
		assertEquals(0.9375f, adView.getScaleX(), 0.0001f);
	}

	@Test
	public void bannerWithNoContentFails() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		// This layout is not set as content yet, so the banner added to it is not attached to any
		// window.
		RelativeLayout detached = new RelativeLayout(activity);
		adapter.loadAd(activity, detached);
		settle(0);
		// The content check waits in the view's queue until the layout is attached.
		((ViewGroup) adapter.getView()).removeAllViews();
		// Attaching the layout runs the queued check after the content was removed, so the load
		// fails and the adapter drops its view.
		activity.setContentView(detached);
		settle(0);
		assertEquals(List.of("onAdReceiveAdFailed -2147483640 AppLovin: Ad content is empty"), events);
		assertNull(adapter.getView());
	}

	@Test
	public void interstitialShowsOncePerLoadAndNotOnAnInvalidActivity() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		assertTrue(adapter.loadInterstitialAd(activity, root));
		settle(0);
		// The activity is finished before show, so show must refuse it and keep the loaded ad for
		// the valid activity.
		Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
		finishing.finish();
		assertFalse(adapter.show(finishing));
		assertTrue(adapter.show(activity));
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		closeLatestDialog();
		// The first show used up the ad, so without a new load show returns false and reports
		// nothing.
		assertFalse(adapter.show(activity));
		assertEquals(List.of("onAdReceived", "onInterstitialAdShown", "onAdClick", "onInterstitialAdClosed"), events);
	}

	@Test
	public void rewardedVideoWatchedToItsEndEarnsTheReward() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		// As in the host, an interstitial loaded earlier on the same adapter.
		adapter.loadInterstitialAd(activity, root);
		settle(0);
		assertTrue(adapter.loadRewardInterstitialAd(activity, root));
		settle(0);
		// Clears the load callbacks so that only the show's events are compared.
		events.clear();
		assertTrue(adapter.show(activity));
		// Runs the clock to the end of the video, where the stub reports a full watch.
		settle(AppLovinIncentivizedInterstitial.VIDEO_MS);
		closeLatestDialog();
		assertEquals(List.of("onInterstitialAdShown", "onRewardComplete", "onEarnedReward", "onInterstitialAdClosed"), events);
	}

	@Test
	public void rewardedVideoClosedBeforeItsEndEarnsNothing() throws Exception {
		ApplovinAdapter adapter = ready("zone-1");
		adapter.loadRewardInterstitialAd(activity, root);
		settle(0);
		adapter.show(activity);
		// Half the video is watched and then the ad is closed; this partial watch must give no
		// reward.
		settle(AppLovinIncentivizedInterstitial.VIDEO_MS / 2);
		closeLatestDialog();
		// Runs past the point where the video would have ended, to check that no late callback
		// appears.
		settle(AppLovinIncentivizedInterstitial.VIDEO_MS);
		assertEquals(List.of("onAdReceived", "onInterstitialAdShown", "onInterstitialAdClosed"), events);
	}

	@Test
	public void nativeAdsFailAtOnce() {
		assertFalse(adapter("zone-1").loadNativeAd(activity, root));
		assertEquals(List.of("onAdReceiveAdFailed -2147483642 AppLovin does not support native ads"), events);
	}

	@Test
	public void closeCancelsTheParkedLoadAndTakesTheBannerOffScreen() throws Exception {
		adInfo.setTargetRect(new Rect(0, 0, 300, 50));
		// Init is held, so both loads below are still parked when closeAdapter runs.
		CountDownLatch gate = holdExecutor();
		ApplovinAdapter adapter = adapter("zone-1");
		assertTrue(adapter.loadAd(activity, root));
		assertTrue(adapter.loadInterstitialAd(activity, root));
		adapter.closeAdapter();
		gate.countDown();
		// 8000 ms is past the 7000 ms load timeout, so the empty list shows that neither the
		// parked loads nor their timeouts report anything.
		settle(8000);
		assertEquals(List.of(), events);
		// The wrapper created for the target rect must also be removed from root.
		assertEquals(0, root.getChildCount());
		assertNull(adapter.getView());
	}

	@Test
	public void errorMessagesForListedAndUnlistedCodes() {
		assertEquals("The device had no network connectivity at the time of an ad request.", AppLovinErrorMessages.getErrorMessage(-1009));
		// A code that is not listed falls back to a message that carries the code itself.
		assertEquals("Unknown error code: 5", AppLovinErrorMessages.getErrorMessage(5));
	}

	@Test
	public void everyLoadFailsAtOnceWithoutAZoneId() throws Exception {
		ApplovinAdapter adapter = ready(null);
		// With no zone_id, each load returns false at once, with no settle, and its message names
		// the ad type.
		assertFalse(adapter.loadAd(activity, root));
		assertFalse(adapter.loadInterstitialAd(activity, root));
		assertFalse(adapter.loadRewardInterstitialAd(activity, root));
		assertEquals(List.of(
				"onAdReceiveAdFailed -2147483642 AppLovin banner: zone_id is null",
				"onAdReceiveAdFailed -2147483642 AppLovin interstitial: zone_id is null",
				"onAdReceiveAdFailed -2147483642 AppLovin reward: zone_id is null"), events);
	}

	@Test
	public void offlineLoadsFailWithTheMappedCode() throws Exception {
		// With no active network, the stub ad service answers every load with -1009.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ApplovinAdapter adapter = ready("zone-1");
		adapter.loadAd(activity, root);
		settle(0);
		adapter.loadInterstitialAd(activity, root);
		settle(0);
		adapter.loadRewardInterstitialAd(activity, root);
		settle(0);
		String offline = AppLovinErrorMessages.getErrorMessage(-1009);
		// The banner failure carries the raw code in its message, while the interstitial and
		// rewarded failures carry the mapped text.
		assertEquals(List.of(
				"onAdReceiveAdFailed -2147483637 AppLovin error: -1009",
				"onAdReceiveAdFailed -2147483637 " + offline,
				"onAdReceiveAdFailed -2147483637 " + offline), events);
	}

	@Test
	public void loadWithNoAnswerFailsAfterSevenSeconds() throws Exception {
		// Init is held, so the rewarded load is parked and no answer can arrive yet.
		CountDownLatch gate = holdExecutor();
		ApplovinAdapter adapter = adapter("zone-1");
		adapter.loadRewardInterstitialAd(activity, root);
		// At 6999 ms nothing has been reported; one more millisecond reaches the 7000 ms timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6999));
		assertEquals(List.of(), events);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		gate.countDown();
		// The SDK answers late: the request has already failed, so no success follows.
		settle(0);
		assertEquals(List.of("onAdReceiveAdFailed -2147483637 AppLovin reward load timeout"), events);
		// A load that timed out leaves nothing to show, even though the SDK answered afterwards.
		assertFalse(adapter.show(activity));
	}
}
