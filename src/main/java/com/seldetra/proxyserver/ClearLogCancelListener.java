/*
 * Handles the "No" button of the clear-log prompt by doing nothing; the stored prompt reference is
 * never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class ClearLogCancelListener implements DialogInterface.OnClickListener {
  
  final ClearLogPromptClickListener prompt;
  
  
  ClearLogCancelListener(ClearLogPromptClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
  
}
