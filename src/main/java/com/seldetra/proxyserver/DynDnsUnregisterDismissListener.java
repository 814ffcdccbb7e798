/*
 * Click handler that unregisters the screen's status receiver and dismisses the given dialog.
 * Unlike DynDnsDismissListener, it does not stop the test updater.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class DynDnsUnregisterDismissListener implements View.OnClickListener {
	final viewServerDyDNS owner;
	
	private final Dialog dialog;

	DynDnsUnregisterDismissListener(viewServerDyDNS owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// A separate try lets the dialog still close if unregistering throws.
		try {
			this.owner.unregisterReceiver(this.owner.statusReceiver);
		} catch (Exception e) {
			;
		}

		try {
			this.dialog.dismiss();
		} catch (Exception e) {
			;
		}

	}
}
