/*
 * Looks up the kotlinx default, main, IO and unconfined dispatchers once and keeps the first three
 * in public final fields, so callers can receive one object and have dispatchers supplied to them
 * instead of reaching for the Dispatchers singletons directly.
 */
package com.dorritix.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class AppDispatchers {
    public final CoroutineDispatcher Default;
    public final CoroutineDispatcher IO;
    public final CoroutineDispatcher Main;

    public AppDispatchers() {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        CoroutineDispatcher unconfinedDispatcher = Dispatchers.getUnconfined();
        // Each getClass call is a null check: a null dispatcher throws NullPointerException here,
        // before any field is assigned, so the object is never half set up.
        defaultDispatcher.getClass();
        mainDispatcher.getClass();
        ioDispatcher.getClass();
        unconfinedDispatcher.getClass();
        this.Default = defaultDispatcher;
        this.Main = mainDispatcher;
        this.IO = ioDispatcher;
    }
}
