/*
 * Keeps the keep-alive-full checkbox enabled only while the watched checkbox is checked. Its own
 * checked value is not changed.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewSettings owner;

	SettingsToggleListener(viewSettings owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.keepAliveFullCheckBox.setEnabled(true);
		} else {
			this.owner.keepAliveFullCheckBox.setEnabled(false);
		}

	}
}
