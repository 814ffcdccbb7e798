/*
 * Checkbox listener on the proxy screen that shows an SSL information alert only when the box
 * becomes checked. Unchecking shows nothing.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class SslInfoListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	SslInfoListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			AppHelper.showAlert(this.owner, "Information",
					"By disabling this checkbox connections over SSL will not work.");
		}

	}
}
