/*
 * Add button for the proxy's host rules. It either shows the limit dialog or opens the rule editor
 * with an empty rule id for a new rule.
 */
package com.seldetra.proxyserver;

import android.content.Intent;
import android.view.View;

final class ProxyRuleAddClickListener implements View.OnClickListener {
	final viewServerProxy owner;

	ProxyRuleAddClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// In the limited version at most three rules are allowed. With 3 rules, 3 >= 3 holds and
		// the limit dialog is shown instead.
		if(DataAccess.getInstance().limitedVersion && DataAccess.getInstance().proxyRules.size() >= 3) {
			this.owner.helper.showLimitDialog(this.owner);
		} else {
			this.owner.listsChanged = true;
			Intent intent = new Intent(this.owner, viewServerProxyRules.class);
			intent.putExtra("_server_uniqueid", this.owner.serverId);
			intent.putExtra("_rules_uniqueid", "");
			this.owner.startActivity(intent);
		}

	}
}
