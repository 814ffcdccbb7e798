/*
 * Posted to the UI thread after DnsUpdateTask has parsed the provider list; it refreshes the
 * spinner.
 */
package com.seldetra.proxyserver;

final class DnsFinishedRunnable
implements Runnable
{
	final DnsUpdateTask task;

	DnsFinishedRunnable(DnsUpdateTask updateTask)
	{
		task = updateTask;
	}

	public final void run()
	{
		task.activity.refreshSpinner();
	}
}
