/*
 * Opens the create screen for a new server of the chosen type: 1 opens viewServerProxy and 2 opens
 * viewServerDyDNS. Each is passed an empty "_server_uniqueid".
 */
package com.seldetra.proxyserver;

import android.content.Intent;

final class ServerTypeSelectListener implements MenuItemListener {
  
  final viewStart activity;
  
  
  ServerTypeSelectListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onActionSelected(int item) {
    // In the limited version, a limit dialog replaces creation once any server exists; for
    // example, one saved server blocks adding a second.
    if (DataAccess.getInstance().limitedVersion && DataAccess.getInstance().servers.size() > 0) {
      activity.dialogHelper.showLimitDialog(activity);
    } else {
      if (item == 1) {
        Intent intent = new Intent(activity, viewServerProxy.class);
        intent.putExtra("_server_uniqueid", "");
        activity.startActivity(intent);
      } else if (item == 2) {
        Intent intent = new Intent(activity, viewServerDyDNS.class);
        intent.putExtra("_server_uniqueid", "");
        activity.startActivity(intent);
      }
    }
  }
  
}
