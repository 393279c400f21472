/*
 * Requires lineHeight to be at least fontSize and throws IllegalArgumentException otherwise.
 */
package com.dorritix.acs.common.ui

import androidx.compose.ui.unit.TextUnit

fun checkLineHeight(lineHeight: TextUnit, fontSize: TextUnit) {
    require(lineHeight >= fontSize)
}
