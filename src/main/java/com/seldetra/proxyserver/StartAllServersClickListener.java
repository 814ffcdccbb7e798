/*
 * Shows a cancelable confirmation before starting all servers. "Yes" runs
 * StartAllServersConfirmListener and "No" runs the no-op StartAllServersCancelListener.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.view.View;

final class StartAllServersClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StartAllServersClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    
    // Both handlers receive this listener, and the confirm handler reaches the activity through it
    // to refresh the list.
    AlertDialog.Builder diag =
        new AlertDialog.Builder(activity).setTitle("Start all servers").setMessage("Are you sure you want to start all the servers?")
            .setPositiveButton("Yes", new StartAllServersConfirmListener(this))
            .setNegativeButton("No", new StartAllServersCancelListener(this)).setCancelable(true);
    
    diag.create().show();
  }
  
}
