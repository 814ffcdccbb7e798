/*
 * Click handler on the proxy screen that fills the SSID field with the SSID of the current Wi-Fi
 * connection. It writes the same field as the BSSID button.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

final class ProxySsidClickListener implements View.OnClickListener {
	final viewServerProxy owner;

	ProxySsidClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		WifiManager wifiManager = (WifiManager) this.owner.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		// A null SSID is treated as no connection. The field is cleared and an error alert is
		// shown.
		if(ssid != null) {
			this.owner.ssidEdit.setText(ssid);
		} else {
			this.owner.ssidEdit.setText("");
			AppHelper.showAlert(this.owner, "Error", "It seems you are not connected to a WIFI network, please connect first before retrieving the SSID for the current network.");
		}

	}
}
