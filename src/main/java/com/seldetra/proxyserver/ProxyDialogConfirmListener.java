/*
 * Dialog button handler for the proxy screen. It closes the screen through the static
 * closeWithoutSaving, discarding unsaved changes.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class ProxyDialogConfirmListener implements DialogInterface.OnClickListener {
	final viewServerProxy owner;

	ProxyDialogConfirmListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		viewServerProxy.closeWithoutSaving(this.owner);
	}
}
