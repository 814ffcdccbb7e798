/*
 * Reacts to network connectivity broadcasts by asking its DynDnsUpdater for a fresh update.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
	final DynDnsUpdater owner;

	ConnectivityReceiver(DynDnsUpdater updater) {
		owner = updater;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The updater registers this receiver only when useCustomHost is set. Because running is
		// false after stop(), events that arrive late are ignored.
		if ((owner.config.useCustomHost) && (owner.running)) {
			owner.broadcastStatus("Connectivity change...", "");

			owner.requestUpdate();
		}
	}
}
