/*
 * Stand-in for the AdMixer mediation host (not its real code): the user's privacy choices, each
 * null while the user has made none.
 */
package com.mitetix.admixerssp.common;

public class PrivacyConsent {
	private final Boolean gdprConsent;
	private final Boolean ccpaDoNotSell;

	public PrivacyConsent(Boolean gdprConsent, Boolean ccpaDoNotSell) {
		this.gdprConsent = gdprConsent;
		this.ccpaDoNotSell = ccpaDoNotSell;
	}

	public boolean hasGdprConsent() {
		return gdprConsent != null;
	}

	public Boolean getGdprConsent() {
		return gdprConsent;
	}

	public boolean hasCcpaDoNotSell() {
		return ccpaDoNotSell != null;
	}

	public Boolean getCcpaDoNotSell() {
		return ccpaDoNotSell;
	}
}
