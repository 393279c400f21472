/*
 * Hands out authentication settings one at a time, each taken from the config returned by
 * AppConfigRepository. Every getter is a suspend call that asks for the config again and returns
 * one field, and the class stores nothing between calls.
 */
package com.dorritix.acs.auth.data

import com.dorritix.acs.config.AppConfigRepository

class DefaultAuthConfigRepository(val appConfigRepo: AppConfigRepository) {

    suspend fun getTenantId(): String = appConfigRepo.getConfig().tenantId
    suspend fun getApplicationId(): String = appConfigRepo.getConfig().applicationId
    suspend fun getAddonBackendUrl(): String = appConfigRepo.getConfig().addonBackendUrl
    suspend fun getGraphUrl(): String = appConfigRepo.getConfig().graphUrl
    suspend fun getGraphApiScopes(): List<String> = appConfigRepo.getConfig().graphApiScopes
    suspend fun getTeamsIdentityScopes(): List<String> = appConfigRepo.getConfig().teamsIdentityScopes
    suspend fun getAzureApiScopes(): List<String> = appConfigRepo.getConfig().azureApiScopes
    /**
     * This is the only getter that can return null, so callers must handle the case where no URL
     * is set.
     */
    suspend fun getCommunicationTokenFetchUrl(): String? = appConfigRepo.getConfig().communicationTokenFetchUrl
}
