/*
 * Opens a yes/no dialog asking whether to clear the log. "Yes" goes to ClearLogConfirmListener and
 * "No" goes to ClearLogCancelListener, and each is given this listener.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.view.View;

final class ClearLogPromptClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  ClearLogPromptClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    
    // Cancelable, so the back key closes the dialog without calling either button handler.
    AlertDialog.Builder diag = new AlertDialog.Builder(activity).setTitle("Clear log").setMessage("Do you want to clear the log?")
        .setPositiveButton("Yes", new ClearLogConfirmListener(this)).setNegativeButton("No", new ClearLogCancelListener(this))
        .setCancelable(true);
    
    diag.create().show();
  }
  
}
