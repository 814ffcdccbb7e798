/*
 * Supplies the rules tab's view by returning the screen's prebuilt rulesListContainer for any tag.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.widget.TabHost;

final class ProxyRulesTabContentFactory implements TabHost.TabContentFactory {
	final viewServerProxy owner;

	ProxyRulesTabContentFactory(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final View createTabContent(String tag) {
		return this.owner.rulesListContainer;
	}
}
