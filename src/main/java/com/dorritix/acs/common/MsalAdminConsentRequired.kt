/*
 * Error showing that admin consent is needed, optionally for one feature.
 */
package com.dorritix.acs.common

import com.dorritix.acs.user.ui.PermissionGuardedFeature

internal data class MsalAdminConsentRequired(val specificFeature: PermissionGuardedFeature?) : MsTeamsError()
