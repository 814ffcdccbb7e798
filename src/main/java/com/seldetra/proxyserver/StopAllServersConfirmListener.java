/*
 * Stops every runner in the service's runningProxies, empties that list and refreshes the server
 * list.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;
import android.util.Log;

final class StopAllServersConfirmListener implements DialogInterface.OnClickListener {
  
  final StopAllServersClickListener prompt;
  
  
  StopAllServersConfirmListener(StopAllServersClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // stop() is called on each runner before clear() drops them, the same order the exit and
    // delete-all handlers use.
    for (ServerRunner sr : DataAccess.getInstance().service.runningProxies) {
      sr.stop();
    }
    DataAccess.getInstance().service.runningProxies.clear();
    DataAccess.getInstance().refreshServers(prompt.activity);
    Log.e("TESTT", "All servers stopped");
  }
  
}
