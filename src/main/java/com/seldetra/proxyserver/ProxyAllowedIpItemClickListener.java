/*
 * Tapping an allowed-IP row records its position on the proxy screen. It then pops up a menu
 * anchored to the row, with Edit (id 1) and Delete (id 2).
 */
package com.seldetra.proxyserver;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;

final class ProxyAllowedIpItemClickListener implements AdapterView.OnItemClickListener {
	final viewServerProxy owner;

	ProxyAllowedIpItemClickListener(viewServerProxy owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is set before the menu shows, because ProxyAllowedIpItemMenuListener reads
		// it to pick the entry.
		this.owner.selectedIpPosition = position;
		MenuBar menu = new MenuBar(this.owner);
		StateListDrawable drawable = UiFactory.newStateDrawable(this.owner.getResources().getDrawable(R.drawable.settings_unsel), this.owner.getResources().getDrawable(R.drawable.settings_sel));
		menu.addActionItem(new MenuItem(1, "Edit", drawable));
		drawable = UiFactory.newStateDrawable(this.owner.getResources().getDrawable(R.drawable.delete_unsel), this.owner.getResources().getDrawable(R.drawable.delete_unsel));
		menu.addActionItem(new MenuItem(2, "Delete", drawable));
		// The menu listener gets this object so it can reach the screen through owner.owner.
		menu.setOnActionListener(new ProxyAllowedIpItemMenuListener(this));
		menu.show(view);
	}
}
