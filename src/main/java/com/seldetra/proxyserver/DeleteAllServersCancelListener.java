/*
 * Handles the "No" button of the delete-all-servers prompt by doing nothing; the stored prompt
 * reference is never read.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DeleteAllServersCancelListener implements DialogInterface.OnClickListener {

	final DeleteAllServersClickListener prompt;

	DeleteAllServersCancelListener(DeleteAllServersClickListener prompt) {
		this.prompt = prompt;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
