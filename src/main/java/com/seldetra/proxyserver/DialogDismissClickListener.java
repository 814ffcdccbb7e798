/*
 * Button handler that only dismisses the dialog it was built with; the activity reference is
 * stored but never read.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

	final viewStart activity;
	private final Dialog dialog;

	DialogDismissClickListener(viewStart activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
