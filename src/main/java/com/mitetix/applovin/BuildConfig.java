package com.mitetix.applovin;

/**
 * AppLovin 어댑터 런타임 버전 정보.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String LIBRARY_PACKAGE_NAME = "com.mitetix.applovin";
	public static final String BUILD_TYPE = "release";
	public static final String ADAPTER_VERSION = "2.0.0";
}
