/*
 * Wraps one lazily created MSAL single-account client and runs sign-in calls against it, turning
 * MSAL listener callbacks into suspend results or a flow. getOrCreate must succeed before the
 * other members, because they read the stored client directly and only the callback overload of
 * execute loads it first. Client creation and execute blocks are confined to a one-thread
 * dispatcher, and a mutex makes concurrent first calls share a single creation. Web-view sign-in
 * returns one token result. Device-code sign-in streams the user code and reports the token
 * through a separate callback.
 */
package com.dorritix.acs.auth

import android.app.Activity
import android.content.Context
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.andThen
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SignInParameters
import com.microsoft.identity.client.exception.MsalException
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.MsalError
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.auth.domain.model.DeviceCodeFlowInfo
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.coroutines.AppDispatchers
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant

class MsalAccountApp(
    private val applicationContext: Context,
    private val appConfigRepository: AppConfigRepository,
    dispatchers: AppDispatchers,
) {
    // All MSAL calls run one at a time on a single IO worker.
    internal val dispatcher: CoroutineDispatcher = dispatchers.IO.limitedParallelism(1)

    /**
     * Null until the MSAL creation listener reports success; it is set only inside getOrCreate and
     * never cleared here.
     */
    private var singleAccountApp: ISingleAccountPublicClientApplication? = null
    /**
     * Held across the whole load, so a second caller waits and then takes the early return instead
     * of starting another creation.
     */
    private val initMutex = Mutex()

    suspend fun <V> execute(
        action: suspend ISingleAccountPublicClientApplication.() -> Result<V, MsTeamsError>,
    ): Result<V, MsTeamsError> {
        // This overload does not load the client, so if getOrCreate has not succeeded yet, the !!
        // throws NullPointerException.
        return withContext(dispatcher) { singleAccountApp!!.action() }
    }

    /**
     * Loads the MSAL app when needed, then hands it to [action] with a continuation that the
     * action's MSAL callback resumes.
     */
    @JvmName("executeWithCallback")
    suspend fun <V> execute(
        action: (ISingleAccountPublicClientApplication, CancellableContinuation<Result<V, MsTeamsError>>) -> Unit,
    ): Result<V, MsTeamsError> = getOrCreate().andThen {
        // andThen skips this block when loading failed, so the !! only runs once singleAccountApp
        // has been set.
        withContext(dispatcher) { suspendCancellableCoroutine { action(singleAccountApp!!, it) } }
    }

    suspend fun getOrCreate(): Result<Unit, MsTeamsError> = withContext(dispatcher) { initMutex.withLock {
        singleAccountApp?.let {
            log.d { "MSAL already initialized" }
            return@withContext Ok(Unit)
        }

        // Writing the config file runs on the repository's IO pool rather than on the single MSAL
        // worker.
        val config: File = withContext(appConfigRepository.dispatchers.IO) {
            appConfigRepository.createMsalConfigFile()
        }

        // Suspends until exactly one of the two listener methods resumes the continuation with Ok
        // or Err.
        suspendCancellableCoroutine<Result<Unit, MsTeamsError>> { continuation ->
            PublicClientApplication.createSingleAccountPublicClientApplication(
                applicationContext,
                config,
                object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                    override fun onCreated(application: ISingleAccountPublicClientApplication) {
                        // Stored before resuming, so any caller waiting on initMutex sees the
                        // client once the lock is released.
                        singleAccountApp = application
                        log.d{ "MSAL app successfully loaded." }
                        continuation.resume(Ok(Unit))
                    }

                    override fun onError(e: MsalException) {
                        log.e(e){ "Failed to load single account MSAL application." }
                        // The full exception is kept and logged.
                        continuation.resume(Err(MsalError(e)))
                    }
                },
            )
        }
    } }

    suspend fun signInWithWebView(scopes: List<String>, activity: Activity): Result<OAuthToken, MsTeamsError> =
        execute {
            // Uses the receiver overload of execute, so the client must already be loaded;
            // WebViewAuthCallback resumes this continuation with the token or an error.
            suspendCancellableCoroutine { continuation ->
                val authCallback = WebViewAuthCallback(continuation)
                signIn(
                    SignInParameters.builder()
                        .withActivity(activity)
                        .withScopes(scopes)
                        .withCallback(authCallback)
                        .build()
                )
            }
        }

    /**
     * A cold flow: each collection starts a new device-code request, emits the DeviceCodeFlowInfo
     * to show the user, and completes when the token arrives.
     */
    fun signInWithDeviceCode(scopes: List<String>, onTokenReceived: (OAuthToken) -> Unit) = callbackFlow {
        val authCallback = object : IPublicClientApplication.DeviceCodeFlowCallback {
            override fun onUserCodeReceived(
                verificationUri: String,
                userCode: String,
                message: String,
                sessionExpirationDate: Date
            ) {
                val deviceCodeInfo = DeviceCodeFlowInfo(
                    verificationUri = verificationUri,
                    userCode = userCode,
                    message = message,
                    sessionExpirationDate = Instant.fromEpochMilliseconds(sessionExpirationDate.time)
                )
                log.d { "Device code info $deviceCodeInfo" }
                // Blocks the MSAL callback thread until the collector has buffer room; a failed
                // send is only logged.
                trySendBlocking(deviceCodeInfo)
                    .onFailure { log.e(it){ "Failed to send device code flow info" } }
            }

            override fun onTokenReceived(authenticationResult: IAuthenticationResult) {
                log.d { "Device code successfully signed. Channel is closed for send: ${isClosedForSend}" }
                // Skips the handler if the flow was already closed for sending, for example after
                // the collector stopped.
                if (!isClosedForSend) {
                    onTokenReceived(authenticationResult.toAuthToken())
                }

                // Closing ends awaitClose, which completes the flow normally for the collector.
                close()
            }

            override fun onError(exception: MsalException) {
                log.e(exception){ "Sign in failed." }
                // Cancels the producer with the MSAL message and error code, so collection ends
                // with this CancellationException.
                cancel(CancellationException("${exception.localizedMessage} ${exception.errorCode}", exception.cause))
            }
        }

        // Reads the client without loading it; when getOrCreate has not run, collection fails with
        // NotFound.
        val app = singleAccountApp ?: throw NotFound(null, null)
        app.acquireTokenWithDeviceCode(scopes, authCallback)

        // Keeps the producer alive until a callback above closes or cancels it, or until the
        // collector cancels.
        awaitClose()
    }

    companion object {
        /**
         * WebViewAuthCallback reuses this logger.
         */
        internal val log = logging()
    }
}

/** The token of an MSAL result, with the scopes the identity platform granted. */
internal fun IAuthenticationResult.toAuthToken() = OAuthToken(
    token = accessToken,
    tenantId = tenantId,
    grantedScopes = scope.toList(),
    expiresOn = Instant.fromEpochMilliseconds(expiresOn.time),
)
