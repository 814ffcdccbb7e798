/*
 * Checkbox listener for the rule editor that works the opposite way to the other toggles. Checking
 * the box disables the forward host and port inputs, and unchecking enables them.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class RulesToggleListener implements CompoundButton.OnCheckedChangeListener {
	final viewServerProxyRules owner;

	RulesToggleListener(viewServerProxyRules owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked) {
			this.owner.forwardHostInput.setEnabled(false);
			this.owner.forwardPortInput.setEnabled(false);
		} else {
			this.owner.forwardHostInput.setEnabled(true);
			this.owner.forwardPortInput.setEnabled(true);
		}

	}
}
