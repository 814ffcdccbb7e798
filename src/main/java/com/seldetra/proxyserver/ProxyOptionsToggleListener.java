/*
 * Checkbox listener on the proxy screen. It enables the SSID field and the current-SSID and
 * current-BSSID buttons only while the box is checked, and disables all three otherwise.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class ProxyOptionsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	ProxyOptionsToggleListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.ssidEdit.setEnabled(true);
			this.owner.currentSsidButton.setEnabled(true);
			this.owner.currentBssidButton.setEnabled(true);
		} else {
			this.owner.ssidEdit.setEnabled(false);
			this.owner.currentSsidButton.setEnabled(false);
			this.owner.currentBssidButton.setEnabled(false);
		}

	}
}
