/*
 * Starts the viewSettings activity from the start screen when the bound view is clicked.
 */
package com.seldetra.proxyserver;

import android.content.Intent;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  OpenSettingsClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, viewSettings.class);
    activity.startActivity(intent);
  }
  
}
