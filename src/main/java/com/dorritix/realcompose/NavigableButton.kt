package com.dorritix.realcompose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A button that takes part in cyclic focus navigation through [focusNavigationParams]. While it
 * holds focus it is filled with [focusedColor] and outlined with [borderColor]; otherwise it is
 * filled with [unFocusedColor]. A specified [containerColor] or [contentColor] wins over both.
 * [contentChildren] draws the label in the resolved content colour.
 */
@Composable
fun NavigableButton(
    onClick: () -> Unit,
    focusNavigationParams: FocusNavigationParams,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    unFocusedColor: Color = MaterialTheme.colorScheme.secondary,
    borderColor: Color = MaterialTheme.colorScheme.primary,
    focusedColor: Color = MaterialTheme.colorScheme.primary,
    shape: Shape = ButtonDefaults.shape,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    borderPadding: Dp = 0.dp,
    contentChildren: @Composable RowScope.(Color) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val scheme = MaterialTheme.colorScheme
    // Unspecified colours fall back to the focus-dependent ones.
    val resolvedContainer = if (containerColor != Color.Unspecified) containerColor else if (isFocused) focusedColor else unFocusedColor
    val resolvedContent = if (contentColor != Color.Unspecified) contentColor else if (isFocused) scheme.onPrimary else scheme.onSecondary
    val defaultColors = ButtonDefaults.buttonColors()
    // The disabled colours always come from the theme defaults.
    val colors = ButtonDefaults.buttonColors(
        containerColor = resolvedContainer,
        contentColor = resolvedContent,
        disabledContainerColor = defaultColors.disabledContainerColor,
        disabledContentColor = defaultColors.disabledContentColor,
    )
    val borderModifier = if (isFocused)
        // The 2dp border goes on first and the padding after it, which leaves a gap of
        // borderPadding between the border line and the button surface.
        Modifier.border(2.dp, SolidColor(borderColor), shape).padding(borderPadding)
    else
        Modifier
    // The caller's modifier comes first, so its size and offsets apply outside the border.
    val navigable = modifier.then(borderModifier).buttonNavigable(focusNavigationParams) { isFocused = it.isFocused }
    Button(onClick, navigable, shape = shape, colors = colors, contentPadding = contentPadding) {
        contentChildren(resolvedContent)
    }
}
