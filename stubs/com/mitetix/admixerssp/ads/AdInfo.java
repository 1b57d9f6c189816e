/*
 * Stand-in for the AdMixer mediation host (not its real code): the ad request the host hands an
 * adapter, with only what the adapter reads.
 */
package com.mitetix.admixerssp.ads;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class AdInfo {
	private final Map<String, Map<String, ?>> adapterConfigs = new HashMap<>();
	private Rect targetRect;
	private int bannerHeight;

	/** The config map of the adapter named name, null when the host has none. */
	public Map<String, ?> getAdapterConfig(String name) {
		return adapterConfigs.get(name);
	}

	public void setAdapterConfig(String name, Map<String, ?> config) {
		adapterConfigs.put(name, config);
	}

	public Rect getTargetRect() {
		return targetRect;
	}

	public void setTargetRect(Rect targetRect) {
		this.targetRect = targetRect;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}
}
