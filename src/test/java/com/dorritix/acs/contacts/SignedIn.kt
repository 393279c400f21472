package com.dorritix.acs.contacts

import android.app.Application
import com.dorritix.acs.auth.MsalAccountApp
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.auth.data.DefaultSilentTokenRepository
import com.dorritix.acs.auth.domain.LoadMsalAppUseCase
import com.dorritix.acs.auth.domain.SignInWithDeviceCodeUseCase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withTimeout
import stubs.StandIns

/** The app's session objects for tests, signed in as [user] by device code at the stand-in server. */
class SignedIn(val app: Application, val standIns: StandIns) {
    val dispatchers = AppDispatchers()
    val appConfig = AppConfigRepository(app, dispatchers)
    val authConfig = DefaultAuthConfigRepository(appConfig)
    val msal = MsalAccountApp(app, appConfig, dispatchers)
    val silentTokens = DefaultSilentTokenRepository(msal)
    val session = DefaultAuthSessionRepository(authConfig, silentTokens)
    val client = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }

    suspend fun signIn(user: String = DANA) = withTimeout(15_000) {
        check(LoadMsalAppUseCase(msal, dispatchers).execute().isOk)
        SignInWithDeviceCodeUseCase(msal, authConfig, session).execute()
            .onEach { check(post("/devicelogin", "user_code=${it.userCode}&user=$user") == 200) }
            .collect()
    }

    fun post(path: String, form: String): Int {
        val connection = URI(standIns.server.baseUrl + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode
    }

    companion object {
        const val DANA = "dana.field@contoso.example"
        const val DANA_ID = "a1d9c0de-0001-4000-8000-000000000001"
    }
}
