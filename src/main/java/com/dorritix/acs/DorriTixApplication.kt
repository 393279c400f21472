package com.dorritix.acs

import android.app.Application
import com.dorritix.acs.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The manifest's Application: starts Koin with the app's modules before any component runs.
 */
class DorriTixApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@DorriTixApplication)
            modules(appModules)
        }
    }
}
