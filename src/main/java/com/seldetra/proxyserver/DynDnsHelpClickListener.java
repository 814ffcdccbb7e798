/*
 * Click handler that shows a fixed help alert about the dynamic DNS update URL. The alert lists
 * the placeholders the URL may contain, such as %hostname%, %ip% and %devicemodel%.
 */
package com.seldetra.proxyserver;

import android.view.View;

final class DynDnsHelpClickListener implements View.OnClickListener {
	final viewServerDyDNS owner;

	DynDnsHelpClickListener(viewServerDyDNS owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		AppHelper.showAlert(this.owner, "Information",
				"Fill in your own dynamic dns update url or select one from the predefined list. If you know a dynamic dns service we havn\'t included yet just let us know through support@proxyapp.example\n\nThe following variables will be replaced with their corresponding value in the URL:\n%hostname%\n%username%\n%password%\n%name%\n%ip%\n%devicemodel%\n%device%");
	}
}
