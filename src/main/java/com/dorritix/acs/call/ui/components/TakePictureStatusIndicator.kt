/*
 * Draws the current take-picture status as an icon, or as a circular progress indicator while
 * capturing, and animates the change whenever the status changes. `takePictureStatusContent`
 * builds the per-status content for a given tint, and `TakePictureStatusIndicator` hands it to
 * `AnimatedContent`, which calls it with each status it displays. `WearHfPostAnimationRefresher`
 * is composed after the icon or indicator for every status.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Camera
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.commands.WearHfPostAnimationRefresher
import com.dorritix.acs.common.ui.TeamsCircularProgressIndicator

/**
 * Animated content for the take-picture status: shows an icon for the current status,
 * or a progress indicator while capturing.
 */
internal fun takePictureStatusContent(tint: Color): @Composable AnimatedContentScope.(TakePictureStatus) -> Unit =
    { status ->
        val icon: ImageVector? = when (status) {
            TakePictureStatus.Idle -> Icons.Outlined.Camera
            // Encoding and Uploading share one icon, but the status still changes, so
            // AnimatedContent still runs a transition between them.
            TakePictureStatus.Encoding, TakePictureStatus.Uploading -> Icons.Outlined.FileUpload
            TakePictureStatus.Success -> Icons.Outlined.Done
            TakePictureStatus.Failure -> Icons.Outlined.Cancel
            // Capturing is the only status without an icon. The null sends the code to the
            // progress-indicator branch below.
            TakePictureStatus.Capturing -> null
        }
        icon?.let {
            // Icon returns Unit, so `let` yields a non-null value and the elvis branch runs only
            // when the icon is null. Only the icon carries the test tag.
            Icon(
                it,
                contentDescription = null,
                modifier = Modifier.testTag("takePictureStatusIndicator"),
                tint = tint
            )
        } ?: TeamsCircularProgressIndicator(Modifier.padding(4.dp), tint, 2.5.dp)
        WearHfPostAnimationRefresher()
    }

/** The take-picture status as an icon tinted [color], animated from one status to the next. */
@Composable
fun TakePictureStatusIndicator(status: TakePictureStatus, color: Color, modifier: Modifier = Modifier) {
    // During a transition, AnimatedContent composes the content for both the outgoing and the
    // incoming status.
    AnimatedContent(targetState = status, modifier = modifier, label = "takePictureStatus", content = takePictureStatusContent(color))
}
