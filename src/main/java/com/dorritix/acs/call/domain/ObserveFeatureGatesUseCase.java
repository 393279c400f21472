/*
 * Holds an AccountStateSource and an EntitlementCatalogRepository, both passed to the constructor
 * and kept in final public fields. The constructor does nothing besides assigning them.
 */
package com.dorritix.acs.call.domain;

import com.sylera.account.AccountStateSource;
import com.sylera.account.featuregate.data.EntitlementCatalogRepository;

public final class ObserveFeatureGatesUseCase {
    public final AccountStateSource accountStateSource;
    public final EntitlementCatalogRepository catalogRepository;

    public ObserveFeatureGatesUseCase(AccountStateSource accountStateSource, EntitlementCatalogRepository catalogRepository) {
        this.accountStateSource = accountStateSource;
        this.catalogRepository = catalogRepository;
    }
}
