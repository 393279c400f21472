/*
 * When the class loads, its static initializer builds a lazy value holder around a device lambda.
 */
package com.dorritix.realcompose;

import androidx.compose.runtime.LazyValueHolder;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

public abstract class DeviceSpecificKt {
    static {
        new LazyValueHolder(new Device$$ExternalSyntheticLambda0(26));
    }
}
