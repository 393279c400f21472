package com.dorritix.acs.di

import org.koin.core.module.Module

/**
 * Koin modules grouped in one list so they can be loaded together.
 */
val appModules: List<Module> =
    listOf(
        coreModule,
        analyticsModule,
        crashModule,
        presentationModule,
        networkModule,
        callingModule,
    )
