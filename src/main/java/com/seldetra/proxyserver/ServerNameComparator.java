package com.seldetra.proxyserver;

import java.util.Comparator;

final class ServerNameComparator implements Comparator 
{
	final DataAccess dataAccess;

	ServerNameComparator(DataAccess dataaccess) {
		dataAccess = dataaccess;
	}

	public final int compare(Object obj, Object obj1) 
	{
		ServerConfig setting1 = (ServerConfig) obj;
		ServerConfig setting2 = (ServerConfig) obj1;
		return setting1.name.compareToIgnoreCase(setting2.name);
	}
}
