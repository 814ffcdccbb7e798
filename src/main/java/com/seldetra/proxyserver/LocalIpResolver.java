/*
 * Background task that sets the updater's currentIp to the device's local address, or to empty
 * when none is found, then hands over to updateIfChanged.
 */
package com.seldetra.proxyserver;

final class LocalIpResolver implements Runnable {
	final DynDnsUpdater owner;

	LocalIpResolver(DynDnsUpdater updater) {
		owner = updater;
	}

	@Override
	public final void run() {
		try {
			
			if (AppHelper.getLocalIpAddress(owner.context)!=null) {
				owner.currentIp = AppHelper.getLocalIpAddress(owner.context).getHostAddress();
			} else {
				owner.currentIp = "";
			}
			
		} catch (Exception e) {
			owner.broadcastError("Error getting local IP: "+e.getMessage(),"");
		}
		// Runs even after an error, so the update decision still happens with whatever currentIp
		// holds.
		owner.updateIfChanged();
	}
}
