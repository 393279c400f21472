package com.dorritix.acs.common.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import com.dorritix.acs.theme.LocalColors

/**
 * The app's text: [color] defaults to the theme's regular text colour, and a disabled text is
 * drawn at 38 % alpha. A given [lineHeight] may not be smaller than [fontSize].
 */
@Composable
fun TeamsText(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = 24.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    color: Color = LocalColors.current.regularText,
    maxLines: Int = Int.MAX_VALUE,
) {
    if (lineHeight.isSpecified) checkLineHeight(lineHeight, fontSize)
    Text(
        text = text,
        modifier = modifier,
        color = if (enabled) color else color.copy(alpha = 0.38f),
        overflow = overflow,
        maxLines = maxLines,
        style = TextStyle(
            fontSize = fontSize,
            fontWeight = fontWeight,
            lineHeight = lineHeight,
            letterSpacing = letterSpacing,
            textAlign = textAlign ?: TextAlign.Unspecified,
        ),
    )
}

/**
 * Upper case by the rules of the composition's current locale.
 */
@Composable
fun String.localizedUppercase(): String = uppercase(LocalConfiguration.current.locales[0])
