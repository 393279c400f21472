package com.dorritix.acs.contacts

import android.app.Application
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.LoadCurrentAccountUseCase
import com.dorritix.acs.contacts.data.ProfilePhotoRepository
import com.dorritix.acs.user.data.DefaultPresenceRepository
import com.dorritix.acs.user.data.DefaultUserRepository
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import com.dorritix.acs.common.data.ktorJson
import io.ktor.serialization.kotlinx.json.json
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withTimeout
import stubs.StandIns

/** The app's session objects for tests, signed in as [user] by device code at the stand-in server. */
class SignedIn(val app: Application, val standIns: StandIns) {
    /**
     * The order of these fields matters, because each object is built from objects declared above
     * it.
     */
    val dispatchers = AppDispatchers()
    val appConfig = AppConfigRepository(app, dispatchers)
    val authConfig = DefaultAuthConfigRepository(appConfig)
    val msal = MsalAccountApp(app, appConfig, dispatchers)
    val silentTokens = DefaultSilentTokenRepository(msal)
    val session = DefaultAuthSessionRepository(authConfig, silentTokens)
    /** Configured as the app's data module configures its client: JSON bodies both ways. */
    val client = HttpClient(OkHttp) {
        // Every request from this client carries a JSON content type unless the request sets
        // another one.
        defaultRequest { header(HttpHeaders.ContentType, "application/json") }
        install(ContentNegotiation) { json(ktorJson) }
    }

    val photos = ProfilePhotoRepository(client, authConfig, session)
    val users = DefaultUserRepository(client, authConfig, session, photos)
    val presence = DefaultPresenceRepository(client, authConfig, session, dispatchers)

    /**
     * The whole sign-in must finish within 15 seconds; if it takes longer, `withTimeout` throws
     * and the test fails.
     */
    suspend fun signIn(user: String = DANA) = withTimeout(15_000) {
        // `check` throws if the MSAL app could not be loaded, which stops the sign-in here.
        check(LoadMsalAppUseCase(msal, dispatchers).execute().isOk)
        SignInWithDeviceCodeUseCase(msal, authConfig, session).execute()
            .onEach { check(post("/devicelogin", "user_code=${it.userCode}&user=$user") == 200) }
            .collect()
        // As the app does after a sign-in: the account is loaded, which makes it the active one.
        LoadCurrentAccountUseCase(msal, silentTokens, authConfig, session, users, presence, dispatchers).execute()
    }

    /**
     * Decodes the bytes with the platform's default charset.
     */
    fun get(path: String): String = String(getBytes(path))

    fun getBytes(path: String): ByteArray =
        (URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection).apply {
            // `!!` throws when the session has no token yet, that is, before `signIn`.
            setRequestProperty("Authorization", "Bearer ${session.tokenFlow.value!!.token}")
        }.inputStream.readBytes()

    /**
     * Posts `form` as the raw request body, without an authorization header, and returns the HTTP
     * status code.
     */
    fun post(path: String, form: String): Int {
        val connection = URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Reading `responseCode` is what sends the request and waits for the answer.
        return connection.responseCode
    }

    companion object {
        /**
         * The user that `signIn` uses by default.
         */
        const val DANA = "dana.field@contoso.example"
        const val DANA_ID = "a1d9c0de-0001-4000-8000-000000000001"
    }
}
