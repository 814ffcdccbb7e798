/*
 * Dialog button handler for the rule editor. It ignores which button fired and calls saveRule.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class RulesDialogOkListener implements DialogInterface.OnClickListener {
	final viewServerProxyRules owner;

	RulesDialogOkListener(viewServerProxyRules owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.saveRule();
	}
}
