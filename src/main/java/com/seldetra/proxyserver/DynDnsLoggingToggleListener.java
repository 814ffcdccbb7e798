/*
 * Keeps the errors-only checkbox in step with the logging toggle. errorsOnlyBox is enabled while
 * the toggle is checked and disabled while it is unchecked.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class DynDnsLoggingToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS activity;

	DynDnsLoggingToggleListener(viewServerDyDNS view) {
	  this.activity = view;
	}

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
    	if(isChecked) {
    		activity.errorsOnlyBox.setEnabled(true);
    	} else {
    		activity.errorsOnlyBox.setEnabled(false);
    	}
    }
}
