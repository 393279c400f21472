package com.dorritix.acs.call.domain

import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.sylera.account.AccountStateSource
import com.sylera.account.featuregate.data.EntitlementCatalogRepository
import com.sylera.account.featuregate.domain.featureGatesFor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Access to each gated feature, from the device's account and the entitlement catalog. */
class ObserveFeatureGatesUseCase(
    val accountStateSource: AccountStateSource,
    val catalogRepository: EntitlementCatalogRepository,
) {
    /** A new state whenever the account or the catalog changes; nothing until both have a value. */
    fun observe(): Flow<FeatureGatesState> =
        combine(accountStateSource.state, catalogRepository.catalog) { accountState, catalog ->
            FeatureGatesState(catalog.featureGatesFor(accountState))
        }
}
