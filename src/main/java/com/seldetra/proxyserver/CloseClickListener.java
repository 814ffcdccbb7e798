package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class CloseClickListener
        implements android.view.View.OnClickListener
{
	final LimitDialog limitDialog;
	private final Dialog dialog;

	CloseClickListener(LimitDialog limitdialog, Dialog dialog1)
	{
		limitDialog = limitdialog;
		dialog = dialog1;
	}

	@Override
	public final void onClick(View paramView)
	{
		dialog.dismiss();
	}
}
