/*
 * Handles the "No" button of the stop-all prompt by doing nothing; the stored prompt reference is
 * never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class StopAllServersCancelListener implements DialogInterface.OnClickListener {
  
  final StopAllServersClickListener prompt;
  
  
  StopAllServersCancelListener(StopAllServersClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
  
}
