/*
 * Marker interface with no methods; MenuBar keeps a field of this type.
 */
package com.seldetra.proxyserver;

public interface DismissListener
{
	
}
