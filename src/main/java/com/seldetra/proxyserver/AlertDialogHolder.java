/*
 * Holds one UiFactory, created when the holder is constructed.
 */
package com.seldetra.proxyserver;

public final class AlertDialogHolder
{
	UiFactory viewFactory = new UiFactory();
	
}
