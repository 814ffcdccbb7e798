/*
 * Handles the Edit and Delete choices from the allowed-IP row menu. It uses the row position saved
 * on the proxy screen as an index into the shared allowedIps list.
 */
package com.seldetra.proxyserver;

import android.content.Intent;

import java.util.Iterator;

final class ProxyAllowedIpItemMenuListener implements MenuItemListener {
	final ProxyAllowedIpItemClickListener owner;

	ProxyAllowedIpItemMenuListener(ProxyAllowedIpItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(int option) {
		Iterator iterator;
		// Ids 1 and 2 are the ones given to the menu items; any other id does nothing.
		if(option == 1) {
			this.owner.owner.listsChanged = true;
			// The position indexes allowedIps directly, so the list must be in the same order as
			// the rows shown.
			AllowedIpEntry entry = (AllowedIpEntry) DataAccess.getInstance().allowedIps.get(this.owner.owner.selectedIpPosition);
			Intent intent = new Intent(this.owner.owner, viewServerProxyAllowIP.class);
			intent.putExtra("_server_uniqueid", this.owner.owner.serverId);
			intent.putExtra("_user_uniqueid", "");
			intent.putExtra("_allowedip_uniqueid", entry.uniqueId);
			this.owner.owner.startActivity(intent);
		} else if(option == 2) {
			this.owner.owner.listsChanged = true;
			AllowedIpEntry selected = (AllowedIpEntry) DataAccess.getInstance().allowedIps.get(this.owner.owner.selectedIpPosition);
			iterator = DataAccess.getInstance().allowedIps.iterator();

			while(iterator.hasNext()) {
				AllowedIpEntry entry = (AllowedIpEntry) iterator.next();
				// Matching by uniqueId removes every entry that shares the selected id, not only
				// the tapped row.
				if(entry.uniqueId.equals(selected.uniqueId)) {
					iterator.remove();
				}
			}

			// Only the editor's list changes; Yes on the editor saves it.
			DataAccess.getInstance().refreshAllowedIps(this.owner.owner);
		}

	}
}
