/*
 * Builds one indeterminate progress dialog with an empty title for the given context. The
 * constructor does not show it, and title and message start as empty strings.
 */
package com.seldetra.proxyserver;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds an indeterminate progress dialog for the given context.
 * 
 */
public final class ProgressDialogHelper  {

    Context context;
    ProgressDialog dialog;
    String title = "";
    String message = "";
	
	public ProgressDialogHelper(Context context) {
        this.context = context;
        dialog = new ProgressDialog(this.context);
        dialog.setTitle("");
        dialog.setIndeterminate(true);
	}


}
