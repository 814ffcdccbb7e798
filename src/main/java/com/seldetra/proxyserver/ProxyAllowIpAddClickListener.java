/*
 * Add button for the proxy's allowed-IP list. It either shows the limit dialog or opens the
 * allowed-IP editor for a new entry.
 */
package com.seldetra.proxyserver;

import android.content.Intent;
import android.view.View;

final class ProxyAllowIpAddClickListener implements View.OnClickListener {
	final viewServerProxy owner;

	ProxyAllowIpAddClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// In the limited version the cap is three entries. With 3 entries, 3 >= 3 holds and the
		// add is blocked.
		if(DataAccess.getInstance().limitedVersion && DataAccess.getInstance().allowedIps.size() >= 3) {
			this.owner.helper.showLimitDialog(this.owner);
		} else {
			this.owner.listsChanged = true;
			Intent intent = new Intent(this.owner, viewServerProxyAllowIP.class);
			intent.putExtra("_server_uniqueid", this.owner.serverId);
			// Empty ids mark a new entry. The edit path in ProxyAllowedIpItemMenuListener passes
			// the entry's uniqueId instead.
			intent.putExtra("_user_uniqueid", "");
			intent.putExtra("_allowedip_uniqueid", "");
			this.owner.startActivity(intent);
		}

	}
}
