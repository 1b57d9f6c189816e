/*
 * Stand-in for the AdMixer mediation host (not its real code): the base class that the host loads
 * adapters through, written from the adapter's calls alone.
 */
package com.mitetix.admixerssp.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.PrivacyConsent;
import com.mitetix.admixerssp.domain.model.AdNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseAdAdapter {

	/** The host's one listener: each fire... call hands it its event name, code and message. */
	public interface AdapterListener {
		void onAdapterEvent(String event, int code, String message);
	}

	protected String adformat;
	protected int isInterstitial;
	protected boolean hasAd;
	protected AdInfo adInfo;
	protected ArrayList<AdNetworkInfo> networkList;
	private AdapterListener listener;

	public abstract String getAdapterName();
	public abstract List<String> getRequiredKeys();
	public abstract String getAdapterVersion();
	public abstract void applyPrivacy(PrivacyConsent consent);
	public abstract boolean loadAd(Context context, RelativeLayout rootView);
	public abstract boolean loadInterstitialAd(Context context, RelativeLayout rootView);
	public abstract boolean loadRewardInterstitialAd(Context context, RelativeLayout rootView);
	public abstract boolean loadNativeAd(Context context, RelativeLayout rootView);
	public abstract View getView();
	public abstract JSONObject getAdData();

	public void setAdapterListener(AdapterListener listener) {
		this.listener = listener;
	}

	public void initAdapter(Context context, ArrayList<AdNetworkInfo> networkList, AdInfo adInfo) {
		this.networkList = networkList;
		this.adInfo = adInfo;
	}

	public boolean show(Activity activity) {
		return false;
	}

	public void closeAdapter() {
	}

	/** The value of key in the network entry named getAdapterName(), null when absent. */
	protected String getParsedKey(String key) {
		if (networkList == null) return null;
		for (AdNetworkInfo info : networkList) {
			if (getAdapterName().equals(info.getName())) {
				return info.getKeys().get(key);
			}
		}
		return null;
	}

	/** The banner height the host asked for, 0 when it asked for none. */
	protected int getHeight() {
		return adInfo != null ? adInfo.getBannerHeight() : 0;
	}

	protected boolean isActivityInvalid(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	private void fire(String event, int code, String message) {
		if (listener != null) listener.onAdapterEvent(event, code, message);
	}

	protected void fireOnAdReceived() { fire("onAdReceived", 0, null); }
	protected void fireOnAdReceiveAdFailed(int code, String message) { fire("onAdReceiveAdFailed", code, message); }
	protected void fireOnAdClick() { fire("onAdClick", 0, null); }
	protected void fireOnInterstitialAdShown() { fire("onInterstitialAdShown", 0, null); }
	protected void fireOnInterstitialAdClosed() { fire("onInterstitialAdClosed", 0, null); }
	protected void fireRewardComplete() { fire("onRewardComplete", 0, null); }
	protected void fireOnEarnedReward() { fire("onEarnedReward", 0, null); }
}
