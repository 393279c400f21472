/*
 * Exchanges a Teams identity token for a communication token: exchangeToken posts it with a bearer
 * token to a configured URL, decodes the reply and publishes the mapped token on tokenFlow, which
 * reset clears.
 */
package com.dorritix.acs.call.data

import com.github.michaelbull.result.get
import com.github.michaelbull.result.map
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.common.data.bodyOrError
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Instant

class AuthCommunicationTokenRepository internal constructor(
    private val authConfigRepository: DefaultAuthConfigRepository,
    private val client: HttpClient,
) {

    /**
     * Holds the latest exchanged token; it is null before any exchange, after reset, or after a
     * failed exchange.
     */
    private val _tokenFlow = MutableStateFlow<CommunicationToken.Teams?>(null)
    val tokenFlow = _tokenFlow.asStateFlow()

    /** Forgets the token, as after signing out. */
    fun reset() {
        _tokenFlow.value = null
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun exchangeToken(
        authToken: String,
        teamsToken: String,
    ) = try {
        kotlin.Result.success(
            client.post(authConfigRepository.getCommunicationTokenFetchUrl()!!) {
                bearerAuth(authToken)
                setBody(AzureCommunicationTokenReq(teamsToken))
            },
        )
    } catch (cause: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of becoming a failure result.
        throw cause
    } catch (cause: Throwable) {
        kotlin.Result.failure(cause)
    }
        .bodyOrError(MsalCommunicationToken.serializer())
        .map {
            CommunicationToken.Teams(
                token = it.token,
                expiresOn = Instant.parse(it.expiresOn),
            )
        }
        .also {
            // get yields null for an error, so a failed exchange clears the previous token.
            _tokenFlow.value = it.get()
        }
}
