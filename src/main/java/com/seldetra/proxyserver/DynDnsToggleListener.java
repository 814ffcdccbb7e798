/*
 * Checkbox listener that enables the Wi-Fi name field and its SSID and BSSID buttons only while
 * the box is checked. Otherwise all three stay disabled.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class DynDnsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS owner;

	DynDnsToggleListener(viewServerDyDNS owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.wifiNameEdit.setEnabled(true);
			this.owner.ssidButton.setEnabled(true);
			this.owner.bssidButton.setEnabled(true);
		} else {
			this.owner.wifiNameEdit.setEnabled(false);
			this.owner.ssidButton.setEnabled(false);
			this.owner.bssidButton.setEnabled(false);
		}

	}
}
