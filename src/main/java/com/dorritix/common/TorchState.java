/*
 * Lists three torch states, one of them for hardware that has no torch, and creates its serializer
 * lazily. Callers reach the serializer through Companion.
 */
package com.dorritix.common;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;

import kotlinx.serialization.Serializable;

@Serializable
public enum TorchState {
    ON,
    OFF,
    NOT_SUPPORTED;

    public static final TorchState$Companion Companion = new TorchState$Companion();
    public static final Lazy $cachedSerializer$delegate;

    static {
        // With PUBLICATION mode, concurrent first calls may each run the initializer, but only the
        // first result is stored and returned.
        $cachedSerializer$delegate = ResultKt.lazy(LazyThreadSafetyMode.PUBLICATION, new Device$$ExternalSyntheticLambda0(24));
    }

    TorchState() {
    }
}
