/*
 * Stand-in for the AdMixer mediation host (not its real code): keeps the test device ids that the
 * host app sets.
 */
package com.mitetix.admixerssp.common;

import java.util.ArrayList;
import java.util.List;

public final class AdMixer {
	private static List<String> testDeviceIds = new ArrayList<>();

	private AdMixer() {
	}

	public static void setTestDeviceIds(List<String> ids) {
		testDeviceIds = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
	}

	/** Never null: empty when the app has set none. */
	public static List<String> getTestDeviceIds() {
		return testDeviceIds;
	}
}
