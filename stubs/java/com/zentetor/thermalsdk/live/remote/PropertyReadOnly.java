// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

public abstract class PropertyReadOnly<T> extends Property<T> {
    @Override
    public void set(T value, OnCompletion onCompletion, OnRemoteError onError) {
        throw new UnsupportedOperationException("Read-only property");
    }

    @Override
    public ErrorCode setSync(T value) {
        throw new UnsupportedOperationException("Read-only property");
    }
}
