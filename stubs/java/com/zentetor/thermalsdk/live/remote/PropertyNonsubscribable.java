// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

public abstract class PropertyNonsubscribable<T> extends Property<T> {
    @Override
    public ErrorCode subscribe(OnReceived<T> onReceived) {
        throw new UnsupportedOperationException("Property can not be subscribed to");
    }

    @Override
    public void unsubscribe() {
        throw new UnsupportedOperationException("Property can not be subscribed to");
    }
}
