/*
 * Stand-in for the AdMixer mediation host (not its real code): the one background executor that
 * the host's commands share.
 */
package com.mitetix.admixerssp.common.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseCommand {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "AdMixerCommand");
		thread.setDaemon(true);
		return thread;
	});

	public static ExecutorService getExecutor() {
		return EXECUTOR;
	}
}
