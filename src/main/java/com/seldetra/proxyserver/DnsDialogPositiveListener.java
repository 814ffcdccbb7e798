package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DnsDialogPositiveListener implements DialogInterface.OnClickListener {
	final viewServerDyDNS activity;

	DnsDialogPositiveListener(viewServerDyDNS localService) {
		this.activity = localService;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		activity.saveSettings();
	}
}
