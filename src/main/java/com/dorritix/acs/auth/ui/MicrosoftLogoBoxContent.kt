/*
 * Lays out a logo icon and a title icon side by side as the content lambda of a
 * BoxWithConstraints, with the box's measured maxHeight setting the logo's height. The row fills
 * the box, centers both icons vertically and splits its width by weights into logo, gap and title.
 */
package com.dorritix.acs.auth.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource

import com.dorritix.acs.R

private class MicrosoftLogoBoxContent(
    private val titleColor: Color,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // Height available to the box, infinite when unbounded
        val windowHeight = scope.maxHeight

        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights 0.25, 0.05 and 0.7 add up to 1.0, so a 400dp-wide row gives the logo 100dp,
            // the gap 20dp and the title 280dp.
            Icon(
                modifier = Modifier
                    .height(windowHeight)
                    .weight(0.25f)
                    .testTag("microsoftLogo"),
                painter = painterResource(R.drawable.ic_microsoft_logo),
                contentDescription = "Microsoft Logo",
                tint = Color.Unspecified
            )

            Spacer(modifier = Modifier.weight(0.05f))

            // The title takes the row's height, not maxHeight, and is recolored with titleColor.
            Icon(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.7f),
                painter = painterResource(R.drawable.microsoft_title),
                contentDescription = "Microsoft Title",
                tint = titleColor
            )
        }
    }
}
