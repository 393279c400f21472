/*
 * Clips the box to the rounded shape, fills it with the colour, then pads the content inside.
 * Callers who want space outside the card add it through the modifier they pass.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorritix.acs.theme.LocalColors

/**
 * A rounded surface in the theme's secondary container colour holding [content].
 */
@Composable
fun TeamsCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    color: Color = LocalColors.current.secondaryContainer,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable BoxScope.() -> Unit,
) {
    // Order matters: clip, then background, then padding. If padding came first, the coloured area
    // would shrink and the padding would sit outside the card instead of inside it.
    Box(
        modifier.clip(RoundedCornerShape(cornerRadius)).background(color).padding(contentPadding),
        content = content,
    )
}
