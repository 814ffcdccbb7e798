/*
 * Dialog button handler for the rule editor. It closes the editor through the static
 * closeWithoutSaving, discarding unsaved edits.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class RulesDialogConfirmListener implements DialogInterface.OnClickListener {
	final viewServerProxyRules owner;

	RulesDialogConfirmListener(viewServerProxyRules owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		viewServerProxyRules.closeWithoutSaving(this.owner);
	}
}
