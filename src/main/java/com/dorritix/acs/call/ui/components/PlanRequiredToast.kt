/*
 * Renders a toast body: a warning icon beside the toast state's text, in a padded row. The Toast
 * composable receives the state, and this code only supplies what it draws. A
 * WearHfPostAnimationRefresher composes inside the same content, so the window reports changed
 * content whenever the toast body composes.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.call.ui.commands.WearHfPostAnimationRefresher
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.toast.Toast
import com.dorritix.realcompose.toast.ToastState

/** Start 12, top 8, end 24, bottom 8. */
val ContentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 24.dp, bottom = 8.dp)

/**
 * Shows the toast driven by [state]: a warning icon and the text, coloured from the theme's
 * onPrimaryContainer, on the secondaryContainer background.
 */
@Composable
fun PlanRequiredToast(state: ToastState) {
    // Read once, so the icon and the text always share one colour.
    val textColor = LocalColors.current.onPrimaryContainer
    Toast(state = state) {
        Row(
            Modifier.background(LocalColors.current.secondaryContainer, RectangleShape).padding(ContentPadding),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.WarningAmber, null, Modifier.size(32.dp), textColor)
            // The text comes from the same state object that Toast is given, so the words shown
            // match that state.
            Text(state.text, color = textColor, fontSize = 20.sp)
        }
        // It sits inside the Toast content, so its side effect runs after each composition of that
        // content, including when the toast first appears.
        WearHfPostAnimationRefresher()
    }
}
