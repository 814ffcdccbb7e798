/*
 * Handles the "No" button of the start-all prompt by doing nothing; the stored prompt reference is
 * never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class StartAllServersCancelListener implements DialogInterface.OnClickListener {
  
  final StartAllServersClickListener prompt;
  
  
  StartAllServersCancelListener(StartAllServersClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
  
}
