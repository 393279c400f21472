/*
 * Re-runs the navigable button through Trace.NavigableButton_zkGwlcM with the same arguments it
 * captured, for use when that group must recompose on its own.
 */
package com.dorritix.realcompose

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.tracing.Trace

/** Restart lambda that recomposes the navigable button with its original arguments. */
class NavigableButtonLambda1(
    @JvmField val onClick: Function0<*>,
    @JvmField val navigationParams: FocusNavigationParams,
    @JvmField val modifier: Modifier,
    @JvmField val containerColor: Long,
    @JvmField val contentColor: Long,
    @JvmField val unFocusedColor: Long,
    @JvmField val borderColor: Long,
    @JvmField val focusedColor: Long,
    @JvmField val disabledColor: Long,
    @JvmField val shape: Shape,
    @JvmField val contentPadding: PaddingValuesImpl,
    @JvmField val borderPadding: Float,
    @JvmField val iconLabelContent: ComposableLambdaImpl,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerImpl
        // Setting bit 1 forces the restarted call to execute instead of skipping. The captured
        // flags are then adjusted by updateChangedFlags before they are passed on.
        val changedFlags = Updater.updateChangedFlags(changed or 1)
        // The default-argument mask is passed on unchanged, so parameters that used defaults
        // before still use them.
        val defaultFlags = defaults
        Trace.NavigableButton_zkGwlcM(
            onClick, navigationParams, modifier, containerColor, contentColor, unFocusedColor, borderColor,
            focusedColor, disabledColor, shape, contentPadding, borderPadding, iconLabelContent, composer,
            changedFlags, defaultFlags
        )
        return Unit
    }
}
