/*
 * Checkbox listener on the proxy screen. Only when the box becomes checked, it shows an alert that
 * boot start also needs the app-wide start-on-boot setting. Unchecking shows nothing.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class ProxyBootStartInfoListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	ProxyBootStartInfoListener(viewServerProxy owner) {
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
