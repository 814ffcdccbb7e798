/*
 * Dialog button handler for the proxy screen. It ignores which button fired and calls saveServer.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class ProxyDialogOkListener implements DialogInterface.OnClickListener {
	final viewServerProxy owner;

	ProxyDialogOkListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.saveServer();
	}
}
