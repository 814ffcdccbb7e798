/*
 * Handles the "No" button of the single-server delete prompt by doing nothing; the stored prompt
 * reference is never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DeleteServerCancelListener implements DialogInterface.OnClickListener {
  
  final ServerMenuSelectListener prompt;
  
  
  DeleteServerCancelListener(ServerMenuSelectListener prompt) {
    this.prompt = prompt;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
  
}
