package com.seldetra.proxyserver;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the settings screen without saving, whichever button index it
 * is attached to.
 */
final class SettingsCloseClickListener implements DialogInterface.OnClickListener {
  
  final viewSettings settings;
  
  
  SettingsCloseClickListener(viewSettings settings) {
    this.settings = settings;
  }
  
  
  /**
   * which is never read, and the dialog is not dismissed here; only closeSettings runs.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    settings.closeSettings();
  }
  
}
