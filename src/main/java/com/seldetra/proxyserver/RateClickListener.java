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

	RateClickListener(LimitDialog limitdialog, Context context1, Dialog dialog1)
	{
		limitDialog = limitdialog;
		context = context1;
		dialog = dialog1;
	}

	@Override
	public final void onClick(View paramView)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name))));
		dialog.dismiss();
	}
}
