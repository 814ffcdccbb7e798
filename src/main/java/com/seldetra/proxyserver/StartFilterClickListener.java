/*
 * Click handler that opens the activity's filter dialog through showFilterDialog.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class StartFilterClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StartFilterClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    activity.showFilterDialog();
  }
  
}
