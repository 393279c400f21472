/*
 * Top-level suspend helpers that time an HTTP GET to a URL, keep the latest successful ping on a
 * NetworkManager, load recent calls as organization users. Each one works through state held by the object it receives or extends.
 */
package com.dorritix.networking

import com.dorritix.acs.common.NotFound
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.common.Fail
import com.dorritix.common.Success

import io.ktor.client.request.prepareGet
import io.ktor.client.request.url

import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

public suspend fun OrganizationUsersRepository.loadRecentCalls(
    scope: CoroutineScope,
    timeWindow: Duration
) = run {
    // With no active account, the function returns Fail(NotFound()) without querying call history.
    val organizationUserId = authSessionRepository.getActiveAccount()?.id
        ?: return@run Fail(NotFound())

    val recentCalls = callHistoryQueries
        .fetchRecentCalls(
            timeWindow.toIsoString(),
            organizationUserId,
            100
        )
        .executeAsList()

    // Resolve each call's contact concurrently, then keep one entry per contact id.
    recentCalls
        .map { call ->
            scope.async { fetchOrganizationUsers(localUserId = call.participantId) }
        }
        .awaitAll()
        .filterNotNull()
        .distinctBy { it.id }
        .let(::Success)
}
