package com.dorritix.acs.contacts.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import com.dorritix.acs.common.ui.TrailingVoiceCommand

// Trailing call button of a contact; it reacts to clicks only while enabled.
internal fun callContactButton(
    enabled: Boolean,
    onCall: () -> Unit,
    voiceCommand: String,
    color: Color,
): @Composable () -> Unit = {
    TrailingVoiceCommand(
        voiceCommand,
        color,
        Modifier
            .clickable(enabled = enabled, onClick = onCall)
            .testTag("callContactButton"),
    )
}
