package com.dorritix.acs.call.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.NavigableButton

/**
 * A call control: [icon] and [label] on a navigable button tagged [tag]. A button that is not
 * [enabled] (a locked feature) is drawn dimmed but still takes the click, so its handler can say
 * why it is locked. While [isInteractionEnabled] is false clicks are ignored. On taking focus it
 * hands its focus requester to [onFocused]. [trailingContent] is drawn after the label.
 */
@Composable
fun CallControlButton(
    icon: ImageVector?,
    label: String,
    onClick: () -> Unit,
    tag: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = Color.Unspecified,
    containerColor: Color = Color.Unspecified,
    focusedColor: Color = LocalColors.current.secondaryContainer,
    onFocused: (FocusRequester) -> Unit = {},
    isInteractionEnabled: Boolean = true,
    content: (@Composable (Color) -> Unit)? = null,
    trailingContent: (@Composable (Color) -> Unit)? = null,
) {
    val focusRequester = remember { FocusRequester() }
    val params = remember { FocusNavigationParams(focusRequester, focusRequester, focusRequester) }
    NavigableButton(
        onClick = { if (isInteractionEnabled) onClick() },
        focusNavigationParams = params,
        modifier = modifier.testTag(tag).onFocusChanged { if (it.isFocused) onFocused(focusRequester) },
        containerColor = containerColor,
        contentColor = contentColor,
        focusedColor = focusedColor,
    ) { color ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.alpha(if (enabled) 1f else 0.4f),
        ) {
            if (icon != null) Icon(icon, null, Modifier.size(32.dp), color)
            content?.invoke(color)
            TeamsText(label, color = color, fontSize = 18.sp)
            trailingContent?.invoke(color)
        }
    }
}

/**
 * A control with a value out of [choices]: the button shows [label] and the [selected] choice;
 * a click opens the choices as buttons, and picking one calls [onSelected] and closes them.
 */
@Composable
fun <T> ChoiceCallControlButton(
    icon: ImageVector,
    label: String,
    choices: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    tag: String,
    choiceLabel: @Composable (T) -> String,
    modifier: Modifier = Modifier,
    onFocused: (FocusRequester) -> Unit = {},
    isInteractionEnabled: Boolean = true,
) {
    var expanded by remember { mutableStateOf(false) }
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        CallControlButton(
            icon = icon,
            label = "$label ${choiceLabel(selected)}",
            onClick = { expanded = !expanded },
            tag = tag,
            onFocused = onFocused,
            isInteractionEnabled = isInteractionEnabled,
            // A drop-down arrow, turned upwards while the choices show.
            trailingContent = { color ->
                Icon(Icons.Filled.KeyboardArrowDown, null, Modifier.size(32.dp).graphicsLayer { rotationZ = if (expanded) 180f else 0f }, color)
            },
        )
        if (expanded) {
            choices.forEach { choice ->
                CallControlButton(
                    icon = null,
                    label = choiceLabel(choice),
                    onClick = { expanded = false; onSelected(choice) },
                    tag = "$tag-$choice",
                    containerColor = if (choice == selected) LocalColors.current.primary else Color.Unspecified,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
        }
    }
}
