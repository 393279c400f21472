/*
 * Wraps a call to MicrosoftLogo with a fixed modifier and title color as a no-argument composable
 * lambda.
 */
package com.dorritix.acs.auth.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

private class MicrosoftLogoComposable(
    private val modifier: Modifier,
    private val titleColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MicrosoftLogo(modifier, titleColor)
    }
}
