package com.dorritix.acs.auth.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Row content with the keyboard icon and the "use keyboard" label, drawn in the given color.
internal val keyboardHintLambda: @Composable RowScope.(Color) -> Unit = { color ->
  KeyboardHintRowContent(color)
}
