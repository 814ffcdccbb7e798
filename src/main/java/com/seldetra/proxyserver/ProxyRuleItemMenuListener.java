/*
 * Handles Edit and Delete from the rule row menu. It uses the position stored on the proxy screen
 * as an index into the shared proxyRules list.
 */
package com.seldetra.proxyserver;

import android.content.Intent;

import java.util.Iterator;

final class ProxyRuleItemMenuListener implements MenuItemListener {
	final ProxyRuleItemClickListener owner;

	ProxyRuleItemMenuListener(ProxyRuleItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionSelected(int option) {
		// Ids match the menu items built in ProxyRuleItemClickListener; other ids are ignored.
		if(option == 1) {
			this.owner.owner.listsChanged = true;
			// The position indexes proxyRules directly, so the list's order must match the rows
			// shown.
			HostRule rule = (HostRule) DataAccess.getInstance().proxyRules.get(this.owner.owner.selectedRulePosition);
			Intent intent = new Intent(this.owner.owner, viewServerProxyRules.class);
			intent.putExtra("_server_uniqueid", this.owner.owner.serverId);
			intent.putExtra("_rules_uniqueid", rule.uniqueId);
			this.owner.owner.startActivity(intent);
		} else if(option == 2) {
			this.owner.owner.listsChanged = true;
			HostRule selected = (HostRule) DataAccess.getInstance().proxyRules.get(this.owner.owner.selectedRulePosition);
			// Removes every rule with the selected id from the editor's list; Yes on the editor saves it.
			Iterator iterator = DataAccess.getInstance().proxyRules.iterator();

			while(iterator.hasNext()) {
				HostRule rule = (HostRule) iterator.next();
				if(rule.uniqueId.equals(selected.uniqueId)) {
					iterator.remove();
				}
			}

			// The refresh is called after removal, so it sees the updated list.
			DataAccess.getInstance().refreshRules(this.owner.owner);
		}

	}
}
