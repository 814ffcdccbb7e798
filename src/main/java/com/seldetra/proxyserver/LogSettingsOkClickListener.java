/*
 * Dialog button handler that calls saveMailSettings on the log settings screen, whatever button
 * index it receives.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class LogSettingsOkClickListener implements DialogInterface.OnClickListener
    {
      final viewSettingsLog log;
      
      
      LogSettingsOkClickListener(viewSettingsLog log) {
        this.log = log;
      }
      
      
      @Override
      public final void onClick(DialogInterface dialog, int which) {
        log.saveMailSettings();
      }
      
    }
