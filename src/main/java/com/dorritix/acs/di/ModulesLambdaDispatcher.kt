/*
 * Turns one integer, fixed at construction, into a two-argument function. Ids 0 to 16 build
 * objects from a Koin Scope and a ParametersHolder. The remaining ids act as small folds or
 * lookups over coroutine context elements, characters and Ktor request hooks. Each invoke call
 * branches once on classId, casts both arguments to the types that branch expects and returns the
 * result as Any?. The class keeps no state beyond classId, so one instance can be invoked many
 * times, and the Koin branches resolve their dependencies from the given scope on every run.
 */
package com.dorritix.acs.di

import com.dorritix.acs.groups.model.GroupMember

import org.koin.android.ext.koin.androidContext

// Selects which of the merged factory and fold lambdas this instance runs
class ModulesLambdaDispatcher(val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The suppression covers the whole dispatch. A mismatched argument surfaces as a
     * ClassCastException from the branch's own cast, not as a typed error from invoke.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        // Any id without its own branch, including negative ones, falls through to the final
        // branch. A wrong id therefore fails on the ThreadState cast rather than when the instance
        // is constructed.
        return when (classId) {

            0 -> {
                arg1 as org.koin.core.scope.Scope
                // Branches 0 to 16 cast arg2 to ParametersHolder but never read it. Definition
                // parameters are ignored, yet a call whose second argument has another type, or is
                // null, still throws.
                arg2 as org.koin.core.parameter.ParametersHolder
                // Builds a new CallClient each time this branch runs, without using the scope.
                com.azure.android.communication.calling.CallClient()
            }

            1 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // androidContext() needs the Koin application to have been started with an Android
                // context. Every branch that calls it throws if none was registered.
                val appContext = arg1.androidContext()
                com.dorritix.acs.common.audio.AudioPlayer(appContext)
            }

            2 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // Returns the context's existing ContentResolver rather than creating an object.
                arg1.androidContext().contentResolver
            }

            3 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                com.dorritix.acs.call.cameracontrol.EisManager(appContext)
            }

            4 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // The cast is non-null, so if getSystemService returns null this branch throws
                // instead of yielding null.
                val networkService = arg1.androidContext()
                    .getSystemService("connectivity") as android.net.ConnectivityManager
                networkService
            }

            5 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // Same pattern as branch 4: a null service from getSystemService makes the cast
                // throw.
                val wifi = arg1.androidContext()
                    .getSystemService("wifi") as android.net.wifi.WifiManager
                wifi
            }

            6 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                val batteryMonitor = com.dorritix.devicecontrol.monitors.BatteryMonitor(appContext)
                // Seed the battery state before the first broadcast arrives
                val batteryManager = batteryMonitor.batteryManager
                // BATTERY_PROPERTY_CAPACITY reports the remaining charge as an integer percentage,
                // read synchronously here.
                batteryMonitor._batteryLevel.value =
                    batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY)
                batteryMonitor._isBatteryCharging.value = batteryManager.isCharging
                // computeChargeTimeRemaining gives milliseconds, or -1 when the time is unknown or
                // the device is not charging.
                batteryMonitor._timeUntilCharged.value = batteryManager.computeChargeTimeRemaining()
                com.dorritix.devicecontrol.monitors.BatteryMonitor.log.d {
                    "Initial battery values: ${batteryMonitor._batteryLevel.value} " +
                            "${batteryMonitor._isBatteryCharging.value} ${batteryMonitor._timeUntilCharged.value}"
                }
                val filter = android.content.IntentFilter()
                filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
                filter.addAction("android.intent.action.BATTERY_CHANGED")
                filter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
                // The receiver is registered only after seeding, so broadcasts overwrite the
                // seeded values rather than the other way round. BATTERY_CHANGED is a sticky
                // broadcast, so the receiver can fire right after this call.
                batteryMonitor.context.registerReceiver(batteryMonitor.batteryReceiver, filter)
                batteryMonitor
            }

            7 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // Resolves BatteryMonitor from the same scope with no qualifier. The view model
                // receives whichever BatteryMonitor definition Koin has bound.
                val batteryMonitor = arg1.resolve(
                    com.dorritix.devicecontrol.monitors.BatteryMonitor::class,
                    null
                ) as com.dorritix.devicecontrol.monitors.BatteryMonitor
                com.dorritix.statusbar.battery.BatteryViewModel(batteryMonitor)
            }

            8 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                com.dorritix.acs.call.camera.RotationObserver(appContext)
            }

            9 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // Chooses the streamer by the ordinal of the device type. Ordinals 0, 1, 5, 6 and
                // 7 get the preview streamer, and 2, 3 and 4 the SurfaceView one. Both streamers
                // receive the same config and the same three resolved dependencies, in the same
                // order, and any other ordinal throws NoWhenBranchMatchedException.
                when (com.dorritix.common.Environment.deviceType.ordinal) {
                    0, 1, 5, 6, 7 ->
                        com.dorritix.acs.call.camera.CameraXWithPreviewStreamer(
                            com.dorritix.acs.call.stream.OutgoingVideoStreamConfig.mainCameraConfig,
                            arg1.resolve(
                                com.dorritix.coroutines.AppDispatchers::class,
                                null
                            ) as com.dorritix.coroutines.AppDispatchers,
                            arg1.resolve(
                                com.dorritix.acs.call.cameracontrol.EisManager::class,
                                null
                            ) as com.dorritix.acs.call.cameracontrol.EisManager,
                            arg1.resolve(
                                com.dorritix.acs.call.camera.RotationObserver::class,
                                null
                            ) as com.dorritix.acs.call.camera.RotationObserver
                        )
                    2, 3, 4 ->
                        com.dorritix.acs.call.camera.CameraXSurfaceViewStreamer(
                            com.dorritix.acs.call.stream.OutgoingVideoStreamConfig.mainCameraConfig,
                            arg1.resolve(
                                com.dorritix.coroutines.AppDispatchers::class,
                                null
                            ) as com.dorritix.coroutines.AppDispatchers,
                            arg1.resolve(
                                com.dorritix.acs.call.cameracontrol.EisManager::class,
                                null
                            ) as com.dorritix.acs.call.cameracontrol.EisManager,
                            arg1.resolve(
                                com.dorritix.acs.call.camera.RotationObserver::class,
                                null
                            ) as com.dorritix.acs.call.camera.RotationObserver
                        )
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            10 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                when (com.dorritix.common.Environment.deviceType.ordinal) {
                    // error() throws IllegalStateException, so resolving this definition on those
                    // ordinals fails at resolution time. Callers must not request it there.
                    0, 1, 5, 6, 7 -> error("Thermal camera is not supported")
                    2, 3, 4 ->
                        com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer(
                            com.dorritix.acs.call.stream.OutgoingVideoStreamConfig.Thermal,
                            arg1.resolve(
                                com.dorritix.acs.thermal.repository.ThermalRepository::class,
                                null
                            ) as com.dorritix.acs.thermal.repository.ThermalRepository,
                            arg1.resolve(
                                com.dorritix.acs.call.cameracontrol.EisManager::class,
                                null
                            ) as com.dorritix.acs.call.cameracontrol.EisManager,
                            arg1.resolve(
                                com.dorritix.coroutines.AppDispatchers::class,
                                null
                            ) as com.dorritix.coroutines.AppDispatchers
                        )
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            11 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                // Uses the RGBA stream config together with the application context.
                com.dorritix.acs.call.camera.ScreenShareStreamer(
                    com.dorritix.acs.call.stream.OutgoingVideoStreamConfig.RGBA,
                    appContext
                )
            }

            12 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                com.dorritix.acs.call.privacy.CommanderPrivacyIndicatorClient(appContext)
            }

            13 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // The ScreenShareStreamer definition must also be resolvable, because this
                // controller takes it as a dependency. ProcessLifecycleOwner supplies the
                // application-wide lifecycle, not that of any single screen.
                com.dorritix.acs.call.privacy.CallPrivacyIndicatorController(
                    arg1.resolve(
                        com.dorritix.acs.call.privacy.CommanderPrivacyIndicatorClient::class,
                        null
                    ) as com.dorritix.acs.call.privacy.CommanderPrivacyIndicatorClient,
                    arg1.resolve(
                        com.dorritix.acs.call.camera.ScreenShareStreamer::class,
                        null
                    ) as com.dorritix.acs.call.camera.ScreenShareStreamer,
                    arg1.resolve(
                        com.dorritix.coroutines.AppDispatchers::class,
                        null
                    ) as com.dorritix.coroutines.AppDispatchers,
                    androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle
                )
            }

            14 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval(appContext)
            }

            15 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                val appContext = arg1.androidContext()
                // The seven dependencies are resolved one by one before construction. A failing
                // resolve stops the branch before the provider exists, so every one of these
                // definitions must be registered.
                val callClient = arg1.resolve(
                    com.azure.android.communication.calling.CallClient::class,
                    null
                ) as com.azure.android.communication.calling.CallClient
                val appDispatchers = arg1.resolve(
                    com.dorritix.coroutines.AppDispatchers::class,
                    null
                ) as com.dorritix.coroutines.AppDispatchers
                val getCommunicationTokenUseCase = arg1.resolve(
                    com.dorritix.acs.call.domain.GetCommunicationTokenUseCase::class,
                    null
                ) as com.dorritix.acs.call.domain.GetCommunicationTokenUseCase
                val getUserProfileUseCase = arg1.resolve(
                    com.dorritix.acs.user.domain.GetUserProfileUseCase::class,
                    null
                ) as com.dorritix.acs.user.domain.GetUserProfileUseCase
                val guestNameRepository = arg1.resolve(
                    com.dorritix.acs.join.data.GuestNameRepository::class,
                    null
                ) as com.dorritix.acs.join.data.GuestNameRepository
                val authSessionRepository = arg1.resolve(
                    com.dorritix.acs.auth.data.DefaultAuthSessionRepository::class,
                    null
                ) as com.dorritix.acs.auth.data.DefaultAuthSessionRepository
                val anonymousSessionRepository = arg1.resolve(
                    com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository::class,
                    null
                ) as com.dorritix.acs.auth.data.DefaultAnonymousSessionRepository
                com.dorritix.acs.call.data.TeamsCallAgentProvider(
                    appContext, callClient, appDispatchers, getCommunicationTokenUseCase,
                    getUserProfileUseCase, guestNameRepository, authSessionRepository,
                    anonymousSessionRepository
                )
            }

            16 -> {
                arg1 as org.koin.core.scope.Scope
                arg2 as org.koin.core.parameter.ParametersHolder
                // Takes nothing from the scope; both constructor arguments are fixed integers.
                com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval(0, 4)
            }

            // Id 17 (a team member under a numbered name) stands in GroupMembersRemoteDataSource.fetch.

            18 -> {
                // Acts as a retry request modifier that leaves the request untouched: both
                // arguments are only type-checked, and Unit is returned.
                arg1 as io.ktor.client.plugins.HttpRetryModifyRequestContext
                arg2 as io.ktor.client.request.HttpRequestBuilder
                kotlin.Unit
            }

            // Returns the Char at index arg2. An index outside the sequence throws
            // IndexOutOfBoundsException.
            19 -> (arg1 as CharSequence)[arg2 as Int]

            // Indexes into the method's name string; for example, index 0 of GET yields 'G'.
            20 -> (arg1 as io.ktor.http.HttpMethod).value[arg2 as Int]

            21 -> {
                val acc = arg1 as String
                val element = arg2 as kotlin.coroutines.CoroutineContext.Element
                // Folding elements A then B from an empty string gives "A" and then "A, B". Only
                // the first element gets no separator.
                if (acc.isEmpty()) element.toString()
                else "$acc, $element"
            }

            // Adds an element to a context, keeping the interceptor last
            22 -> {
                // Removing the element's key first means an element with an existing key replaces
                // the old entry rather than duplicating it.
                val acc = arg1 as kotlin.coroutines.CoroutineContext
                val element = arg2 as kotlin.coroutines.CoroutineContext.Element
                val minusKey = acc.minusKey(element.key)
                // If the key was the only entry, or acc was empty, the result is just the element.
                // For example, adding a second name element to a context holding only a name
                // yields the new element alone.
                if (minusKey === kotlin.coroutines.EmptyCoroutineContext) element
                else {
                    val interceptor = minusKey[kotlin.coroutines.ContinuationInterceptor]
                    // With no interceptor present, the element is appended at the right end.
                    if (interceptor == null) kotlin.coroutines.CombinedContext(minusKey, element)
                    else {
                        // Traced: for acc [Job, Dispatcher] and element Name, left is Job, so the
                        // result is ((Job, Name), Dispatcher). The interceptor stays outermost,
                        // where lookups reach it first.
                        val left = minusKey.minusKey(kotlin.coroutines.ContinuationInterceptor)
                        if (left === kotlin.coroutines.EmptyCoroutineContext)
                            kotlin.coroutines.CombinedContext(element, interceptor)
                        else
                            kotlin.coroutines.CombinedContext(
                                kotlin.coroutines.CombinedContext(left, element),
                                interceptor
                            )
                    }
                }
            }

            23 -> {
                // Returns the Boolean accumulator unchanged; the element is only type-checked.
                arg2 as kotlin.coroutines.CoroutineContext.Element
                arg1 as Boolean
            }

            // Delegates to CoroutineContext.plus, which applies the same
            // replace-and-keep-interceptor-last rule traced in branch 22.
            24 -> (arg1 as kotlin.coroutines.CoroutineContext)
                .plus(arg2 as kotlin.coroutines.CoroutineContext.Element)

            // Behaves identically to branch 24.
            25 -> (arg1 as kotlin.coroutines.CoroutineContext)
                .plus(arg2 as kotlin.coroutines.CoroutineContext.Element)

            26 -> {
                // Counts elements when folded from 0; a context of three elements yields 3.
                arg2 as kotlin.coroutines.CoroutineContext.Element
                (arg1 as Int) + 1
            }

            27 -> {
                arg2 as kotlin.coroutines.CoroutineContext.Element
                // Passes the accumulator through unchanged, whatever its type, after checking the
                // element type.
                arg1
            }

            // Only a null accumulator is accepted here
            28 -> {
                arg1 as Nothing?
                arg2 as kotlin.coroutines.CoroutineContext.Element
                // Always yields null whatever the element, so a fold through this branch ends at
                // null.
                null
            }

            else -> {
                // The final branch also handles ids without their own case. It returns the
                // ThreadState accumulator unchanged after checking the element type.
                arg2 as kotlin.coroutines.CoroutineContext.Element
                arg1 as kotlinx.coroutines.internal.ThreadState
            }
        }
    }
}
