package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class SslCheckToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS activity;

	SslCheckToggleListener(viewServerDyDNS view) {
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
