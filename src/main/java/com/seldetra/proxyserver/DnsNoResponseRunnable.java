/*
 * Posted to the UI thread when the first reply lacks its end marker; it refreshes the spinner.
 */
package com.seldetra.proxyserver;

final class DnsNoResponseRunnable
implements Runnable
{
	final DnsUpdateTask task;

	DnsNoResponseRunnable(DnsUpdateTask updateTask)
	{
		task = updateTask;
	}

	public final void run()
	{
		task.activity.refreshSpinner();
	}
}
