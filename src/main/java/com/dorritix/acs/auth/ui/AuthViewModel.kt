package com.dorritix.acs.auth.ui

import android.app.Activity
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.mapBoth
import com.dorritix.acs.Routes
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.auth.domain.SignInWithWebViewUseCase
import com.dorritix.acs.auth.domain.SignOutUseCase
import com.dorritix.acs.tracking.log as trackingLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.common.Async
import com.dorritix.common.Fail
import com.dorritix.common.Loading
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.common.value
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Sign-in state: the MSAL account loaded at start, the device-code and interactive sign-ins, the
 * authorized flag and the permissions granted to the app.
 */
class AuthViewModel internal constructor(
    val hfCodeAuthEnabled: Boolean,
    observeIsAuthorizedUseCase: ObserveIsAuthorizedUseCase,
    observeUserPermissionsUseCase: ObserveUserPermissionsUseCase,
    internal val loadMsalAppUseCase: LoadMsalAppUseCase,
    internal val loadCurrentAccountUseCase: LoadCurrentAccountUseCase,
    internal val signInWithDeviceCodeUseCase: SignInWithDeviceCodeUseCase,
    internal val signInWithWebViewUseCase: SignInWithWebViewUseCase,
    internal val signOutUseCase: SignOutUseCase,
) : BaseViewModel<AuthViewState>(
    AuthViewState(Uninitialized, Uninitialized, false, false, emptySet())
) {
    var loadCurrentUserJob: Job? = null

    init {
        observeIsAuthorizedUseCase.observe()
            .onEach { authorized -> _state.update { it.copy(isAuthorized = authorized) } }
            .launchIn(viewModelScope)
        observeUserPermissionsUseCase.observe()
            .onEach { permissions -> updateUserPermissions(permissions) }
            .launchIn(viewModelScope)
    }

    /** Loads the signed-in account once, unless a load is running. */
    fun loadUserProfile() {
        // Starts a load only when no job exists or the previous one has finished, so
        // repeated calls never run two profile fetches at once.
        if (loadCurrentUserJob?.isActive != true) {
            log.debug { "Loading the user profile" }
            loadCurrentUserJob = viewModelScope.launch {
                fetchUserProfile()
            }
        }
    }

    /** Loads the MSAL app and then the account it holds. */
    @OptIn(UnsafeResultErrorAccess::class)
    suspend fun fetchUserProfile() {
        val result = loadMsalAppUseCase.execute()
        if (result.isOk) {
            loadAccountInternal()
        }
        if (result.isErr) {
            setUserProfileResult(Fail(result.error))
        }
    }

    /** Loads the account MSAL holds and keeps the result. */
    suspend fun loadAccountInternal() {
        setUserProfileResult(loadCurrentAccountUseCase.execute().mapBoth({ Success(it) }, { Fail(it) }))
    }

    fun setUserProfileResult(result: Async<UserProfile?>) {
        _state.update { it.copy(userProfile = result, hasUserProfileResult = true) }
    }

    /** Opens the device-code screen and signs in with a code, unless an account is loaded. */
    fun onStart(controller: NavHostController) {
        controller.navigate(Routes.DeviceCodeScreen)
        viewModelScope.launch { signInWithDeviceCode() }
    }

    private suspend fun signInWithDeviceCode() = coroutineScope {
        // Waiting for the running current-user load first lets the null check below see its
        // outcome, so a found account skips device code sign-in.
        loadCurrentUserJob?.join()
        if (currentState.userProfile.value == null) {
            launch { onDeviceCodeFlowStarted() }
            _state.update {
                it.copy(deviceCodeFlowInfo = Loading)
            }
            // Each emitted code info replaces the state as Success. An error goes to
            // onDeviceCodeFlowError and ends the flow normally, so the account load below still
            // runs.
            signInWithDeviceCodeUseCase.execute().onEach { deviceCodeInfo ->
                _state.update {
                    it.copy(deviceCodeFlowInfo = Success(deviceCodeInfo))
                }
            }.catch { error -> onDeviceCodeFlowError(error) }
                    .collect()
            loadAccountInternal()
        }
    }

    /** Signs in through the interactive MSAL page shown over [activity], then loads the account. */
    fun signInWithWebView(activity: Activity) {
        viewModelScope.launch {
            signInWithWebViewUseCase.execute(activity)
            loadAccountInternal()
        }
    }

    fun onDeviceCodeFlowStarted() {
        log.info { "Device code sign-in started" }
    }

    /** A failed device-code sign-in is shown by the screen, which retries a LoginTimeout. */
    fun onDeviceCodeFlowError(error: Throwable) {
        log.warn { "Device code sign-in failed: $error" }
        _state.update { it.copy(deviceCodeFlowInfo = Fail(error)) }
    }

    private fun updateUserPermissions(permissions: Set<UserPermission>) {
        // The whole set is replaced, not merged, so an empty set clears any earlier permissions.
        _state.update { it.copy(userPermissions = permissions) }
        log.i { "User permissions: $permissions" }

        val attributes = mapOf("PERMISSIONS" to permissions)
        trackingLog.d { "Datadog action User Permissions, attrs: $attributes" }
        // A LinkedHashMap keeps insertion order, so the title entry comes before PERMISSIONS.
        val rumAttributes = LinkedHashMap<String, Any?>()
        rumAttributes["action.target.title"] = "User Permissions"
        rumAttributes.putAll(attributes)
        monitor.addAction(RumActionType.CUSTOM, "User Permissions", rumAttributes)
    }

    companion object {
        val log = logging()
    }
}
