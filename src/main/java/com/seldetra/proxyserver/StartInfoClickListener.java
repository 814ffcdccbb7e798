/*
 * Click handler that calls showInfoDialog, passing the activity itself as the argument.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class StartInfoClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StartInfoClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    activity.showInfoDialog(activity);
  }
  
}
