package com.dorritix.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Unconfined;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class AppDispatchers {
    public final CoroutineDispatcher Default;
    public final CoroutineDispatcher IO;
    public final CoroutineDispatcher Main;

    public AppDispatchers() {
        DefaultScheduler defaultDispatcher = Dispatchers.Default;
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        DefaultIoScheduler ioDispatcher = DefaultIoScheduler.INSTANCE;
        Unconfined unconfinedDispatcher = Dispatchers.Unconfined_2;
        // Each getClass() call throws NullPointerException on a null dispatcher, so construction
        // fails before any field is assigned. The unconfined dispatcher is checked but not stored.
        defaultDispatcher.getClass();
        mainDispatcher.getClass();
        ioDispatcher.getClass();
        unconfinedDispatcher.getClass();
        this.Default = defaultDispatcher;
        this.Main = mainDispatcher;
        this.IO = ioDispatcher;
    }
}
