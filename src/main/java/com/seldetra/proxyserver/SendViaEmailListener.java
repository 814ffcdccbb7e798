/*
 * Click handler on the log screen that builds a plain-text send intent from the screen's address
 * field, the app name and the service's formatted log, then lets the user pick an app from a
 * chooser.
 */
package com.seldetra.proxyserver;

import android.content.Intent;
import android.view.View;

/**
 * Hands the service log to the device's mail apps, addressed to the "Email to" field.
 */
final class SendViaEmailListener implements View.OnClickListener {
  
  final viewSettingsLog log;
  
  
  SendViaEmailListener(viewSettingsLog log) {
    this.log = log;
  }
  
  
  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // EXTRA_EMAIL takes an array, so the one typed address goes in a one-element array.
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { log.mailToInput.getText().toString() });
    intent.putExtra(Intent.EXTRA_SUBJECT, log.getResources().getString(R.string.app_name) + " - LOG");
    intent.putExtra(Intent.EXTRA_TEXT, AppHelper.formatLog(DataAccess.getInstance().service.logItems));
    log.startActivity(Intent.createChooser(intent, "Send log using..."));
  }
  
}
