/*
 * Checkbox listener that calls updateTabs on the proxy screen on every change, whether the box is
 * checked or unchecked.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class ProxyRefreshToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxy owner;

	ProxyRefreshToggleListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.owner.updateTabs();
	}
}
