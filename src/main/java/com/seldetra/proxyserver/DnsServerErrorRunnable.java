/*
 * Posted when a reply starts with an error prefix, or when the second reply lacks its end marker;
 * it refreshes the spinner.
 */
package com.seldetra.proxyserver;

final class DnsServerErrorRunnable
implements Runnable
{
	final DnsUpdateTask task;

	DnsServerErrorRunnable(DnsUpdateTask updateTask)
	{
		task = updateTask;
	}

	public final void run()
	{
		task.activity.refreshSpinner();
	}
}
