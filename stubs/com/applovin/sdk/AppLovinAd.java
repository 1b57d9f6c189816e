/*
 * Stand-in for the AppLovin SDK (not its real code), written from the adapter's calls alone.
 */
package com.applovin.sdk;

/** One ad that a load received. */
public final class AppLovinAd {
	AppLovinAd() {
	}

	public String getType() {
		return "REGULAR";
	}
}
