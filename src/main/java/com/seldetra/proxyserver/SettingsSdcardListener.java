/*
 * Checkbox listener on the settings screen that warns about sdcard use. It checks the external
 * storage state before it looks at the box's new value.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class SettingsSdcardListener implements CompoundButton.OnCheckedChangeListener {
	final viewSettings owner;

	SettingsSdcardListener(viewSettings owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// When storage is not mounted, this warning shows on both checking and unchecking.
		if(!FileUtils.isExternalStorageMounted()) {
			AppHelper.showAlert(this.owner, "Information", "It looks like your device does not have an sdcard or the sdcard is in use. If you continue this might give an error when saving or adding new servers.");
		} else if(isChecked) {
			AppHelper.showAlert(this.owner, "Information", "If the sdcard is in use or not available it might be possible the servers cannot be loaded correctly. If that happens please make the sdcard available and restart the app (by using the exit button on the main page).");
		}

	}
}
