/*
 * Dialog button handler for the settings screen. It ignores which button fired and calls
 * saveSettings.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class SettingsDialogOkListener implements DialogInterface.OnClickListener {
	final viewSettings owner;

	SettingsDialogOkListener(viewSettings owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.owner.saveSettings();
	}
}
