/*
 * Turns environment snapshots into a shared catalog state: each distinct non-blank subscription
 * manager URL triggers a fetch of the tier map, which fetchCatalog inverts so each grant maps to
 * the lowest plan that includes it. One StateFlow holds the result, starting as Uninitialized and
 * becoming Success or Fail after each fetch.
 */
package com.sylera.account.featuregate.data

import com.sylera.account.featuregate.data.model.CatalogTier
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.Grant
import com.sylera.account.model.SubscriptionPlan
import com.diamondedge.logging.logging
import com.dorritix.common.Async
import com.dorritix.common.Fail
import com.dorritix.common.Success
import com.dorritix.common.Uninitialized
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.environmentbridge.EnvironmentRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.*

/**
 * Fetches the server-defined entitlement catalog (`/v1/entitlements/catalog`) and inverts
 * it to a `Grant -> min SubscriptionPlan` resolution map. Resolves the base URL via
 * [EnvironmentRepository].
 */
class EntitlementCatalogRepository(
    private val httpClient: HttpClient,
    environmentRepository: EnvironmentRepository,
    dispatchers: AppDispatchers,
) {

    // Sharing starts with the first collector and then keeps running in its own IO scope.
    // flatMapLatest cancels an in-flight fetch when a new URL arrives, and the inner catch turns a
    // failed fetch into Fail without ending the outer flow, so a later URL can still succeed.
    @OptIn(ExperimentalCoroutinesApi::class)
    val catalog: StateFlow<Async<EntitlementCatalog>> =
        environmentRepository.snapshots
            // The subscription manager URL, skipped when missing or blank.
            .mapNotNull { it.config["SUBSCRIPTION_MANAGER_URL"]?.takeIf(String::isNotBlank) }
            // Collapse repeated base URLs before the flatMap to avoid refetching.
            .distinctUntilChanged()
            .flatMapLatest { url ->
                flow<Async<EntitlementCatalog>> { emit(Success(fetchCatalog(url))) }
                    .catch { e -> emit(Fail(e)) }
            }
            .catch { e ->
                log.warn(e) { "Environment unavailable; no entitlements catalog" }
                // This is reached only for errors from the snapshot stream itself; after this
                // emission the upstream is finished, so the state stays Fail.
                emit(Fail(e))
            }.stateIn(
                scope = CoroutineScope(SupervisorJob() + dispatchers.IO),
                started = SharingStarted.Lazily,
                initialValue = Uninitialized,
            )

    private suspend fun fetchCatalog(baseUrl: String): EntitlementCatalog {
        // HTTP or decoding errors propagate out of this call to the inner catch in catalog.
        val tiers = httpClient.get("$baseUrl/v1/entitlements/catalog")
            .body<Map<String, CatalogTier>>()
        // Example: with plans P1 < P3 that both list grant g, sorting yields the pairs (g,P3) then
        // (g,P1), and toMap keeps g to P1.
        val grantToPlan = tiers.entries
            .mapNotNull { (raw, tier) ->
                val plan = SubscriptionPlan.fromString(raw)
                // An unrecognized tier key is logged and dropped instead of failing the whole
                // catalog.
                if (plan == null) log.warn { "Ignoring unrecognized subscription plan: $raw" }
                plan?.let { it to tier }
            }
            // Highest plan first, so that toMap keeps the lowest plan for each grant.
            .sortedWith(compareByDescending { it.first })
            .flatMap { (plan, tier) -> tier.grants.map { Grant(it) to plan } }
            .toMap()
        log.d { "Loaded entitlements catalog: ${grantToPlan.size} grants" }
        return EntitlementCatalog(tiers = grantToPlan)
    }

    private companion object {
        val log = logging()
    }
}
