package com.seldetra.proxyserver;

import android.view.View;

final class StartViewClickListener implements View.OnClickListener {
  
  final viewStart activity;
  
  
  StartViewClickListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onClick(View v) {
    activity.mainActions.show(v);
  }
  
}
