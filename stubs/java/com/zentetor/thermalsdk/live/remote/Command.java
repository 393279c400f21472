// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

public abstract class Command<T> {
    public abstract void execute(OnReceived<T> onReceived, OnRemoteError onError);

    public abstract T executeSync();

    public abstract boolean isAvailable();
}
