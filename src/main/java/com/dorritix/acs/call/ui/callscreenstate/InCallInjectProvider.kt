/*
 * Resolves one dependency for an InCall from the Koin root scope and returns it as an untyped
 * value. A numeric id, fixed when the provider is built, chooses which type is looked up. Callers
 * hold the provider as a plain () -> Any? and must cast the result to the type that id selects.
 */
package com.dorritix.acs.call.ui.callscreenstate

import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.call.camera.RotationObserver
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.AudioCommander

/**
 * The id never changes for the object's lifetime, so a given provider always looks up the same
 * type on every invoke.
 */
class InCallInjectProvider(private val call: InCall, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? =
        with(call) {
            // Only 0 through 8 pick a specific type; any other id, such as 9 or -1, falls through
            // to VolumeControlInterval.
            when (classId) {

                // Lookups go through rootScope, so a definition registered only in a narrower
                // scope is not found here.
                0 -> (getKoin().scopeRegistry.rootScope.get<AppDispatchers>())
                1 -> (getKoin().scopeRegistry.rootScope.get<AppConfigRepository>())
                2 -> (getKoin().scopeRegistry.rootScope.get<RotationObserver>())
                3 -> (getKoin().scopeRegistry.rootScope.get<ChatRepository>())
                4 -> (getKoin().scopeRegistry.rootScope.get<GetCallChatUseCase>())
                5 -> (getKoin().scopeRegistry.rootScope.get<ObserveUserPermissionsUseCase>())
                6 -> (getKoin().scopeRegistry.rootScope.get<ObserveFeatureGatesUseCase>())
                7 -> (getKoin().scopeRegistry.rootScope.get<AudioCommander>())
                8 -> (getKoin().scopeRegistry.rootScope.get<ZoomControlInterval>())
                else ->
                    getKoin().scopeRegistry.rootScope.get<VolumeControlInterval>()
            }
        }
}
