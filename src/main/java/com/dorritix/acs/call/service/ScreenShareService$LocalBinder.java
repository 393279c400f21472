package com.dorritix.acs.call.service;

import android.os.Binder;

/**
 ***********************************************************************************************************************
 * The Binder implementation that provides access to the enclosing service.
 ***********************************************************************************************************************
 */
public final class ScreenShareService$LocalBinder extends Binder {
    /** The service instance. */
    public final ScreenShareService service;

    /**
     * Holds the service so a client bound in the same process can reach it directly after casting
     * the binder.
     */
    public ScreenShareService$LocalBinder(ScreenShareService service) {
        super();
        this.service = service;
    }
}
