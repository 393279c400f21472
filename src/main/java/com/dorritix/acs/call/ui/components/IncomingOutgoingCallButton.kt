package com.dorritix.acs.call.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.NavigableButton
import com.dorritix.acs.common.ui.localizedUppercase

object IncomingOutgoingCallButtonDefaults {
    /**
     * Start 16, top 8, end 24, bottom 8, so the end side is wider.
     */
    val ContentPadding = PaddingValues(16.dp, 8.dp, 24.dp, 8.dp)
    val BorderPadding = 6.dp
}

/**
 * Accept, decline or cancel button of the incoming and outgoing call screens: an icon, then the
 * label in upper case.
 */
@Composable
fun IncomingOutgoingCallButton(
    label: String,
    focusNavigationParams: FocusNavigationParams,
    icon: ImageVector,
    color: Color,
    modifier: Modifier = Modifier,
    contentColor: Color = LocalColors.current.regularText,
    contentPadding: PaddingValues = IncomingOutgoingCallButtonDefaults.ContentPadding,
    onClick: () -> Unit,
) {
    NavigableButton(
        onClick = onClick,
        focusNavigationParams = focusNavigationParams,
        modifier = modifier,
        containerColor = color,
        contentColor = contentColor,
        contentPadding = contentPadding,
        borderPadding = IncomingOutgoingCallButtonDefaults.BorderPadding,
    ) {
        // Row with the icon followed by the uppercased label
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label doubles as the icon's content description; the "icon" and "text" tags let
            // tests find each child.
            Icon(icon, label, Modifier.size(32.dp).testTag("icon"), contentColor)
            TeamsText(label.localizedUppercase(), Modifier.testTag("text"), color = contentColor, fontSize = 20.sp)
        }
    }
}
