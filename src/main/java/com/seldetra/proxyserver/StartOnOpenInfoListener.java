/*
 * Checkbox listener on the dynamic DNS screen. Only when the box becomes checked, it explains that
 * the server starts when the app opens and was not already in the background.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class StartOnOpenInfoListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS owner;

	StartOnOpenInfoListener(viewServerDyDNS owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			AppHelper.showAlert(this.owner, "Information",
					"This option will start the server directly when you open the app and the app wasn\'t open in the background yet.");
		}

	}
}
