/*
 * Swaps the loading text for the URL spinner. loadingText is set to GONE so it gives up its space,
 * and urlSpinner becomes visible; it touches views, so it must run on the UI thread.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class DnsProgressHideRunnable implements Runnable
{
	final viewServerDyDNS activity;

	DnsProgressHideRunnable(viewServerDyDNS view)
	{
	  this.activity = view;
	}

	public final void run()
	{
		activity.loadingText.setVisibility(View.GONE);
		activity.urlSpinner.setVisibility(View.VISIBLE);
	}
}
