package com.seldetra.proxyserver;

public final class AlertDialogHolder
{
	UiFactory service = new UiFactory();
	
}
