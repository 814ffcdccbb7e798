/*
 * Supplies the allowed-IP tab's view by returning the screen's prebuilt ipListContainer, whatever
 * tag is asked for.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.widget.TabHost;

final class ProxyIpTabContentFactory implements TabHost.TabContentFactory {
	final viewServerProxy owner;

	ProxyIpTabContentFactory(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final View createTabContent(String tag) {
		return this.owner.ipListContainer;
	}
}
