// Stand-in for the MSAL client interfaces and parameter types that the app calls
// (com.microsoft.identity.client): single-account application, callbacks, account and result.
package com.microsoft.identity.client

import android.app.Activity
import com.microsoft.identity.client.exception.MsalException
import java.util.Date

interface IAccount {
    val id: String
    val username: String
    val tenantId: String
    val authority: String
    val idToken: String?
    val claims: Map<String, *>?
}

interface IAuthenticationResult {
    val accessToken: String
    val expiresOn: Date
    val tenantId: String?
    val account: IAccount
    val scope: Array<String>
}

interface SilentAuthenticationCallback {
    fun onSuccess(authenticationResult: IAuthenticationResult)
    fun onError(exception: MsalException)
}

interface AuthenticationCallback : SilentAuthenticationCallback {
    fun onCancel()
}

interface IPublicClientApplication {
    fun acquireTokenWithDeviceCode(scopes: List<String>, callback: DeviceCodeFlowCallback)

    interface ISingleAccountApplicationCreatedListener {
        fun onCreated(application: ISingleAccountPublicClientApplication)
        fun onError(exception: MsalException)
    }

    interface DeviceCodeFlowCallback {
        fun onUserCodeReceived(verificationUri: String, userCode: String, message: String, sessionExpirationDate: Date)
        fun onTokenReceived(authResult: IAuthenticationResult)
        fun onError(exception: MsalException)
    }
}

interface ISingleAccountPublicClientApplication : IPublicClientApplication {
    fun signIn(signInParameters: SignInParameters)
    fun getCurrentAccountAsync(callback: CurrentAccountCallback)
    fun acquireTokenSilentAsync(parameters: AcquireTokenSilentParameters)
    /** Blocking; call it off the main thread. */
    fun signOut(): Boolean

    interface CurrentAccountCallback {
        fun onAccountLoaded(activeAccount: IAccount?)
        fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?)
        fun onError(exception: MsalException)
    }
}

/**
 * This stub has AzurePublic only, whereas MSAL's enum also offers the national clouds such as
 * AzureChina and AzureUsGovernment.
 */
enum class AzureCloudInstance { AzurePublic }

class SignInParameters private constructor(val activity: Activity?, val scopes: List<String>, val callback: AuthenticationCallback?) {
    class Builder {
        private var activity: Activity? = null
        private var scopes: List<String> = emptyList()
        private var callback: AuthenticationCallback? = null
        fun withActivity(activity: Activity) = apply { this.activity = activity }
        fun withScopes(scopes: List<String>) = apply { this.scopes = scopes }
        fun withCallback(callback: AuthenticationCallback) = apply { this.callback = callback }
        fun build() = SignInParameters(activity, scopes, callback)
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

class AcquireTokenSilentParameters private constructor(
    val scopes: List<String>,
    val tenantId: String?,
    val account: IAccount?,
    val forceRefresh: Boolean,
    val callback: SilentAuthenticationCallback?,
) {
    class Builder {
        private var scopes: List<String> = emptyList()
        private var tenantId: String? = null
        private var account: IAccount? = null
        private var forceRefresh = false
        private var callback: SilentAuthenticationCallback? = null
        fun withScopes(scopes: List<String>) = apply { this.scopes = scopes }
        /**
         * The cloud argument is ignored and only the tenant is kept, which then replaces the path
         * segment of authorityHost; MSAL builds the authority from both the cloud instance and the
         * tenant.
         */
        fun fromAuthority(cloud: AzureCloudInstance, tenant: String) = apply { tenantId = tenant }
        fun forAccount(account: IAccount) = apply { this.account = account }
        fun forceRefresh(forceRefresh: Boolean) = apply { this.forceRefresh = forceRefresh }
        fun withCallback(callback: SilentAuthenticationCallback) = apply { this.callback = callback }
        fun build() = AcquireTokenSilentParameters(scopes, tenantId, account, forceRefresh, callback)
    }
}
