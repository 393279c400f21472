package com.dorritix.acs.common.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The voice command that acts on a row, shown at the row's trailing edge in a rounded outline. */
@Composable
fun TrailingVoiceCommand(text: String, color: Color, modifier: Modifier = Modifier) {
    TeamsText(
        text = text,
        modifier = modifier
            .border(1.dp, color, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        fontSize = 20.sp,
        color = color,
        maxLines = 1,
    )
}
