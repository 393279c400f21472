// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

public abstract class Command1Arg<T, A> {
    public abstract void execute(OnReceived<T> onReceived, OnRemoteError onError, A arg);

    public abstract T executeSync(A arg);

    public abstract boolean isAvailable();
}
