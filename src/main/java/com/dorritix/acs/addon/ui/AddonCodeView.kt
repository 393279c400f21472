/*
 * Draws a pairing code as one bold text item per character in a row, so the row's spacing sets the
 * gaps between characters.
 */
package com.dorritix.acs.addon.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.dorritix.acs.common.ui.TeamsText

/**
 * The add-on pairing code, one character after another, [spacing] apart.
 */
@Composable
fun AddonCodeView(code: String, modifier: Modifier?, spacing: Dp, fontSize: TextUnit, letterSpacing: TextUnit) {
    // A null modifier falls back to the empty Modifier, and the test tag is added either way.
    Row((modifier ?: Modifier).testTag("addonCode"), horizontalArrangement = Arrangement.spacedBy(spacing)) {
        code.forEach { TeamsText(it.toString(), fontWeight = FontWeight.Bold, fontSize = fontSize, letterSpacing = letterSpacing) }
    }
}
