/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

public enum AppLovinAdSize {
	BANNER, MREC, LEADER
}
