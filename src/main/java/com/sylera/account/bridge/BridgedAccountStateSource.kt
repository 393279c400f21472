/*
 * Keeps a StateFlow of the device's account state, fed by a bound account service that pushes JSON
 * payloads to a registered listener. Construction registers a package receiver and binds. Once
 * connected, the bridge is stored and the listener is registered on the IO scope. Each pushed
 * payload is decoded by publish into NoAccount, DeviceOnly or Authenticated. Disconnects and dead
 * bindings reset the state to NoAccount, and a dead binding is rebound once. The package receiver
 * also rebinds when the service package is added or replaced while no bridge is held.
 */
@file:OptIn(kotlin.time.ExperimentalTime::class)

package com.sylera.account.bridge

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import androidx.core.content.ContextCompat

import com.sylera.account.AccountStateSource
import com.sylera.account.model.AccountState
import com.sylera.account.model.DeviceAccountInfo
import com.sylera.account.model.Feature
import com.sylera.account.model.SubscriptionPlan
import com.sylera.account.model.TokenEntitlements
import com.sylera.account.model.UserAccountInfo
import com.sylera.account.model.Workspace
import com.diamondedge.logging.logging
import com.dorritix.coroutines.AppDispatchers

import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * [AccountStateSource] that takes the device account from the account service
 * over the [IAccountStateBridge] binder.
 */
class BridgedAccountStateSource(
    context: Context,
    dispatchers: AppDispatchers,
    private val clock: Clock,
) : AccountStateSource {
    /**
     * The application context is used for binding, unbinding and the receiver, so they are not
     * tied to the lifetime of the context passed in.
     */
    private val appContext = context.applicationContext

    // SupervisorJob keeps one failed call from cancelling the scope.
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.IO)

    /**
     * Stays NoAccount until the first readable payload arrives.
     */
    private val _state = MutableStateFlow<AccountState>(AccountState.NoAccount)
    override val state: StateFlow<AccountState> = _state.asStateFlow()

    /**
     * Written by connection callbacks and read by the package receiver, so it is volatile for
     * visibility across threads.
     */
    @Volatile
    private var bridge: IAccountStateBridge? = null

    // Receives account state payloads pushed by the service.
    private val listener = object : IAccountStateListener.Stub() {
        // Receives the raw JSON text; publish does all decoding and replaces the state.
        override fun onAccountStateChanged(payload: String) {
            publish(payload)
        }
    }

    // Allows a single rebind after the binding dies.
    private var reboundOnce = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            val svc = IAccountStateBridge.Stub.asInterface(service)
            bridge = svc
            // A successful connection restores the single rebind allowance for any later death.
            reboundOnce = false
            log.debug { "Account bridge connected" }
            // The remote registration runs off the callback thread. If asInterface returned null,
            // nothing is registered.
            scope.launch {
                try {
                    svc?.registerListener(listener)
                } catch (e: RemoteException) {
                    log.warn(e) { "Account bridge listener registration failed" }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            log.warn { "Account bridge disconnected, reporting no account" }
            bridge = null
            // Consumers stop seeing the last account and its features while the service is gone.
            _state.value = AccountState.NoAccount
        }

        override fun onBindingDied(name: ComponentName) {
            bridge = null
            _state.value = AccountState.NoAccount
            // The dead binding must be released before bind() registers the same connection again.
            unbindSafely()
            // The first death sets the flag and rebinds. A second death before onServiceConnected
            // clears the flag stops here.
            if (reboundOnce) {
                log.error { "Account bridge binding died again before connecting, giving up" }
                return
            }
            reboundOnce = true
            log.warn { "Account bridge binding died, rebinding" }
            bind()
        }

        override fun onNullBinding(name: ComponentName) {
            log.error { "Account bridge returned a null binding" }
            // No bridge is stored, and the state is left unchanged.
            unbindSafely()
        }
    }

    init {
        // Binds again once the account service package is installed or replaced.
        val packageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // For package: URIs the scheme-specific part is the package name. Rebinding
                // happens only while no bridge is held.
                if (intent.data?.schemeSpecificPart == ACCOUNT_SERVICE_PACKAGE && bridge == null) {
                    bind()
                }
            }
        }
        // Exported, because package added and replaced broadcasts are sent by the system.
        ContextCompat.registerReceiver(
            appContext,
            packageReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addDataScheme("package")
            },
            ContextCompat.RECEIVER_EXPORTED,
        )
        bind()
    }

    private fun publish(payload: String) {
        val parsed = runCatching {
            AccountBridgeParser.json.decodeFromString(AccountStateSerializable.serializer(), payload)
        }
            .onFailure { log.warn(it) { "Unreadable account bridge payload" } }
            .getOrNull()
        // An unreadable payload, or one without an account, yields NoAccount.
        val account = parsed?.account
        val state: AccountState = if (account == null) {
            AccountState.NoAccount
        } else {
            val now = clock.now()
            val entitlements = account.entitlements?.let {
                TokenEntitlements(it.keys.toSet(), Instant.fromEpochSeconds(it.expiresAtEpochSeconds))
            }
            // When a token is present it decides the features and featureKeys is ignored. With
            // expiry at 10:00 and a one-hour grace, a feature is granted at 10:30 but not at
            // 11:00, because the comparison is strict.
            val features: Set<Feature> = if (entitlements != null) {
                val knownKeys = Feature.all.mapTo(LinkedHashSet()) { it.key }
                val unknownKeys = entitlements.keys - knownKeys
                if (unknownKeys.isNotEmpty()) {
                    log.debug { "Ignoring unknown entitlement keys: $unknownKeys" }
                }
                // A feature stays granted until its grace period after the token expiry runs out.
                Feature.all.filterTo(LinkedHashSet()) { feature ->
                    feature.key in entitlements.keys &&
                        (feature.gracePeriod == Duration.INFINITE ||
                            now < entitlements.expiry + feature.gracePeriod)
                }
            } else {
                // Without a token, keys are matched against known features. The ignored count
                // includes duplicates: for ["a","a","zz"] with only "a" known, known has 1 entry
                // and 2 are reported.
                val byKey = Feature.all.associateBy { it.key }
                val known = account.featureKeys.mapNotNull { byKey[it] }.toSet()
                val ignored = account.featureKeys.size - known.size
                if (ignored > 0) {
                    log.debug { "Ignoring $ignored unknown feature keys" }
                }
                known
            }
            val validUntil = Instant.fromEpochSeconds(account.validUntilEpochSeconds)
            // A missing plan, or one fromString cannot map, falls back to Core with a warning.
            val plan = account.plan?.let { SubscriptionPlan.fromString(it) }
                ?: SubscriptionPlan.Core.also {
                    log.warn { "Unrecognized subscription plan '${account.plan}', defaulting to Core" }
                }
            val device = DeviceAccountInfo(account.device.id, account.device.name)
            val workspace = account.workspace?.let { Workspace(it.id, it.name) }
            val user = account.user
            // Whether a user is present picks the state. DeviceOnly takes validUntil before plan,
            // while Authenticated takes plan first.
            if (user == null) {
                AccountState.DeviceOnly(device, features, workspace, validUntil, plan, entitlements)
            } else {
                AccountState.Authenticated(
                    device,
                    UserAccountInfo(user.id, user.name, user.email, user.avatarUrl),
                    features,
                    workspace,
                    plan,
                    validUntil,
                    entitlements,
                )
            }
        }
        log.debug { "Account state from bridge: ${state::class.simpleName}" }
        _state.value = state
    }

    private fun bind() {
        // Setting the package makes the intent explicit, which bindService requires.
        val intent = Intent(ACTION_BIND_ACCOUNT_STATE).setPackage(ACCOUNT_SERVICE_PACKAGE)
        // A thrown exception is treated the same as a false return.
        val bound = runCatching { appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE) }
            .onFailure { log.error(it) { "bindService threw for the account bridge" } }
            .getOrDefault(false)
        if (!bound) {
            // Unbinds even on failure, so the connection does not stay registered.
            unbindSafely()
            log.warn { "Account service bridge unavailable; reporting no account" }
        }
    }

    private fun unbindSafely() {
        // unbindService throws if the connection is not bound; that case is only logged.
        runCatching { appContext.unbindService(connection) }
            .onFailure { log.debug { "Account bridge was not bound" } }
    }

    private companion object {
        val log = logging()

        const val ACTION_BIND_ACCOUNT_STATE = "com.sylera.account.bridge.action.BIND_ACCOUNT_STATE"
        const val ACCOUNT_SERVICE_PACKAGE = "com.sylera.account.service"
    }
}
