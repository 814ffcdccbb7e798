/*
 * Deletes the server chosen in the list. It takes the entry at the activity's selectedPosition,
 * removes every stored server with the same uniqueId, saves the list, refreshes it and confirms.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

import java.util.Iterator;

final class DeleteServerConfirmListener implements DialogInterface.OnClickListener {
  
  final ServerMenuSelectListener prompt;
  
  
  DeleteServerConfirmListener(ServerMenuSelectListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // selectedPosition is read when Yes is pressed, not when the prompt opened.
    ServerConfig sc = (ServerConfig) DataAccess.getInstance().servers.get(prompt.activity.selectedPosition);
    ServerList serverlist_data = AppHelper.loadData(prompt.activity);
    // Entries are matched by uniqueId, not by position. Iterator.remove lets entries be dropped
    // during the loop, so all duplicates of that id go.
    for (Iterator<ServerConfig> dIter = serverlist_data.servers.iterator(); dIter.hasNext();) {
      ServerConfig sc2 = dIter.next();
      if (sc2.uniqueId.equals(sc.uniqueId)) {
        dIter.remove();
      }
    }
    AppHelper.saveData(prompt.activity, serverlist_data);
    DataAccess.getInstance().refreshServers(prompt.activity);
    AppHelper.showAlert(prompt.activity, "Information", "The server has been deleted.");
  }
  
}
