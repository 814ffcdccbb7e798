/*
 * Close-button handler for the limit dialog; it only dismisses the dialog it was built with.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class CloseClickListener
        implements android.view.View.OnClickListener
{
	final LimitDialog limitDialog;
	private final Dialog dialog;

	CloseClickListener(LimitDialog limitDialog, Dialog dialog)
	{
		this.limitDialog = limitDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
