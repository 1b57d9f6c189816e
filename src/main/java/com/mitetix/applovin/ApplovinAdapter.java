/*
 * Connects the AppLovin SDK to the mediation base adapter for banner, interstitial and rewarded
 * ads, and reports results through the base class's fire callbacks. initAdapter resolves the zone
 * id and SDK key, then starts SDK initialization on the main thread. Each load method attaches
 * listeners and arms a seven-second load timeout. It then passes the real request to
 * runWhenAppLovinReady, which runs it at once if the process-wide ready flag is set, or holds it
 * until the init callback. Load callbacks cancel the timeout and either set hasAd or report a
 * mapped error code; once the timeout has fired, they report nothing. show consumes hasAd, and
 * closeAdapter cancels all pending main-thread work.
 */
package com.mitetix.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.PrivacyConsent;
import com.mitetix.admixerssp.common.command.BaseCommand;
import com.mitetix.admixerssp.domain.model.AdNetworkInfo;
import com.mitetix.admixerssp.mediation.BaseAdAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * AppLovin 광고 어댑터.
 *
 * <p>모든 광고의 load(startLoad)는 SDK 초기화 콜백이 호출된 이후에만 실행된다.
 * 초기화가 아직 끝나지 않았으면 pendingReadyAction에 저장해두었다가,
 * 초기화 완료 콜백에서 실행한다.
 */
@Keep
public class ApplovinAdapter extends BaseAdAdapter {
	private static final String TAG = "ApplovinAdapter";

	/**
	 * Used as the SDK key unless the adapter config for this network has an "sdkKey" entry.
	 */
	private static final String DEFAULT_SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";

	/** SDK 초기화 타임아웃. */
	private static final long INIT_TIMEOUT_MS = 3000L;

	/** 개별 광고 로드 타임아웃. */
	private static final long LOAD_TIMEOUT_MS = 7000L;

	/** SDK 초기화 완료 플래그 (전역 공유). */
	private static volatile boolean sAppLovinReady = false;

	/**
	 * Comes from the parsed "zone_id" key and serves as the zone for every format. If it is null,
	 * every load method fails at once with -2147483642.
	 */
	private String adunitId;

	/**
	 * Held weakly so the adapter does not keep the Activity alive. It is set only when initAdapter
	 * receives an Activity context.
	 */
	private WeakReference<Activity> activityRef;
	private AppLovinAdView adView;
	private AppLovinInterstitialAdDialog interstitialAd;
	private AppLovinIncentivizedInterstitial incentivizedInterstitial;

	/** 전면 광고 로드로 받은 광고를 show() 시점까지 유지. */
	private AppLovinAd loadedAd;

	/** 배너 미디에이션 시 광고 포맷을 유지하며 부모 뷰 크기에 맞춰 축소하는 래퍼. */
	private FrameLayout bannerWrapper;

	@Nullable
	private Context appContext;

	/**
	 * Bound to the main looper. Init timeout, load timeout and deferred load actions all run here,
	 * so closeAdapter can cancel all of them with a single call.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	@Nullable private Runnable loadTimeoutRunnable;
	/** Set when the load timeout fires, so a late SDK answer for that load is not reported. */
	private boolean isLoadTimedOut = false;
	/**
	 * Holds one deferred load per adapter instance. A second load before the SDK is ready replaces
	 * the first, so only the latest request runs.
	 */
	@Nullable private Runnable pendingReadyAction;
	/**
	 * Set only by the init timeout. It hides the success log, but it does not stop
	 * onAppLovinInitialized from running if init finishes late.
	 */
	private boolean isInitTimedOut = false;

	@NonNull
	@Override
	public String getAdapterName() {
		return "AppLovin";
	}

	@Override
	@NonNull
	public List<String> getRequiredKeys() {
		// Only "zone_id" is required. initAdapter reads it back through getParsedKey.
		List<String> keys = new ArrayList<>();
		keys.add("zone_id");
		return keys;
	}

	@NonNull
	@Override
	public String getAdapterVersion() {
		return BuildConfig.ADAPTER_VERSION;
	}

	@Override
	public void initAdapter(@NonNull Context context, @Nullable ArrayList<AdNetworkInfo> networkList, @Nullable AdInfo adInfo) {
		super.initAdapter(context, networkList, adInfo);
		// The application context outlives any Activity, and applyPrivacy relies on it. Before
		// initAdapter, appContext is null and applyPrivacy does nothing.
		appContext = context.getApplicationContext();
		if (context instanceof Activity) {
			activityRef = new WeakReference<>((Activity) context);
		}

		// A wrapper from an earlier banner load is detached from its parent, so re-initializing
		// does not leave a stale scaled banner on screen.
		if (bannerWrapper != null) {
			if (bannerWrapper.getParent() instanceof ViewGroup) {
				((ViewGroup) bannerWrapper.getParent()).removeView(bannerWrapper);
			}
			bannerWrapper = null;
		}

		adunitId = getParsedKey("zone_id");
		// The config lookup runs on the shared executor. All SDK calls are then posted back to the
		// main thread.
		BaseCommand.getExecutor().execute(() -> {
			String sdkKey = DEFAULT_SDK_KEY;
			// With no adInfo or no "sdkKey" entry, the default key is used. The value is cast to
			// String, so a non-string entry would throw a ClassCastException inside the executor
			// task.
			Map<String, ?> config = adInfo != null ? adInfo.getAdapterConfig(getAdapterName()) : null;
			if (config != null && config.containsKey("sdkKey")) {
				sdkKey = (String) config.get("sdkKey");
			}
			final String finalSdkKey = sdkKey;

			mainHandler.post(() -> {
				isInitTimedOut = false;
				// The timeout only logs and sets the flag. Loads stay parked until init calls
				// back; the per-load timeout is what reports failure to the caller.
				Runnable timeoutRunnable = () -> {
					isInitTimedOut = true;
					AdMixerLog.w(TAG, "AppLovin SDK init timed out after %d ms", INIT_TIMEOUT_MS);
				};
				mainHandler.postDelayed(timeoutRunnable, INIT_TIMEOUT_MS);

				List<String> testDeviceIds = AdMixer.getTestDeviceIds();
				try {
					// Test device advertising ids are passed only when the list is non-empty, and
					// only on this builder path. The fallback path below does not set them.
					AppLovinSdkInitializationConfiguration.Builder builder =
							AppLovinSdkInitializationConfiguration.builder(finalSdkKey);
					if (!testDeviceIds.isEmpty()) {
						builder.setTestDeviceAdvertisingIds(testDeviceIds);
					}
					AppLovinSdkInitializationConfiguration initConfig = builder.build();

					// Both init paths cancel the init timeout and then call onAppLovinInitialized,
					// which sets the shared ready flag and runs any parked load.
					AppLovinSdk.getInstance(context).initialize(initConfig, sdkConfiguration -> {
						mainHandler.removeCallbacks(timeoutRunnable);
						if (!isInitTimedOut) {
							AdMixerLog.d(TAG, "AppLovin SDK initialized");
						}
						onAppLovinInitialized();
					});
				} catch (NoSuchMethodError e) {
					// A NoSuchMethodError means the linked SDK lacks the one-argument builder. The
					// two-argument builder(key, context) is tried instead.
					try {
						AppLovinSdkInitializationConfiguration initConfig =
								AppLovinSdkInitializationConfiguration
										.builder(finalSdkKey, context)
										.build();
						AppLovinSdk.getInstance(context).initialize(initConfig, sdkConfiguration -> {
							mainHandler.removeCallbacks(timeoutRunnable);
							if (!isInitTimedOut) {
								AdMixerLog.d(TAG, "AppLovin SDK initialized (12.x compat)");
							}
							onAppLovinInitialized();
						});
					} catch (Exception ex) {
						// If the fallback also throws, the SDK is never marked ready. Parked loads
						// then end through their own load timeout.
						mainHandler.removeCallbacks(timeoutRunnable);
						AdMixerLog.e(TAG, "AppLovin SDK init failed: %s", ex.getMessage());
					}
				}
			});
		});
	}

	/**
	 * 동의 변경 시 호출되며, SDK의 AppLovinPrivacySettings에 동의/DNT 상태를 반영한다.
	 */
	@Override
	public void applyPrivacy(@NonNull PrivacyConsent consent) {
		// Boolean.TRUE.equals turns a null consent value into false. Each setting is written only
		// when the consent object says it holds a value. Any Throwable from the SDK is logged, not
		// rethrown.
		Context ctx = appContext;
		if (ctx == null) return;
		try {
			if (consent.hasGdprConsent()) {
				AppLovinPrivacySettings.setHasUserConsent(Boolean.TRUE.equals(consent.getGdprConsent()), ctx);
			}
			if (consent.hasCcpaDoNotSell()) {
				AppLovinPrivacySettings.setDoNotSell(Boolean.TRUE.equals(consent.getCcpaDoNotSell()), ctx);
			}
		} catch (Throwable t) {
			AdMixerLog.w(TAG, "applyPrivacy failed: %s", t.getMessage());
		}
	}

	@Override
	public void closeAdapter() {
		super.closeAdapter();
		// A null token removes every callback and message on the main handler: both timeouts and
		// any posted pending load.
		mainHandler.removeCallbacksAndMessages(null);
		loadTimeoutRunnable = null;
		pendingReadyAction = null;

		// Listeners are detached before destroy so that late SDK callbacks cannot reach a
		// torn-down adapter.
		if (adView != null) {
			adView.setAdLoadListener(null);
			adView.setAdDisplayListener(null);
			adView.setAdClickListener(null);
			adView.destroy();
			adView = null;
		}
		if (bannerWrapper != null) {
			if (bannerWrapper.getParent() instanceof ViewGroup) {
				((ViewGroup) bannerWrapper.getParent()).removeView(bannerWrapper);
			}
			bannerWrapper = null;
		}
		if (interstitialAd != null) {
			interstitialAd.setAdDisplayListener(null);
			interstitialAd.setAdClickListener(null);
			interstitialAd.setAdVideoPlaybackListener(null);
			interstitialAd = null;
		}
		if (activityRef != null) {
			activityRef.clear();
			activityRef = null;
		}
		incentivizedInterstitial = null;
		loadedAd = null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public boolean loadAd(@NonNull Context context, @NonNull RelativeLayout rootView) {
		// Fails synchronously and returns false without touching the view tree.
		if (adunitId == null) {
			fireOnAdReceiveAdFailed(-2147483642, "AppLovin banner: zone_id is null");
			return false;
		}
		adformat = "banner";
		isInterstitial = 0;

		// Turning off clipping lets a scaled ad view draw outside its parent's bounds.
		rootView.setClipChildren(false);
		rootView.setClipToPadding(false);

		// A banner from an earlier load is detached and destroyed first. Exceptions from destroy
		// are ignored so the new load can go on.
		if (adView != null) {
			adView.setAdLoadListener(null);
			adView.setAdDisplayListener(null);
			adView.setAdClickListener(null);
			try {
				adView.destroy();
			} catch (Exception ignored) {
			}
		}

		// Default is 320x50 dp. Known heights pick a format: 250 gives 300x250 MREC, and 90 gives
		// 728x90 LEADER. Heights 480 and 100 keep the BANNER size with width 320. Any other
		// positive height keeps width 320 and uses that height.
		int adWidthDp = 320;
		int adHeightDp = 50;
		AppLovinAdSize adSize = AppLovinAdSize.BANNER;

		int reqHeight = getHeight();
		if (reqHeight == 250) {
			adSize = AppLovinAdSize.MREC;
			adWidthDp = 300;
			adHeightDp = 250;
		} else if (reqHeight == 90) {
			adSize = AppLovinAdSize.LEADER;
			adWidthDp = 728;
			adHeightDp = 90;
		} else if (reqHeight == 480) {
			adWidthDp = 320;
			adHeightDp = 480;
		} else if (reqHeight == 100) {
			adWidthDp = 320;
			adHeightDp = 100;
		} else if (reqHeight > 0) {
			adHeightDp = reqHeight;
		}

		adView = new AppLovinAdView(adSize, adunitId, context);

		int width = AppLovinSdkUtils.dpToPx(context, adWidthDp);
		int height = AppLovinSdkUtils.dpToPx(context, adHeightDp);

		rootView.removeAllViews();
		Rect targetRect = (adInfo != null) ? adInfo.getTargetRect() : null;
		// With a valid target rect, the ad keeps its native dp size and is scaled uniformly to
		// fit. For example, a 640x100 px ad in a 300x50 px rect gives scaleW 0.46875 and scaleH
		// 0.5. The smaller value, 0.46875, is used, so the wrapper becomes 300x46 px.
		if (targetRect != null && targetRect.width() > 0 && targetRect.height() > 0) {
			float scaleW = (float) targetRect.width() / width;
			float scaleH = (float) targetRect.height() / height;
			float scale = Math.min(scaleW, scaleH);

			// The wrapper takes the scaled size for layout, while the ad view inside keeps its
			// full pixel size and is shrunk visually with setScale.
			bannerWrapper = new FrameLayout(context);
			RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
					(int) (width * scale),
					(int) (height * scale)
			);
			bannerWrapper.setLayoutParams(wrapperParams);
			wrapperParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
					width,
					height,
					android.view.Gravity.CENTER
			);
			bannerWrapper.addView(adView, adViewParams);

			adView.setScaleX(scale);
			adView.setScaleY(scale);
			rootView.addView(bannerWrapper);
		} else {
			// Without a usable target rect, the ad view is added unscaled, at its dp size and
			// centered horizontally.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rootView.addView(adView, params);
		}

		// Listeners hold only a weak reference, so SDK-held callbacks do not keep the adapter
		// alive. Each callback returns early once it has been collected.
		final WeakReference<ApplovinAdapter> adapterRef = new WeakReference<>(this);
		adView.setAdLoadListener(new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter == null || adapter.adView == null || adapter.isLoadTimedOut) return;

				if (ad != null) {
					AdMixerLog.d(TAG, "AppLovin banner ad received — type=" + ad.getType());
				}
				adapter.cancelLoadTimeout();

				// The child-count check is posted to the view's queue so it runs after the
				// received callback returns and the view has had a chance to attach content.
				adapter.adView.post(() -> {
					ApplovinAdapter self = adapterRef.get();
					if (self == null || self.adView == null) return;

					// 로드 콜백은 왔지만 실제 렌더링된 자식 뷰가 없으면 실패로 처리
					if (self.adView.getChildCount() == 0) {
						// An empty view counts as a failure with the same code as AppLovin's 204.
						// The view is destroyed and cleared, so getView then falls back to the
						// wrapper or null.
						AdMixerLog.w(TAG, "Banner loaded but child count is 0 (White Screen).");
						self.fireOnAdReceiveAdFailed(-2147483640, "AppLovin: Ad content is empty");
						self.adView.setAdLoadListener(null);
						self.adView.destroy();
						self.adView = null;
						return;
					}

					self.handleAdLoaded();
				});
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter == null || adapter.isLoadTimedOut) return;
				adapter.cancelLoadTimeout();
				// The raw AppLovin code goes through mapErrorCode, and the raw code is kept in the
				// message.
				adapter.fireOnAdReceiveAdFailed(adapter.mapErrorCode(errorCode), "AppLovin error: " + errorCode);
			}
		});

		adView.setAdClickListener(ad -> {
			ApplovinAdapter adapter = adapterRef.get();
			if (adapter != null) {
				adapter.fireOnAdClick();
			}
		});

		// The timeout is armed before the load is run or parked, so it also covers time spent
		// waiting for SDK init.
		scheduleLoadTimeout("banner");
		// By the time the deferred action runs, a newer load or closeAdapter may have replaced or
		// cleared adView, so it is read again through the weak reference.
		runWhenAppLovinReady(context, () -> {
			ApplovinAdapter adapter = adapterRef.get();
			if (adapter == null || adapter.adView == null) return;
			adapter.adView.loadNextAd();
		});
		return true;
	}

	@Override
	public boolean loadInterstitialAd(@NonNull Context context, @NonNull RelativeLayout rootView) {
		if (adunitId == null) {
			fireOnAdReceiveAdFailed(-2147483642, "AppLovin interstitial: zone_id is null");
			return false;
		}
		adformat = "interstitial";
		isInterstitial = 1;

		// Listeners on the old dialog are cleared so they cannot fire for the previous ad.
		if (interstitialAd != null) {
			interstitialAd.setAdDisplayListener(null);
			interstitialAd.setAdClickListener(null);
			interstitialAd.setAdVideoPlaybackListener(null);
			interstitialAd = null;
		}

		// The dialog is only used for display. The ad itself is loaded separately by zone and kept
		// in loadedAd for show.
		interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);

		final WeakReference<ApplovinAdapter> adapterRef = new WeakReference<>(this);

		interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd ad) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter != null) {
					AdMixerLog.d(TAG, "Interstitial displayed");
					adapter.fireOnInterstitialAdShown();
				}
			}

			@Override
			public void adHidden(AppLovinAd ad) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter != null) {
					adapter.fireOnInterstitialAdClosed();
				}
			}
		});

		interstitialAd.setAdClickListener(ad -> {
			ApplovinAdapter adapter = adapterRef.get();
			if (adapter != null) {
				adapter.fireOnAdClick();
			}
		});

		// The zone id is captured now, so the deferred load uses the value from this call even if
		// adunitId changes later.
		final String zoneId = adunitId;
		scheduleLoadTimeout("interstitial");
		runWhenAppLovinReady(context, () -> AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter != null && !adapter.isLoadTimedOut) {
					adapter.cancelLoadTimeout();
					adapter.loadedAd = ad;
					adapter.handleAdLoaded();
				}
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				ApplovinAdapter adapter = adapterRef.get();
				if (adapter != null && !adapter.isLoadTimedOut) {
					adapter.cancelLoadTimeout();
					adapter.fireOnAdReceiveAdFailed(
							adapter.mapErrorCode(errorCode),
							AppLovinErrorMessages.getErrorMessage(errorCode)
					);
				}
			}
		}));
		return true;
	}

	@Override
	public boolean loadRewardInterstitialAd(@NonNull Context context, @NonNull RelativeLayout rootView) {
		if (adunitId == null) {
			fireOnAdReceiveAdFailed(-2147483642, "AppLovin reward: zone_id is null");
			return false;
		}
		adformat = "reward";
		isInterstitial = 1;

		// The rewarded object is created before SDK init. Only its preload is deferred until the
		// SDK is ready.
		incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(
				adunitId,
				AppLovinSdk.getInstance(context)
		);
		// An interstitial kept from an earlier load would otherwise take show's interstitial path.
		loadedAd = null;

		final WeakReference<ApplovinAdapter> adapterRef = new WeakReference<>(this);
		scheduleLoadTimeout("reward");
		runWhenAppLovinReady(context, () -> {
			ApplovinAdapter adapter = adapterRef.get();
			if (adapter == null || adapter.incentivizedInterstitial == null) return;
			adapter.incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd ad) {
					ApplovinAdapter current = adapterRef.get();
					if (current != null && !current.isLoadTimedOut) {
						current.cancelLoadTimeout();
						current.handleAdLoaded();
					}
				}

				@Override
				public void failedToReceiveAd(int errorCode) {
					ApplovinAdapter current = adapterRef.get();
					if (current != null && !current.isLoadTimedOut) {
						current.cancelLoadTimeout();
						current.fireOnAdReceiveAdFailed(
								current.mapErrorCode(errorCode),
								AppLovinErrorMessages.getErrorMessage(errorCode)
						);
					}
				}
			});
		});
		return true;
	}

	@Override
	public boolean loadNativeAd(@NonNull Context context, @NonNull RelativeLayout rootView) {
		fireOnAdReceiveAdFailed(-2147483642, "AppLovin does not support native ads");
		return false;
	}

	@Nullable
	@Override
	public View getView() {
		// When a wrapper exists it is the view placed in the root layout, so it is returned
		// instead of the inner ad view.
		return bannerWrapper != null ? bannerWrapper : adView;
	}

	@Nullable
	@Override
	public JSONObject getAdData() {
		// No ad payload is exposed for any format.
		return null;
	}

	@Override
	public boolean show(@NonNull Activity activity) {
		super.show(activity);
		// Fails when no load has succeeded since the last show, or when the Activity cannot
		// display. hasAd is cleared before display, so each successful load allows only one show.
		if (!hasAd || isActivityInvalid(activity)) {
			return false;
		}
		hasAd = false;
		// The interstitial path is taken when both the dialog and a loaded ad are present.
		// Otherwise a prepared rewarded object is shown.
		if (interstitialAd != null && loadedAd != null) {
			interstitialAd.showAndRender(loadedAd);
			return true;
		} else if (incentivizedInterstitial != null) {
			// The reward-verification callbacks below are left empty. The reward is granted only
			// from the playback-ended callback.
			final WeakReference<ApplovinAdapter> adapterRef = new WeakReference<>(this);
			incentivizedInterstitial.show(activity,
					new AppLovinAdRewardListener() {
						@Override
						public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
						}

						@Override
						public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
						}

						@Override
						public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
						}

						@Override
						public void validationRequestFailed(AppLovinAd ad, int errorCode) {
						}
					},
					new AppLovinAdVideoPlaybackListener() {
						@Override
						public void videoPlaybackBegan(AppLovinAd ad) {
						}

						@Override
						public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
							ApplovinAdapter adapter = adapterRef.get();
							// The reward is granted only when the video was fully watched. A
							// partial view reports show and close but no reward.
							if (adapter != null && fullyWatched) {
								adapter.fireRewardComplete();
								adapter.fireOnEarnedReward();
							}
						}
					},
					new AppLovinAdDisplayListener() {
						@Override
						public void adDisplayed(AppLovinAd ad) {
							ApplovinAdapter adapter = adapterRef.get();
							if (adapter != null) {
								adapter.fireOnInterstitialAdShown();
							}
						}

						@Override
						public void adHidden(AppLovinAd ad) {
							ApplovinAdapter adapter = adapterRef.get();
							if (adapter != null) {
								adapter.fireOnInterstitialAdClosed();
							}
						}
					},
					ad -> {
						ApplovinAdapter adapter = adapterRef.get();
						if (adapter != null) {
							adapter.fireOnAdClick();
						}
					}
			);
			return true;
		}
		return false;
	}

	private void handleAdLoaded() {
		// hasAd is set before the success callback, so a show call made from inside that callback
		// passes the hasAd check.
		hasAd = true;
		fireOnAdReceived();
	}

	/** AppLovin 에러코드를 AdMixer 에러코드로 매핑. */
	private int mapErrorCode(int appLovinCode) {
		// 204 maps to the same code used for empty banner content. -1009 and -1001 share the
		// load-timeout code. -1 and -1000 map to -2147483638. Every other code falls back to
		// -2147483642, the same code used for a missing zone id.
		switch (appLovinCode) {
			case 204:
				return -2147483640;
			case -1009:
			case -1001:
				return -2147483637;
			case -1:
			case -1000:
				return -2147483638;
			default:
				return -2147483642;
		}
	}

	/** SDK 초기화 완료 시 호출. 대기 중이던 load를 실행. */
	private void onAppLovinInitialized() {
		// The flag is static, so once any instance finishes init, later loads on every instance
		// run at once instead of being parked.
		sAppLovinReady = true;
		// The field is cleared before posting, so the action runs at most once. Posting it keeps
		// it off the SDK's callback stack.
		Runnable action = pendingReadyAction;
		pendingReadyAction = null;
		if (action != null) {
			mainHandler.post(action);
		}
	}

	/** SDK 초기화가 완료되었으면 즉시 실행, 아니면 대기열에 저장. */
	private void runWhenAppLovinReady(@NonNull Context context, @NonNull Runnable action) {
		// When the SDK is ready, the action runs synchronously on the caller's thread. Otherwise
		// it replaces any action already parked on this instance.
		if (sAppLovinReady) {
			action.run();
		} else {
			pendingReadyAction = action;
		}
	}

	/** 광고 로드 타임아웃 예약. 기존 타임아웃이 있으면 취소 후 재예약. */
	private void scheduleLoadTimeout(@NonNull String format) {
		// Any earlier timeout is cancelled first, so only one load timeout is active per adapter.
		// After 7000 ms it reports failure with the same code that mapErrorCode uses for -1009 and
		// -1001.
		cancelLoadTimeout();
		isLoadTimedOut = false;
		loadTimeoutRunnable = () -> {
			isLoadTimedOut = true;
			AdMixerLog.w(TAG, "AppLovin %s load timed out after %d ms", format, LOAD_TIMEOUT_MS);
			fireOnAdReceiveAdFailed(-2147483637, "AppLovin " + format + " load timeout");
		};
		mainHandler.postDelayed(loadTimeoutRunnable, LOAD_TIMEOUT_MS);
	}

	private void cancelLoadTimeout() {
		// The field is cleared after removal, so repeated calls and calls after the timeout has
		// fired do nothing.
		if (loadTimeoutRunnable != null) {
			mainHandler.removeCallbacks(loadTimeoutRunnable);
			loadTimeoutRunnable = null;
		}
	}
}
