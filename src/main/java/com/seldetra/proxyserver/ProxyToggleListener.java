/*
 * Checkbox listener that calls updateTabs on the proxy screen whenever the box changes.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class ProxyToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	ProxyToggleListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.owner.updateTabs();
	}
}
