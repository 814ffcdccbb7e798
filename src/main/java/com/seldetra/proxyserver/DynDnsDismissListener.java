/*
 * Ends a dynamic DNS test run when its dialog is dismissed. It stops the test updater, unregisters
 * the status receiver, and then dismisses the dialog.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.DialogInterface;

final class DynDnsDismissListener implements DialogInterface.OnDismissListener {
	final viewServerDyDNS owner;
	
	private final Dialog dialog;

	DynDnsDismissListener(viewServerDyDNS owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		// Each step has its own try, so one step throwing does not skip the ones after it.
		try {
			this.owner.testUpdater.stop();
		} catch (Exception e) {
			;
		}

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
