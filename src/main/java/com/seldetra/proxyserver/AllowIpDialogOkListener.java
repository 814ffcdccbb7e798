/*
 * Dialog button handler for the allowed-IP editor. It ignores which dialog and button fired and
 * calls saveIp on the editor.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class AllowIpDialogOkListener implements DialogInterface.OnClickListener {
	   final viewServerProxyAllowIP owner;
	   
	   AllowIpDialogOkListener(viewServerProxyAllowIP owner) {
	      this.owner = owner;
	   }

	   @Override
	   public final void onClick(DialogInterface dialogInterface, int which) {
	      this.owner.saveIp();
	   }
	}
