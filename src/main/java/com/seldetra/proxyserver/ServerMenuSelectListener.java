/*
 * Handles the three actions of a server's menu, all acting on the server at the activity's
 * selectedPosition. Action 1 opens its edit screen, 2 toggles it between running and stopped, and
 * 3 asks to delete it. Editing and deleting are refused while the server is enabled, and any other
 * value does nothing.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Iterator;

final class ServerMenuSelectListener implements MenuItemListener {
  
  final viewStart activity;
  
  
  ServerMenuSelectListener(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void onActionSelected(int i) {
    if (i == 1) {
      // selectedPosition holds the list position of the chosen server; a stale value would pick another
      // server.
      ServerConfig sc = (ServerConfig) DataAccess.getInstance().servers.get(activity.selectedPosition);
      if (sc.enabled) {
        AppHelper.showAlert(activity, "Error", "You need to stop the server before you can edit it.");
      } else {
        // The screen is chosen by type, "proxy1" or "dydns1", and any other type opens nothing.
        // The real uniqueId is passed here, unlike the "" that ServerTypeSelectListener passes for
        // a new server.
        if (sc.type.equals("proxy1")) {
          Intent intent = new Intent(activity, viewServerProxy.class);
          intent.putExtra("_server_uniqueid", sc.uniqueId);
          activity.startActivity(intent);
        } else if (sc.type.equals("dydns1")) {
          Intent intent = new Intent(activity, viewServerDyDNS.class);
          intent.putExtra("_server_uniqueid", sc.uniqueId);
          activity.startActivity(intent);
        }
      }
    } else if (i == 2) {
      ServerConfig sc = (ServerConfig) DataAccess.getInstance().servers.get(activity.selectedPosition);
      if (sc.enabled) {
        // Every runner whose config has this uniqueId is stopped and removed through the iterator,
        // so duplicates are handled within the same loop.
        for (Iterator<ServerRunner> dIter = DataAccess.getInstance().service.runningProxies.iterator(); dIter.hasNext();) {
          ServerRunner sr = dIter.next();
          if (sr.config.uniqueId.equals(sc.uniqueId)) {
            sr.stop();
            dIter.remove();
          }
        }
        AppHelper.showAlert(activity, "Information", "The server has been stopped.");
      } else {
        // start it
        ServerRunner sr = new ServerRunner(DataAccess.getInstance().service, sc);
        // The runner is started before it is added to runningProxies, the list that the stop
        // branch and the stop-all and exit handlers walk.
        sr.start();
        DataAccess.getInstance().service.runningProxies.add(sr);
        AppHelper.showAlert(activity, "Information", "The server has been started.");
      }
      // Called after both the start and the stop branch.
      DataAccess.getInstance().refreshServers(activity);
    } else if (i == 3) {
      ServerConfig sc = (ServerConfig) DataAccess.getInstance().servers.get(activity.selectedPosition);
      if (sc.enabled) {
        AppHelper.showAlert(activity, "Error", "You need to stop the server before you can delete it.");
      } else {
        // The prompt's handlers receive this listener, and the confirm handler reads
        // selectedPosition again when Yes is pressed.
        new AlertDialog.Builder(activity).setTitle("Delete server").setMessage("Are you sure you want to delete this server?")
            .setPositiveButton("Yes", new DeleteServerConfirmListener(this))
            .setNegativeButton("No", new DeleteServerCancelListener(this)).setCancelable(true).create().show();
      }
    }
  }
  
}
