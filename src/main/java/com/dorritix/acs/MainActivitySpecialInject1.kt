/*
 * Looks up one of six dependency types for a MainActivity on each call. classId picks
 * TeamsViewModel, KeepScreenOnManager, WearHfRootDirectivesManager, AudioCommander,
 * ThemeRepository or VolumeControlInterval, and the activity's Koin scope is fetched and passed
 * with that class to a shared helper. Nothing is cached here, so whether callers share an instance
 * depends on how the scope defines each type.
 */
package com.dorritix.acs

import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.common.ui.KeepScreenOnManager
import com.dorritix.acs.theme.ThemeRepository
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.wearhf.WearHfRootDirectivesManager
import com.dorritix.devicecontrol.monitors.AudioCommander

import io.sentry.`Breadcrumb$$ExternalSyntheticOutline0`

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Reflection

import kotlinx.datetime.internal.format.parser.Parser

import org.koin.core.scope.Scope

// Resolves the activity's injected dependencies from its Koin scope; classId selects the type.
class MainActivitySpecialInject1(activity: MainActivity, classId: Int) : Function0<Any?> {
    /**
     * Values 0 to 4 select a named type; any other value resolves VolumeControlInterval.
     */
    val classId: Int = classId
    val activity: MainActivity = activity

    /**
     * The scope is fetched at call time, not when this object is built, so constructing it does
     * not touch Koin.
     */
    public override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                // The helper receives Reflection.factory, the Java class and the scope; every
                // branch passes null as the last argument.
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, TeamsViewModel::class.java, koinScope, null)
            }

            1 -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, KeepScreenOnManager::class.java, koinScope, null)
            }

            2 -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, WearHfRootDirectivesManager::class.java, koinScope, null)
            }

            3 -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, AudioCommander::class.java, koinScope, null)
            }

            4 -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, ThemeRepository::class.java, koinScope, null)
            }

            else -> {
                val koinScope: Scope = Parser.getKoinScope(activity)
                return `Breadcrumb$$ExternalSyntheticOutline0`.m(Reflection.factory, VolumeControlInterval::class.java, koinScope, null)
            }
        }
    }
}
