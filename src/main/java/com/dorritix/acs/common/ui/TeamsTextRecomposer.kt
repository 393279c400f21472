/*
 * Keeps the arguments of one TeamsText call so the composer can replay that call through the
 * (Composer, Int) callback. The Long and Int values are passed through unchanged.
 */
package com.dorritix.acs.common.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import io.ktor.util.TeamsText

class TeamsTextRecomposer(
    val text: String,
    val modifier: Modifier,
    val enabled: Boolean,
    val fontWeight: FontWeight?,
    val fontSize: Long,
    val lineHeight: Long,
    val letterSpacing: Long,
    val textAlign: Int,
    val overflow: Int,
    val color: Long,
    val maxLines: Int,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Passes the stored arguments in their original order. Bit 1 is ORed into changedFlags before
     * updateChangedFlags, and defaultFlags is passed as stored.
     */
    override fun invoke(composer: Composer, changed: Int) {
        TeamsText(
            text,
            modifier,
            enabled,
            fontWeight,
            fontSize,
            lineHeight,
            letterSpacing,
            textAlign,
            overflow,
            color,
            maxLines,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags,
        )
    }
}
