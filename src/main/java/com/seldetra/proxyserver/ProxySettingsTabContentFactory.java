/*
 * Supplies the settings tab's view by returning the screen's prebuilt settingsTabContent for any
 * tag.
 */
package com.seldetra.proxyserver;

import android.view.View;
import android.widget.TabHost;

final class ProxySettingsTabContentFactory implements TabHost.TabContentFactory {
	final viewServerProxy owner;

	ProxySettingsTabContentFactory(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final View createTabContent(String tag) {
		return this.owner.settingsTabContent;
	}
}
