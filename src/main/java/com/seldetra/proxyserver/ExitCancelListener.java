/*
 * Handles the "No" button of the exit prompt by doing nothing; the stored prompt reference is
 * never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
  
  final ExitPromptClickListener prompt;
  
  
  ExitCancelListener(ExitPromptClickListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
  
}
