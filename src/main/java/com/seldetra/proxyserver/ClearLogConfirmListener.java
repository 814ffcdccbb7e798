/*
 * Handles the "Yes" button of the clear-log prompt by emptying the service's log items and then
 * redrawing the log view.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;
import android.util.Log;

final class ClearLogConfirmListener implements DialogInterface.OnClickListener {
  
  final ClearLogPromptClickListener prompt;
  
  
  ClearLogConfirmListener(ClearLogPromptClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The service is reached through the DataAccess singleton, which ServiceConnectionHandler sets
    // to null on disconnect.
    DataAccess.getInstance().service.logItems.clear();
    // Runs after the clear, so the redraw works from the emptied list.
    DataAccess.getInstance().service.refreshLogView();
    Log.e("TESTT", "Logs cleared");
  }
  
}
