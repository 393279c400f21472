package com.dorritix.acs.user.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.ErrorScreen

/**
 * Says that [feature] needs the administrator's approval; [onDismiss] runs after a few seconds.
 */
@Composable
fun FeatureLockedScreen(feature: PermissionGuardedFeature, modifier: Modifier = Modifier, onDismiss: () -> Unit) {
    Box(modifier) {
        ErrorScreen(
            icon = Icons.Filled.Lock,
            headingText = stringResource(feature.labelRes),
            bodyText = stringResource(R.string.admin_consent_required),
            onRetry = onDismiss,
        )
    }
}
