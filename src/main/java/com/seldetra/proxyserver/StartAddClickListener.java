/*
 * Shows the start screen's popup for choosing a proxy server or Dynamic DNS entry, for the pressed
 * view.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class StartAddClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StartAddClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    activity.mainActions.show(v);
  }
  
}
