/*
 * Posted to the UI thread by PublicIpFetchRunnable; it writes "Public IP: " plus the fetched text
 * into the activity's publicIpView.
 */
package com.seldetra.proxyserver;

final class PublicIpUpdateRunnable implements Runnable {

	final PublicIpFetchRunnable task;

	PublicIpUpdateRunnable(PublicIpFetchRunnable task) {
		this.task = task;
	}


	@Override
	public final void run() {
		task.activity.publicIpView.setText("Public IP: " + task.activity.publicIpText);
	}

}
