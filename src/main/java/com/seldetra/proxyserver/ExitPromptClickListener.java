/*
 * Shows a cancelable confirmation before exiting. "Yes" runs ExitConfirmListener, which stops the
 * servers and the service, and "No" runs the no-op ExitCancelListener.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.view.View;

final class ExitPromptClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  ExitPromptClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    
    // Both handlers get this listener so they can reach the activity through it.
    AlertDialog.Builder diag =
        new AlertDialog.Builder(activity).setTitle("Exit")
            .setMessage("Are you sure you want to exit? All running servers will be stopped as well as the running service.")
            .setPositiveButton("Yes", new ExitConfirmListener(this)).setNegativeButton("No", new ExitCancelListener(this))
            .setCancelable(true);
    
    diag.create().show();
  }
  
}
