package com.mivorio.dev184849.app291783;

import android.app.Service;
import android.os.Binder;

/**
 * The local binder that AudioService, SoundboardService and AudioCacheService return from onBind:
 * clients in this process cast it and take the service itself.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
