/*
 * Click handler for one MenuBar row: it reports the row's action id to the menu's listener, then
 * may close the menu.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class ActionItemClickListener implements View.OnClickListener {
	private final int position;
	private final int actionId;
	final MenuBar owner;

	/**
	 * pos is the index into MenuBar's item list and id is the value passed to the listener;
	 * addActionItem supplies both.
	 */
	ActionItemClickListener(MenuBar menuBar, int pos, int id) {
		owner = menuBar;
		this.position = pos;
		this.actionId = id;
	}

	@Override
	public final void onClick(View view) {
		if (owner.actionListener != null) {
			owner.actionListener.onActionSelected(actionId);
		}
		// The menu closes only when the item at this position reports isEnabled() false; dismissed
		// is set first, so MenuBar.onDismiss sees a dismissal made by a click.
		if (owner.getActionItem(position).isEnabled()==false) {
			owner.dismissed = true;
			owner.dismiss();
		}
	}
}
