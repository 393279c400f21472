/*
 * Wraps NavigableButton with a fixed back arrow and label, passing the modifier, focus parameters,
 * padding and click handler through unchanged. The content lambda receives the colour that
 * NavigableButton picks, and both the icon and the text are painted with it, so they change state
 * together.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.realcompose.FocusNavigationParams

/**
 * A navigable button reading "navigate back": an arrow icon, a gap of [iconSize], then the label in
 * upper case in the button's content colour.
 */
@Composable
fun NavigateBackButton(
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 24.sp,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    iconSize: Dp = 8.dp,
    focusNavigationParams: FocusNavigationParams,
    onClick: () -> Unit,
) {
    NavigableButton(
        modifier = modifier,
        focusParams = focusNavigationParams,
        contentPadding = contentPadding,
        onClick = onClick,
    ) { color ->
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.navigate_back), Modifier.size(32.dp), color)
        // iconSize only sets the width of this gap; the icon itself is always 32dp.
        Spacer(Modifier.width(iconSize))
        // The label reuses the string that serves as the icon's content description, upper-cased
        // by the composition's locale, so one resource drives both.
        TeamsText(stringResource(R.string.navigate_back).localizedUppercase(), color = color, fontSize = fontSize)
    }
}
