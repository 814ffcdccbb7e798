/*
 * Click handler for a dialog button. It passes the screen it was built with to the static
 * viewServerDyDNS.closeWithoutSaving and ignores which button was pressed.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class DnsDialogNegativeListener implements DialogInterface.OnClickListener {
    final viewServerDyDNS activity;

    DnsDialogNegativeListener(viewServerDyDNS activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
    	viewServerDyDNS.closeWithoutSaving(activity);
    }
}
