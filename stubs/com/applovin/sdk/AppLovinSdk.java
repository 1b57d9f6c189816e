/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** One SDK per app: it keeps the configuration it was initialized with. */
public final class AppLovinSdk {

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private static AppLovinSdk instance;

	private final Context appContext;
	private final AppLovinAdService adService;
	private AppLovinSdkInitializationConfiguration configuration;

	private AppLovinSdk(Context appContext) {
		this.appContext = appContext;
		this.adService = new AppLovinAdService(appContext);
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			instance = new AppLovinSdk(appContext);
		}
		return instance;
	}

	public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
		this.configuration = configuration;
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}

	/** Null until initialize. */
	public AppLovinSdkInitializationConfiguration getInitializationConfiguration() {
		return configuration;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
