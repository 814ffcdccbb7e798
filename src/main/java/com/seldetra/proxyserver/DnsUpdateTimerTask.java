/*
 * Timer task that asks its DynDnsUpdater for an update on each run, on the Timer's thread, subject
 * to the updater's busy check.
 */
package com.seldetra.proxyserver;

import java.util.TimerTask;

final class DnsUpdateTimerTask extends TimerTask {
	final DynDnsUpdater owner;

	DnsUpdateTimerTask(DynDnsUpdater updater) {
		owner = updater;
	}

	@Override
	public final void run() {
		owner.requestUpdate();
	}
}
