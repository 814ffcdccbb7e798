/*
 * Click handler on the proxy screen that fills the SSID field with the BSSID of the current Wi-Fi
 * connection, read through WifiManager.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

final class ProxyBssidClickListener implements View.OnClickListener {
	final viewServerProxy owner;

	ProxyBssidClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		WifiManager wifiManager = (WifiManager) this.owner.getSystemService(Context.WIFI_SERVICE);
		String bssid = wifiManager.getConnectionInfo().getBSSID();
		// A null BSSID is treated as no connection. The field is cleared so no old value stays,
		// and an error alert is shown.
		if(bssid != null) {
			this.owner.ssidEdit.setText(bssid);
		} else {
			this.owner.ssidEdit.setText("");
			AppHelper.showAlert(this.owner, "Error", "It seems you are not connected to a WIFI network, please connect first before retrieving the BSSID for the current network.");
		}

	}
}
