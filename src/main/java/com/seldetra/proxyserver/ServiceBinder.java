package com.seldetra.proxyserver;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
	final serviceAll service;

    public ServiceBinder(serviceAll localservice)
    {
        service = localservice;
    }

    final serviceAll getService()
    {
        return service;
    }
}
