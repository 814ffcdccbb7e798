/*
 * Applies the text from the activity's filter field to the service's filter and dismisses the
 * dialog. An alert then tells the user whether the filter was set or removed.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class FilterApplyClickListener implements View.OnClickListener {
  
  final viewStart activity;
  private final Dialog dialog;
  
  
  FilterApplyClickListener(viewStart activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  
  @Override
  public final void onClick(View v) {
    String f = activity.filterText.getText().toString();
    // Only an exactly empty field takes this branch; a field holding " " is passed on to setFilter
    // as a filter.
    if (f.equals("")) {
      DataAccess.getInstance().service.setFilter("");
      AppHelper.showAlert(activity, "Information", "The filter has been removed.");
      dialog.dismiss();
    } else {
      DataAccess.getInstance().service.setFilter(f);
      AppHelper.showAlert(activity, "Information",
          "The filter has been set. To remove the filter use the filter button and remove the text.");
      dialog.dismiss();
    }
  }
  
}
