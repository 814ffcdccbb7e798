/*
 * Callback for MenuBar clicks; it receives the clicked MenuItem's getId() value.
 */
package com.seldetra.proxyserver;

public interface MenuItemListener {
	public abstract void onActionSelected(int actionId);
}
