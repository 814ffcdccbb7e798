package com.seldetra.proxyserver;

public abstract interface DismissListener
{
	
}
