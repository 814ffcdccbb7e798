/*
 * Checkbox listener on the dynamic DNS screen. Only when the box becomes checked, it shows an
 * alert that starting on boot also needs the app-wide start-on-boot setting. Unchecking shows
 * nothing.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class BootStartInfoListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS owner;

	BootStartInfoListener(viewServerDyDNS owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			AppHelper.showAlert(this.owner, "Information",
					"In order for the starting of the server, when your device has been booted, to work you will need to enable the \'Start the app on boot\' setting on the settings page.");
		}

	}
}
