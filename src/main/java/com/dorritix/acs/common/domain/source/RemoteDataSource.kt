/*
 * Downloads items from an HTTP list API with a bearer token and follows nextLink pages, collecting
 * everything into one Page. fetch first needs a token and an active account from the session
 * repository, then asks the subclass for the first URL through generateFirstPageLink. Each page is
 * decoded with kSerializer through bodyOrError, and any error ends the whole fetch with that
 * error, discarding pages already read. The first page's totalCount decides whether further pages
 * are loaded at all.
 */
package com.dorritix.acs.common.domain.source

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.data.bodyOrError
import com.dorritix.acs.common.domain.Page
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import java.util.concurrent.CancellationException
import kotlinx.serialization.KSerializer

abstract class RemoteDataSource<T>(
    private val kSerializer: KSerializer<ListApiModel<T>>,
    private val client: HttpClient,
    protected val authConfigRepository: DefaultAuthConfigRepository,
    protected val authSessionRepository: DefaultAuthSessionRepository,
) : DataSource<T> {

    companion object {
        val log = logging()
    }

    @OptIn(UnsafeResultValueAccess::class, UnsafeResultErrorAccess::class)
    override suspend fun fetch(query: String?, pageLink: String?): Result<Page<T>, Throwable> {
        // A missing token or account is reported as NotFound and no request is sent.
        val token = authSessionRepository.getOrRefreshToken()
            ?: return Err(NotFound(null, null))
        val accessToken = token.token
        val account = authSessionRepository.getActiveAccount()
            ?: return Err(NotFound(null, null))

        val items = mutableListOf<T>()

        var totalCount = 0
        // nexLink holds the URL of the next request, and a null or blank value after a page ends
        // the loop.
        var nexLink = generateFirstPageLink(account, pageLink, query)

        var pageIndex = 1
        do {
            val httpRequest: HttpRequestBuilder.() -> Unit = {
                url.takeFrom(nexLink!!)
                this.bearerAuth(accessToken)
                this.header("ConsistencyLevel", "eventual")
                this.method = HttpMethod.Get
            }

            // Request failures other than cancellation are handed to bodyOrError as a failed result.
            val response = try {
                kotlin.Result.success(client.request(httpRequest))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the calling coroutine stops, rather than the
                // cancellation being turned into an error result.
                throw e
            } catch (e: Throwable) {
                kotlin.Result.failure(e)
            }
            val register = response.bodyOrError(kSerializer)
            if (register.isErr) {
                val error = register.error
                log.error(error) { "Failed to fetch items from $nexLink" }
                return Err(error)
            }
            val body = register.value

            log.debug { "Successfully fetched ${body.value.size} values of page $pageIndex and query $query" }

            if (pageIndex == 1) {
                totalCount = body.totalCount
                log.debug { "Total count of items: $totalCount" }
                // For example, a totalCount of 6000 exceeds the threshold, so only the first
                // page's items are returned with a total of 6000, while a totalCount of 300
                // follows nextLink until it is null or blank.
                if (totalCount > 4995) {
                    // Too many items for local fuzzy search: only the first page is loaded.
                    nexLink = null
                    log.info { "Total count of items exceeded fuzzy search. Loading only 1st page, using remote API for search." }
                } else {
                    nexLink = body.nextLink
                }
            } else {
                // Later pages only advance the link, and totalCount stays as read from the first
                // page.
                nexLink = body.nextLink
            }
            pageIndex++

            items.addAll(body.value)
        } while (!nexLink.isNullOrBlank())

        log.debug { "Received ${items.size} values in total" }

        // Uses the larger of the reported total and the items received, so a reported 0 with 20
        // items gives 20.
        return Ok(Page(maxOf(totalCount, items.size), items))
    }

    /**
     * Receives the account, the incoming pageLink and the query, and returns the URL for the first
     * request.
     */
    abstract suspend fun generateFirstPageLink(account: IAccount, pageLink: String?, query: String?): String?
}
