/*
 * Forwards each broadcast it receives to the activity's handleServerBroadcast; the context
 * argument is not used.
 */
package com.seldetra.proxyserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StartBroadcastReceiver extends BroadcastReceiver {
  
  final viewStart activity;
  
  
  StartBroadcastReceiver(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    activity.handleServerBroadcast(intent);
  }
  
}
