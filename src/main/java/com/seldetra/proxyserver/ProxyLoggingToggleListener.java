/*
 * Keeps the errors-only checkbox enabled exactly while the watched checkbox is checked. The
 * errors-only box's own checked value is left as it is.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class ProxyLoggingToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	ProxyLoggingToggleListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.errorsOnlyCheck.setEnabled(true);
		} else {
			this.owner.errorsOnlyCheck.setEnabled(false);
		}

	}
}
