/*
 * Renders the signed-in user's round photo with a small presence dot at its bottom-right corner,
 * then the display name, in one row. isAvailable alone picks both the dot's colour and its spoken
 * description.
 */
package com.dorritix.acs.user.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.ProfilePhotoView
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.acs.user.domain.model.UserProfile

/** The signed-in user's picture with their presence dot (available, or else away), then their name. */
@Composable
fun UserProfileView(userProfile: UserProfile, isAvailable: Boolean, modifier: Modifier = Modifier) {
    // Resolved here because stringResource is composable and cannot be called inside the semantics
    // lambda below.
    val presence = stringResource(if (isAvailable) R.string.presence_available else R.string.presence_away)
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box {
            ProfilePhotoView(userProfile.displayName, userProfile.profilePhoto, size = 48.dp, fontSize = 20.sp)
            // Declared after the photo in the same Box, so it draws on top of the photo's
            // bottom-right corner. Available uses the palette's acceptButton colour, while away
            // uses a fixed ARGB value that does not change with the theme.
            Box(
                Modifier.align(Alignment.BottomEnd).size(14.dp)
                    .background(if (isAvailable) LocalColors.current.acceptButton else Color(0xFFFFAA44), CircleShape)
                    .semantics { contentDescription = presence }.testTag("presence"),
            )
        }
        // The "userName" and "presence" tags let UI tests find the name and the dot.
        TeamsText(userProfile.displayName, Modifier.testTag("userName"), fontSize = 28.sp)
    }
}
