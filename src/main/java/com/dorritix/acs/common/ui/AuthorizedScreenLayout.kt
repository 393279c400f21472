/*
 * Lays out a signed-in screen as a column on the theme background with 24 dp padding. The header
 * row puts the back button first, then the title and optional subtitle in a column that takes the
 * width left over, then the optional header detail at the end. The header slot follows the row,
 * and the content fills whatever height remains.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams

/**
 * A signed-in screen: a header with the back button, [title], [subtitle] and [headerDetail], then
 * [headerSlot] (such as a search field) and the screen's [content] below.
 */
@Composable
fun AuthorizedScreenLayout(
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    navigation: FocusNavigationParams,
    headerDetail: String? = null,
    headerSlot: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val colors = LocalColors.current
    Column(modifier.fillMaxSize().background(colors.background).padding(24.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NavigateBackButton(focusNavigationParams = navigation, onClick = onBack)
            Spacer(Modifier.width(16.dp))
            // weight(1f) lets this column take all the width that the back button, the spacer and
            // the detail leave, which pushes the detail to the row's end.
            Column(Modifier.weight(1f)) {
                TeamsText(title, Modifier.testTag("pageTitle"), fontSize = 32.sp, fontWeight = FontWeight.Bold, color = colors.pageTitleText)
                // A null subtitle leaves the line out entirely, with no empty space reserved; the
                // same holds for headerDetail below.
                if (subtitle != null) TeamsText(subtitle, Modifier.testTag("pageSubtitle"), fontSize = 20.sp)
            }
            if (headerDetail != null) TeamsText(headerDetail, Modifier.testTag("headerDetail"), fontSize = 20.sp)
        }
        headerSlot()
        // weight(1f) gives this box only the height left after the header row and the slot, so the
        // content is bounded to that space and placed at its top centre.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            content()
        }
    }
}
