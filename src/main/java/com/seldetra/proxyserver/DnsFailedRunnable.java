/*
 * Posted to the UI thread when the location reply splits into fewer than two parts; it refreshes
 * the spinner.
 */
package com.seldetra.proxyserver;

final class DnsFailedRunnable
implements Runnable
{
	final DnsUpdateTask task;

	DnsFailedRunnable(DnsUpdateTask updateTask)
	{
		task = updateTask;
	}

	public final void run()
	{
		task.activity.refreshSpinner();
	}
}
