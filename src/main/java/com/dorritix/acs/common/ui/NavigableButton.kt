/*
 * Wraps the library NavigableButton with defaults taken from the theme's brand colours. The
 * wrapper only renames parameters: colorUnfocused goes to unFocusedColor, colorBorder to
 * borderColor, colorFocused to focusedColor, colorContent to contentColor, focusParams to
 * focusNavigationParams and content to contentChildren. Padding, border padding and the click pass
 * through unchanged. The border and the focused fill share one default colour.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams

/**
 * The app's navigable button: [com.dorritix.realcompose.NavigableButton] in the theme's brand
 * colours.
 */
@Composable
fun NavigableButton(
    modifier: Modifier = Modifier,
    colorUnfocused: Color = LocalColors.current.brandButtonNotFocused,
    colorContent: Color = Color.Unspecified,
    colorFocused: Color = LocalColors.current.brandButtonFocused,
    colorBorder: Color = LocalColors.current.brandButtonFocused,
    focusParams: FocusNavigationParams,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    borderPadding: Dp = 0.dp,
    onClick: () -> Unit,
    content: @Composable RowScope.(Color) -> Unit,
) {
    // Qualified because an unqualified NavigableButton in this package refers to this wrapper
    // itself.
    com.dorritix.realcompose.NavigableButton(
        onClick = onClick,
        focusNavigationParams = focusParams,
        modifier = modifier,
        contentColor = colorContent,
        unFocusedColor = colorUnfocused,
        borderColor = colorBorder,
        focusedColor = colorFocused,
        contentPadding = contentPadding,
        borderPadding = borderPadding,
        contentChildren = content,
    )
}
