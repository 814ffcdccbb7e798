/*
 * Shows an information alert each time the SSL check box changes. Checking it explains that the
 * certificate will be verified and may cause an error. Unchecking it explains that the connection
 * will no longer fail over the certificate. The box state itself is not stored here.
 */
package com.seldetra.proxyserver;

import android.widget.CompoundButton;

final class SslCheckInfoListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final viewServerDyDNS activity;

	SslCheckInfoListener(viewServerDyDNS view) {
	  this.activity = view;
	}

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
    	if(isChecked) {
    		AppHelper.showAlert(activity, "Information", "Enabling this option will cause your Android device to check the SSL certificate from the server. This is very secure, however, if your device does not have the certificate trusted or the server does not have a valid certificate this might give an error.");
    	} else {
    		AppHelper.showAlert(activity, "Information", "Disabling this option is unsecure but will make sure that the connection cannot fail because of a wrong SSL certificate.");
    	}
    }
}
