/*
 * When its dialog button is pressed, stores the checked state of the dialog helper's checkbox
 * under the "mssg_settings" preference key.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class MessageSettingsSaveListener implements DialogInterface.OnClickListener {

	final viewStart activity;

	MessageSettingsSaveListener(viewStart activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean shown = activity.dialogHelper.checkBox.isChecked();
		activity.preferences.putBoolean("mssg_settings", shown);
	}

}
