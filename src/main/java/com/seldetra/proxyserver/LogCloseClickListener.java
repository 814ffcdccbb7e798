/*
 * Dialog button handler that calls closeSettings on the log settings screen, whichever button it
 * is attached to.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class LogCloseClickListener implements DialogInterface.OnClickListener {
  
  final viewSettingsLog log;
  
  
  LogCloseClickListener(viewSettingsLog log) {
    this.log = log;
  }
  
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
    log.closeSettings();
  }
  
}
