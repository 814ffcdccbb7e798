/*
 * Dialog button handler for the allowed-IP editor. Any button it is attached to closes the editor
 * through the static closeWithoutSaving, so edits are discarded.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class AllowIpDialogConfirmListener implements DialogInterface.OnClickListener {
	final viewServerProxyAllowIP owner;

	AllowIpDialogConfirmListener(viewServerProxyAllowIP owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		viewServerProxyAllowIP.closeWithoutSaving(this.owner);
	}
}
