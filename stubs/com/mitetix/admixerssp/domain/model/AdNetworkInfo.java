/*
 * Stand-in for the AdMixer mediation host (not its real code): one network's entry in the host's
 * network list, its name and its keys.
 */
package com.mitetix.admixerssp.domain.model;

import java.util.Map;

public class AdNetworkInfo {
	private final String name;
	private final Map<String, String> keys;

	public AdNetworkInfo(String name, Map<String, String> keys) {
		this.name = name;
		this.keys = keys;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getKeys() {
		return keys;
	}
}
