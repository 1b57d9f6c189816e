/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
	private final String sdkKey;
	private final List<String> testDeviceAdvertisingIds;

	private AppLovinSdkInitializationConfiguration(String sdkKey, List<String> testDeviceAdvertisingIds) {
		this.sdkKey = sdkKey;
		this.testDeviceAdvertisingIds = testDeviceAdvertisingIds;
	}

	public static Builder builder(String sdkKey) {
		return new Builder(sdkKey);
	}

	public static Builder builder(String sdkKey, Context context) {
		return new Builder(sdkKey);
	}

	public String getSdkKey() {
		return sdkKey;
	}

	public List<String> getTestDeviceAdvertisingIds() {
		return testDeviceAdvertisingIds;
	}

	/**
	 * This stub's builder takes only test device IDs, whereas the AppLovin SDK's builder also
	 * takes settings such as the mediation provider.
	 */
	public static final class Builder {
		private final String sdkKey;
		private List<String> testDeviceAdvertisingIds = new ArrayList<>();

		private Builder(String sdkKey) {
			this.sdkKey = sdkKey;
		}

		public Builder setTestDeviceAdvertisingIds(List<String> ids) {
			testDeviceAdvertisingIds = new ArrayList<>(ids);
			return this;
		}

		public AppLovinSdkInitializationConfiguration build() {
			return new AppLovinSdkInitializationConfiguration(sdkKey, testDeviceAdvertisingIds);
		}
	}
}
