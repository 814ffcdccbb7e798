/*
 * Starts the viewSettingsLog activity from the start screen when the bound view is clicked.
 */
package com.seldetra.proxyserver;

import android.content.Intent;
import android.view.View;

final class OpenLogClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  OpenLogClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, viewSettingsLog.class);
    activity.startActivity(intent);
  }
  
}
