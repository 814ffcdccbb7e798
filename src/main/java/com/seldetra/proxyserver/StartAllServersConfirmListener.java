/*
 * Starts a ServerRunner for each server that is not yet enabled, registers it with the service and
 * marks its config enabled, then refreshes the server list.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;
import android.util.Log;

final class StartAllServersConfirmListener implements DialogInterface.OnClickListener {
  
  final StartAllServersClickListener prompt;
  
  
  StartAllServersConfirmListener(StartAllServersClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // start every server that is not running yet
    for (ServerConfig sc : DataAccess.getInstance().servers) {
      // Enabled servers are skipped, and each server started here is marked enabled in the same
      // pass.
      if (!sc.enabled) {
        Log.e("TESTT", "Starting: " + sc.type);
        ServerRunner sr = new ServerRunner(DataAccess.getInstance().service, sc);
        sr.start();
        DataAccess.getInstance().service.runningProxies.add(sr);
        sc.enabled = true;
      }
    }
    DataAccess.getInstance().refreshServers(prompt.activity);
    Log.e("TESTT", "All servers started");
  }
  
}
