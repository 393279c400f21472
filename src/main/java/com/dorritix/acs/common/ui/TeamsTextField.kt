/*
 * Adapts the Material 3 TextField to the app's LocalColors. Focused and unfocused states share the
 * same container, text and label colours, so focus changes none of them. Input is always
 * single-line, and the keyboard shows a Done action.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import com.dorritix.acs.theme.LocalColors

/**
 * A one-line text field in the theme's colours; the keyboard's Done action calls [onDone].
 */
@Composable
fun TeamsTextField(
    value: String,
    modifier: Modifier = Modifier,
    onDone: () -> Unit = {},
    label: String? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    // The colours come from the app's LocalColors rather than the Material colour scheme.
    val colors = LocalColors.current
    // A Text slot is created for the label only when the label is non-null; otherwise the slot
    // stays empty. onDone is wrapped in a lambda so that it ignores the KeyboardActionScope
    // receiver.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = true,
        label = label?.let { { Text(it) } },
        leadingIcon = leadingIcon,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = colors.secondaryContainer,
            unfocusedContainerColor = colors.secondaryContainer,
            focusedTextColor = colors.onSecondary,
            unfocusedTextColor = colors.onSecondary,
            focusedLabelColor = colors.onSecondary,
            unfocusedLabelColor = colors.onSecondary,
        ),
    )
}
