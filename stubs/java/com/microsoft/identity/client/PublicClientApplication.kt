// Stand-in for MSAL's PublicClientApplication (single-account mode). It reads the app's MSAL
// configuration file (client_id, the first authority's tenant), runs the identity platform's
// device-code and refresh-token grants over HTTP against [PublicClientApplication.authorityHost]
// (the stand-in server, stubs/server/StandInServer.kt, when the stand-ins set it), keeps the one
// signed-in account and its tokens in the app's shared preferences, and calls back on a worker
// thread. Interactive sign-in opens the identity platform's sign-in page as the system would (a VIEW
// intent from the activity) and plays the browser there: it loads the page until the person has
// signed in, then redeems the code the page redirects with (authorization-code grant).
package com.microsoft.identity.client

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.SharedPreferences
import com.microsoft.identity.client.exception.MsalClientException
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalServiceException
import com.microsoft.identity.client.exception.MsalUiRequiredException
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class PublicClientApplication private constructor(
    private val prefs: SharedPreferences,
    private val clientId: String,
    private val redirectUri: String,
    private val tenant: String,
    private val host: String,
) : ISingleAccountPublicClientApplication {

    private class Account(json: JsonObject) : IAccount {
        override val idToken: String = json.getValue("id_token").jsonPrimitive.content
        override val claims: Map<String, Any?> = Json.parseToJsonElement(
            String(Base64.getUrlDecoder().decode(idToken.split('.')[1]))
        ).jsonObject.mapValues { (it.value as? JsonPrimitive)?.content }
        override val id = claims["oid"] as String
        override val username = claims["preferred_username"] as String
        override val tenantId = claims["tid"] as String
        override val authority = claims["iss"] as String
    }

    private class Result(override val account: IAccount, json: JsonObject) : IAuthenticationResult {
        override val accessToken = json.getValue("access_token").jsonPrimitive.content
        override val expiresOn = Date(json.getValue("expires_on").jsonPrimitive.long)
        override val tenantId: String? = account.tenantId
        override val scope = json.getValue("scope").jsonPrimitive.content.split(' ').filter { it.isNotBlank() }.toTypedArray()
    }

    /** The account this instance last reported, to tell a change of account. */
    @Volatile private var lastAccountId: String? = null

    private fun cached(): JsonObject? = prefs.getString(KEY, null)?.let { Json.parseToJsonElement(it).jsonObject }

    /** Stores a token answer (with its absolute expiry) as the signed-in account's grant. */
    private fun store(answer: JsonObject): Result {
        val expiresOn = System.currentTimeMillis() + answer.getValue("expires_in").jsonPrimitive.long * 1000
        val json = JsonObject(answer + ("expires_on" to JsonPrimitive(expiresOn)))
        prefs.edit().putString(KEY, json.toString()).commit()
        return Result(Account(json), json)
    }

    private fun post(tenant: String, path: String, form: Map<String, String>): JsonObject {
        val connection = URI("$host/$tenant/oauth2/v2.0/$path").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream.bufferedReader().use { Json.parseToJsonElement(it.readText()).jsonObject }
    }

    private fun JsonObject.error(): MsalException? = this["error"]?.jsonPrimitive?.content?.let { code ->
        val description = this["error_description"]?.jsonPrimitive?.content
        // Only invalid_grant becomes MsalUiRequiredException here; MSAL also reports
        // interaction_required that way, but this stub turns it into MsalServiceException.
        if (code == "invalid_grant") MsalUiRequiredException(code, description) else MsalServiceException(code, description)
    }

    private fun scopeParameter(scopes: List<String>) = (scopes + OIDC_SCOPES).distinct().joinToString(" ")

    private fun worker(onError: (MsalException) -> Unit, block: () -> Unit) = executor.execute {
        try {
            block()
        } catch (e: IOException) {
            onError(MsalClientException("io_error", e.message, e))
        }
    }

    override fun acquireTokenWithDeviceCode(scopes: List<String>, callback: IPublicClientApplication.DeviceCodeFlowCallback) =
        worker(callback::onError) {
            val code = post(tenant, "devicecode", mapOf("client_id" to clientId, "scope" to scopeParameter(scopes)))
            code.error()?.let { return@worker callback.onError(it) }
            val deviceCode = code.getValue("device_code").jsonPrimitive.content
            val interval = code["interval"]?.jsonPrimitive?.long ?: 5
            callback.onUserCodeReceived(
                code.getValue("verification_uri").jsonPrimitive.content,
                code.getValue("user_code").jsonPrimitive.content,
                code.getValue("message").jsonPrimitive.content,
                Date(System.currentTimeMillis() + code.getValue("expires_in").jsonPrimitive.long * 1000),
            )
            while (true) {
                Thread.sleep(interval * 1000)
                val answer = post(tenant, "token", mapOf(
                    "grant_type" to "urn:ietf:params:oauth:grant-type:device_code",
                    "client_id" to clientId,
                    "device_code" to deviceCode,
                ))
                when (val error = answer.error()) {
                    null -> return@worker callback.onTokenReceived(store(answer))
                    else -> if (error.errorCode != "authorization_pending") return@worker callback.onError(error)
                }
            }
        }

    override fun acquireTokenSilentAsync(parameters: AcquireTokenSilentParameters) {
        val callback = parameters.callback!!
        worker(callback::onError) {
            val cached = cached()
            if (cached == null || parameters.account?.id != Account(cached).id) {
                return@worker callback.onError(MsalUiRequiredException("no_account_found", "No signed-in account matches the request"))
            }
            val result = Result(Account(cached), cached)
            val fresh = result.expiresOn.time > System.currentTimeMillis() + REFRESH_MARGIN_MS &&
                result.scope.toList().containsAll(parameters.scopes - OIDC_SCOPES.toSet())
            if (fresh && !parameters.forceRefresh) return@worker callback.onSuccess(result)

            val answer = post(parameters.tenantId ?: tenant, "token", mapOf(
                "grant_type" to "refresh_token",
                "client_id" to clientId,
                "refresh_token" to cached.getValue("refresh_token").jsonPrimitive.content,
                "scope" to scopeParameter(parameters.scopes),
            ))
            answer.error()?.let { return@worker callback.onError(it) }
            // The refresh grant answers no id_token when the account is the same; keep the one held.
            callback.onSuccess(store(JsonObject(mapOf("id_token" to cached.getValue("id_token")) + answer)))
        }
    }

    override fun getCurrentAccountAsync(callback: ISingleAccountPublicClientApplication.CurrentAccountCallback) =
        worker(callback::onError) {
            val account = cached()?.let { Account(it) }
            val prior = lastAccountId
            lastAccountId = account?.id
            // The prior account is passed as null, whereas MSAL passes the account it held before.
            // A change is noticed only after an earlier call on this same instance has set
            // lastAccountId.
            if (prior != null && prior != account?.id) callback.onAccountChanged(null, account)
            callback.onAccountLoaded(account)
        }

    override fun signIn(signInParameters: SignInParameters) {
        val callback = signInParameters.callback!!
        val activity = signInParameters.activity!!
        val page = "$host/$tenant/oauth2/v2.0/authorize?client_id=$clientId&response_type=code" +
            "&redirect_uri=${URLEncoder.encode(redirectUri, "UTF-8")}" +
            "&scope=${URLEncoder.encode(scopeParameter(signInParameters.scopes), "UTF-8")}&state=${UUID.randomUUID()}"
        activity.runOnUiThread { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page))) }
        worker(callback::onError) {
            // The page stays open while its activity lives; closing it is a cancel.
            while (!activity.isDestroyed) {
                val connection = URI(page).toURL().openConnection() as HttpURLConnection
                // Redirects are not followed, so the code and any error are read from this
                // request's Location header. MSAL instead gets the redirect back from the browser
                // through its redirect activity.
                connection.instanceFollowRedirects = false
                val redirect = connection.getHeaderField("Location")?.let(Uri::parse)
                connection.disconnect()
                if (redirect == null) {
                    Thread.sleep(1000)
                    continue
                }
                redirect.getQueryParameter("error")?.let { return@worker callback.onError(MsalServiceException(it, "Declined at the sign-in page")) }
                val answer = post(tenant, "token", mapOf(
                    "grant_type" to "authorization_code",
                    "client_id" to clientId,
                    "code" to redirect.getQueryParameter("code")!!,
                    "redirect_uri" to redirectUri,
                ))
                answer.error()?.let { return@worker callback.onError(it) }
                return@worker callback.onSuccess(store(answer))
            }
            callback.onCancel()
        }
    }

    override fun signOut(): Boolean {
        if (cached() == null) throw MsalClientException("no_current_account", "No account is signed in")
        prefs.edit().remove(KEY).commit()
        lastAccountId = null
        return true
    }

    companion object {
        /** Where the identity platform is reached; the stand-ins point it at the stand-in server. */
        @Volatile @JvmStatic var authorityHost: String = "https://login.microsoftonline.com"

        private const val KEY = "account"
        private const val REFRESH_MARGIN_MS = 5 * 60 * 1000L
        private val OIDC_SCOPES = listOf("openid", "profile", "offline_access")
        private val executor = Executors.newCachedThreadPool { Thread(it, "msal").apply { isDaemon = true } }

        @JvmStatic
        fun createSingleAccountPublicClientApplication(
            context: Context,
            configFile: File,
            listener: IPublicClientApplication.ISingleAccountApplicationCreatedListener,
        ) = executor.execute {
            val app = try {
                // Only client_id, redirect_uri and the first authority are read, and account_mode
                // is not checked. MSAL refuses to create a single-account application from a
                // configuration that is not set to single-account mode.
                val config = Json.parseToJsonElement(configFile.readText()).jsonObject
                val authority = config.getValue("authorities").jsonArray[0].jsonObject
                val clientId = config.getValue("client_id").jsonPrimitive.content
                val redirectUri = config.getValue("redirect_uri").jsonPrimitive.content
                require(clientId.isNotBlank()) { "client_id is empty" }
                // The audience type is ignored, so any authority without a tenant_id goes to
                // common. MSAL maps AzureADMultipleOrgs to organizations and
                // PersonalMicrosoftAccount to consumers.
                val tenant = authority["audience"]?.jsonObject?.get("tenant_id")?.jsonPrimitive?.content ?: "common"
                PublicClientApplication(
                    context.getSharedPreferences("com.microsoft.identity.client.account", Context.MODE_PRIVATE),
                    clientId, redirectUri, tenant, authorityHost.trimEnd('/'),
                )
            } catch (e: Exception) {
                return@execute listener.onError(MsalClientException("invalid_configuration", e.message, e))
            }
            listener.onCreated(app)
        }
    }
}
