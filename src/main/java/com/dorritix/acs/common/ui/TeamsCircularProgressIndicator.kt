/*
 * Passes every parameter straight to the Material 3 indeterminate CircularProgressIndicator; only
 * the defaults differ (theme colour, transparent track).
 */
package com.dorritix.acs.common.ui

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import com.dorritix.acs.theme.LocalColors

/**
 * An indeterminate spinner in the theme's progress colour.
 */
@Composable
fun TeamsCircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = LocalColors.current.progressIndicator,
    strokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
    trackColor: Color = Color.Transparent,
    strokeCap: StrokeCap = ProgressIndicatorDefaults.CircularIndeterminateStrokeCap,
) {
    // The arguments are positional and follow the Material order. color and trackColor are both
    // Color, so swapping them would still compile.
    CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap)
}
