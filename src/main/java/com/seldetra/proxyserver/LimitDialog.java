/*
 * Shows a dialog saying the free version cannot add more items, with buttons to open the paid
 * app's store page, to open this app's store page for rating, or to close. The layout is built in
 * code with UiFactory helpers. Each button's listener holds the dialog so it can dismiss it.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public final class LimitDialog {

	
	UiFactory views = new UiFactory();
	FileUtils fileUtils = new FileUtils();
	Context context = null; //your application or activity context
	String text="";
	public List items = null;
	public String basePath = "/";
	public String separator = "/";
	String[] names = null;
	public CheckBox checkBox;
	String label="";
	boolean enabled = false;
	List entries = null;
	String title = "";
	
	/**
	 * Each call builds and shows a new Dialog titled with the app_name resource.
	 */
	public final void showLimitDialog(Context context) {
		Resources res = context.getResources();
		
		Dialog dialog = new Dialog(context);

		dialog.setTitle(res.getString(R.string.app_name));

		LinearLayout linearmain = views.newVerticalLayout(context);
		
		// The outer layout holds a scroll view, which holds the content layout, so the text and
		// buttons can scroll when the screen is short.
		LinearLayout outerTable = views.newVerticalLayout(context);
		ScrollView scrollView1 = views.newScrollView(context);
		scrollView1.addView(linearmain);
		outerTable.addView(scrollView1);

		TextView textView1 = new TextView(context);
		// The paid app's name is read from the app_name_paid resource, so the message follows that
		// string.
		textView1.setText("You can't add more items in this free version. Please consider buying "+res.getString(R.string.app_name_paid)+" to help development, remove advertisements and add unlimited items! And if not we would really appreciate it if you could rate this app.\n\nFor help or questions you can contact us at help@support.example");
		textView1.setPadding(4, 0, 4, 10);
		linearmain.addView(textView1);
		
		
		Button btn_ok = new Button(context);
		btn_ok.setText("Purchase");
		btn_ok.setOnClickListener(new PurchaseClickListener(this, context, dialog));
		linearmain.addView(btn_ok);
		
		Button btn_ok2 = new Button(context);
		btn_ok2.setText("Rate");
		btn_ok2.setOnClickListener(new RateClickListener(this, context, dialog));
		linearmain.addView(btn_ok2);

		Button btn_cancel = new Button(context);
		btn_cancel.setText("Close");
		btn_cancel.setOnClickListener(new CloseClickListener(this, dialog));
		linearmain.addView(btn_cancel);
		   
		// The outer layout becomes the content view, so the scroll view wraps all the content.
		dialog.setContentView(outerTable);
		dialog.show();


	}
	
	
	

}
