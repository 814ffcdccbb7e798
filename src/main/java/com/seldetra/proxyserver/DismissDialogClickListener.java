/*
 * Click handler that dismisses the dialog it was constructed with, whatever view was clicked.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final AlertDialogHolder owner;

	/**
	 * The dialog to close, fixed at construction and shared with no other state here.
	 */
	private final Dialog dialog;

	DismissDialogClickListener(AlertDialogHolder owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
