/*
 * Counts launches in the "apprater" preferences and, once both thresholds are met, shows a dialog
 * asking the user to rate the app. The dialog has three buttons: rate, remind later, and never.
 * The preference editor is shared with the "No, thanks" handler. All counter updates are committed
 * at the end, whether or not the dialog appears.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class RateAppPromptRunnable implements Runnable {
  
  final viewStart activity;
  
  
  RateAppPromptRunnable(viewStart activity) {
    this.activity = activity;
  }
  
  
  @Override
  public final void run() {
    AlertDialogHolder dataHolder = activity.dataHolder;
    
    Context mContext = activity;
    
    final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    // Once "dontshowagain" is true the method returns before counting, so the launch count stops
    // changing.
    if (prefs.getBoolean("dontshowagain", false)) { return; }
    SharedPreferences.Editor editor = prefs.edit();
    // The count includes this launch: the first run stores 1 and the second stores 2.
    long launch_count = prefs.getLong("launch_count", 0L) + 1L;
    editor.putLong("launch_count", launch_count);
    long date_firstLaunch = prefs.getLong("date_firstlaunch", 0L);
    // A stored 0 means no first-launch time has been saved yet, so the current time is recorded on
    // the first run.
    if (date_firstLaunch == 0L) {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }
    // Both conditions must hold. For example, launch 5 within the first day shows nothing, while
    // launch 2 at 172800000 ms (48 hours) after the first launch shows the dialog.
    if (launch_count >= 2L) {
      if (System.currentTimeMillis() >= date_firstLaunch + 172800000L) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + mContext.getResources().getString(R.string.app_name));
        
        // ll holds the text and the buttons inside a ScrollView, and mainLayout wraps that
        // ScrollView as the dialog's content.
        LinearLayout ll = UiFactory.newVerticalLayout(mContext);
        LinearLayout mainLayout = UiFactory.newVerticalLayout(mContext);
        ScrollView lv = UiFactory.newScrollView(mContext);
        lv.addView(ll);
        mainLayout.addView(lv);
        
        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + mContext.getResources().getString(R.string.app_name)
            + ", please take a moment to rate it. Thanks for your support! For questions you can always contact us at support@mailhost.example");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);
        
        Button b1 = new Button(mContext);
        b1.setText("Rate " + mContext.getResources().getString(R.string.app_name));
        b1.setOnClickListener(new RateAppClickListener(dataHolder, mContext, dialog));
        ll.addView(b1);
        
        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new DismissDialogClickListener(dataHolder, dialog));
        ll.addView(b2);
        
        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        // Receives this same editor; commit() below runs right after show() returns, before any
        // button can be clicked.
        b3.setOnClickListener(new DontShowAgainClickListener(dataHolder, editor, dialog));
        ll.addView(b3);
        
        dialog.setContentView(mainLayout);
        dialog.show();
      }
    }
    // Commits on every path that gets past the dontshowagain check, whether or not the dialog was
    // shown.
    editor.commit();
  }
  
}
