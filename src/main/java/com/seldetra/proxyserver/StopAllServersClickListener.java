/*
 * Shows a cancelable confirmation before stopping all servers. "Yes" runs
 * StopAllServersConfirmListener and "No" runs the no-op StopAllServersCancelListener.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.view.View;

final class StopAllServersClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StopAllServersClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    
    // Both handlers receive this listener, and the confirm handler reaches the activity through it
    // to refresh the list.
    AlertDialog.Builder diag =
        new AlertDialog.Builder(activity).setTitle("Stop all servers").setMessage("Are you sure you want to stop all the servers?")
            .setPositiveButton("Yes", new StopAllServersConfirmListener(this))
            .setNegativeButton("No", new StopAllServersCancelListener(this)).setCancelable(true);
    
    diag.create().show();
  }
  
}
