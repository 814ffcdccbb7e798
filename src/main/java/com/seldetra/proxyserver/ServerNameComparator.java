/*
 * Orders ServerConfig objects by name, ignoring case. Both arguments are cast, so other types
 * throw, and a null name throws as well.
 */
package com.seldetra.proxyserver;

import java.util.Comparator;

final class ServerNameComparator implements Comparator 
{
	final DataAccess dataAccess;

	ServerNameComparator(DataAccess dataAccess) {
		this.dataAccess = dataAccess;
	}

	public final int compare(Object first, Object second) 
	{
		ServerConfig setting1 = (ServerConfig) first;
		ServerConfig setting2 = (ServerConfig) second;
		return setting1.name.compareToIgnoreCase(setting2.name);
	}
}
