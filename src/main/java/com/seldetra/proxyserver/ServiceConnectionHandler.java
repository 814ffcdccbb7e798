/*
 * Links the activity to the bound service. On connect it stores the service in DataAccess,
 * prepares it and attaches its log layout to the drawer; on disconnect it clears the reference.
 * The startOnBoot flag decides between boot handling followed by a reload and starting the enabled
 * proxies.
 */
package com.seldetra.proxyserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

final class ServiceConnectionHandler implements ServiceConnection {
  
  final viewStart activity;
  
  
  ServiceConnectionHandler(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // The binder is cast to ServiceBinder; any other IBinder type raises a ClassCastException
    // here.
    DataAccess.getInstance().service = ((ServiceBinder) service).getService();
    DataAccess.getInstance().service.acquireLocks();
    Toast.makeText(activity, "Connected to service", Toast.LENGTH_SHORT).show();
    DataAccess.getInstance().refreshServers(activity);
    DataAccess.getInstance().service.setContext(activity);
    DataAccess.getInstance().service.refreshLogView();
    activity.drawerScroll.addView(DataAccess.getInstance().service.logLayout);
    
    // startOnBoot is reset before reload() in both callbacks, so the boot path runs only once.
    if (activity.startOnBoot) {
      activity.startOnBoot = false;
      DataAccess.getInstance().service.onDeviceBooted();
      activity.reload();
    } else {
      DataAccess.getInstance().service.startEnabledProxies();
    }
  }
  
  
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    DataAccess.getInstance().service = null;
    Toast.makeText(activity, "Disconnected from service", Toast.LENGTH_SHORT).show();
    if (activity.startOnBoot) {
      activity.startOnBoot = false;
      activity.reload();
    }
  }
  
}
