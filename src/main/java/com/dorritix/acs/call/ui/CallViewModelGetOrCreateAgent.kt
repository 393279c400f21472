/*
 * Adds a private no-argument getOrCreateAgent to CallViewModel that always passes false.
 */
package com.dorritix.acs.call.ui

private suspend fun CallViewModel.getOrCreateAgent() = getOrCreateAgent(false)
