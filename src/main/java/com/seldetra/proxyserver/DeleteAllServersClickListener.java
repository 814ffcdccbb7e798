/*
 * Shows a cancelable confirmation before deleting every server. "Yes" runs
 * DeleteAllServersConfirmListener and "No" runs the no-op DeleteAllServersCancelListener.
 */
package com.seldetra.proxyserver;

import android.app.AlertDialog;
import android.view.View;

final class DeleteAllServersClickListener implements View.OnClickListener {

	final viewStart activity;

	DeleteAllServersClickListener(viewStart activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {

		// Both button handlers receive this listener, and the confirm handler reaches the activity
		// through it.
		AlertDialog.Builder diag = new AlertDialog.Builder(activity)
				.setTitle("Delete all servers")
				.setMessage("Are you sure you want to delete all the servers?")
				.setPositiveButton("Yes", new DeleteAllServersConfirmListener(this))
				.setNegativeButton("No", new DeleteAllServersCancelListener(this)).setCancelable(true);

		diag.create().show();
	}

}
