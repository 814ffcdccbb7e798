/*
 * Click handler for a dialog button. It calls saveSettings on the viewServerDyDNS it was built
 * with, whatever button index arrives.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DnsDialogPositiveListener implements DialogInterface.OnClickListener {
	final viewServerDyDNS activity;

	DnsDialogPositiveListener(viewServerDyDNS activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		activity.saveSettings();
	}
}
