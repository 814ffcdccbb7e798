/*
 * OK-button listener that does nothing; the alert closes on its own when OK is pressed.
 */
package com.seldetra.proxyserver;

import android.content.DialogInterface;

final class NoOpClickListener
        implements android.content.DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which){}
}
