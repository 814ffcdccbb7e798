/*
 * Works like PurchaseClickListener but opens the details page for this app's own package_name
 * resource so the user can rate it, then dismisses the dialog.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener
        implements android.view.View.OnClickListener
{
	final LimitDialog limitDialog;
	private final Context context;
	private final Dialog dialog;

	RateClickListener(LimitDialog limitDialog, Context context, Dialog dialog)
	{
		this.limitDialog = limitDialog;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name))));
		dialog.dismiss();
	}
}
