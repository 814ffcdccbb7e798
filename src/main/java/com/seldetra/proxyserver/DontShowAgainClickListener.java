/*
 * Click handler for a "don't show again" button. It stores the dontshowagain preference as true
 * and then dismisses the dialog.
 */
package com.seldetra.proxyserver;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainClickListener implements View.OnClickListener {
	final AlertDialogHolder owner;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;

	DontShowAgainClickListener(AlertDialogHolder owner, SharedPreferences.Editor editor, Dialog dialog) {
		this.owner = owner;
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// A null editor skips the preference write, but the dialog is still dismissed below.
		if(this.editor != null) {
			this.editor.putBoolean("dontshowagain", true);
			// commit writes synchronously, so the flag is saved before the dialog closes.
			this.editor.commit();
		}

		this.dialog.dismiss();
	}
}
