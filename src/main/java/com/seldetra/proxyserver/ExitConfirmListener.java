/*
 * On exit confirmation, stops every running server and the serviceAll service, unregisters the
 * activity's update receiver and reloads the activity.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
  
  final ExitPromptClickListener prompt;
  
  
  ExitConfirmListener(ExitPromptClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Runners are stopped and the list is cleared while DataAccess still holds the service, before
    // stopService is called.
    for (ServerRunner sr : DataAccess.getInstance().service.runningProxies) {
      sr.stop();
    }
    DataAccess.getInstance().service.runningProxies.clear();
    prompt.activity.stopService(new Intent(prompt.activity, serviceAll.class));
    prompt.activity.unregisterReceiver(prompt.activity.updateReceiver);
    prompt.activity.reload();
  }
  
}
