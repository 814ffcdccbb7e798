/*
 * After confirmation, stops and drops every running ServerRunner, empties the stored server list
 * and saves it, then refreshes the servers and tells the user.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DeleteAllServersConfirmListener implements DialogInterface.OnClickListener {

	final DeleteAllServersClickListener prompt;

	DeleteAllServersConfirmListener(DeleteAllServersClickListener prompt) {
		this.prompt = prompt;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// stop() is called on each runner before clear() drops the references.
		for (ServerRunner sr : DataAccess.getInstance().service.runningProxies) {
			sr.stop();
		}
		DataAccess.getInstance().service.runningProxies.clear();

		// The list is loaded fresh, emptied and saved before refreshServers is called.
		ServerList serverlist_data = AppHelper.loadData(prompt.activity);
		serverlist_data.servers.clear();
		AppHelper.saveData(prompt.activity, serverlist_data);
		DataAccess.getInstance().refreshServers(prompt.activity);

		AppHelper.showAlert(prompt.activity, "Information", "All the servers have been deleted.");
	}

}
