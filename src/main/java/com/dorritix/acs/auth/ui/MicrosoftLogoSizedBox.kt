/*
 * Draws DefaultCursorHandle, either inside a Box that enforces a size or directly with the
 * caller's modifier.
 */
package com.dorritix.acs.auth.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.text.DefaultCursorHandle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize

private class MicrosoftLogoSizedBox(
    private val modifier: Modifier,
    private val size: DpSize
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // DpSize.Unspecified stands for no size being given.
        if (size != DpSize.Unspecified) {
            // The first two requiredSizeIn arguments are minimums, so the box is at least this
            // size regardless of parent constraints, with the handle pinned top-center.
            Box(modifier = modifier.requiredSizeIn(size.width, size.height), contentAlignment = Alignment.TopCenter) {
                DefaultCursorHandle()
            }
        } else {
            // Without a size, the modifier goes straight to the handle.
            DefaultCursorHandle(modifier)
        }
    }
}
