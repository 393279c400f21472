/*
 * Renders a focus-navigable Material button when the composer decides the body must run. It first
 * resolves the button colours: any colour left as Color.Unspecified takes the theme's default, and
 * those defaults are built once per ColorScheme and cached there. It then stacks the caller's
 * modifier, an optional border and the navigation modifier, and wraps the icon and label content
 * in a remembered lambda. Finally it hands all of this to ButtonKt.Button.
 */
package com.dorritix.realcompose

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor

import com.dorritix.acs.call.ui.`InCallScreenKt$$ExternalSyntheticLambda24`

import io.ktor.util.AttributesJvmKt

/** Body of the navigable button: resolves colours, border and focus handling, then draws the Material button. */
class NavigableButtonLambda0(
    @JvmField val containerColor: Long,
    @JvmField val contentColor: Long,
    @JvmField val modifier: Modifier,
    @JvmField val bordered: Boolean,
    @JvmField val shape: Shape,
    @JvmField val borderPadding: Float,
    @JvmField val borderColor: Long,
    @JvmField val navigationParams: FocusNavigationParams,
    @JvmField val onClick: Function0<*>,
    @JvmField val contentPadding: PaddingValuesImpl,
    @JvmField val focusedState: MutableState<*>,
    @JvmField val iconLabelContent: ComposableLambdaImpl
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerImpl
        val changed = changedArg as Int
        // The body runs when the changed flags report a change or a forced pass; otherwise the
        // group is skipped and the previous output is kept.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            ButtonDefaults.MinWidth
            val unspecified = Color.Unspecified
            val scheme = composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
            // The defaults are cached on the scheme, so they are built only on the first use of
            // each ColorScheme. The two disabled colours are the same token at 12% and 38% alpha.
            var defaultColors = scheme.defaultButtonColorsCached
            if (defaultColors == null) {
                defaultColors = ButtonColors(
                    ColorSchemeKt.fromToken(scheme, 26), ColorSchemeKt.fromToken(scheme, 10),
                    Color.`copy_wmQWz5c$default`(ColorSchemeKt.fromToken(scheme, 18), 0.12f),
                    Color.`copy_wmQWz5c$default`(ColorSchemeKt.fromToken(scheme, 18), 0.38f)
                )
                scheme.defaultButtonColorsCached = defaultColors
            }
            // 16L is the packed value of Color.Unspecified; unspecified colours fall back to the theme defaults
            val resolvedContainer = if (containerColor == 16L) defaultColors.containerColor else containerColor
            val resolvedContent = if (contentColor != 16L) contentColor else defaultColors.contentColor
            // unspecified is always Color.Unspecified, so both disabled colours take the theme
            // defaults.
            val disabledContainer = if (unspecified != 16L) unspecified else defaultColors.disabledContainerColor
            val disabledContent = if (unspecified == 16L) defaultColors.disabledContentColor else unspecified
            val colors = ButtonColors(resolvedContainer, resolvedContent, disabledContainer, disabledContent)
            val base: Modifier = `Modifier$Companion`.`$$INSTANCE`
            val borderModifier = if (bordered)
                // Draws a 2dp border in borderColor that follows the button shape, then pads
                // inward by borderPadding so the button sits inside the border.
                SpacerKt.padding_3ABfNKs(ImageKt.border_ziNgDLE(base, 2.0f, SolidColor(borderColor), shape), borderPadding)
            else
                base
            // The caller's modifier comes first, so its size and padding apply outside the border.
            val combined = modifier.then(borderModifier)
            var remembered = composer.rememberedValue()
            // The focus callback is built around focusedState once for this slot and reused on
            // later recompositions, so buttonNavigable sees the same instance each time.
            if (remembered === `Composer$Companion`.Empty) {
                remembered = `InCallScreenKt$$ExternalSyntheticLambda24`(focusedState, 15)
                composer.updateRememberedValue(remembered)
            }
            val onFocusChanged = remembered as Function1<*, *>
            val navigable = AttributesJvmKt.buttonNavigable(combined, navigationParams, onFocusChanged)
            val content = Thread_jvmKt.rememberComposableLambda(
                601275508,
                NavigableButtonLambda3(iconLabelContent, contentColor), composer
            )
            // The button is always enabled, and the border argument is null because any border is
            // drawn by the modifier above.
            ButtonKt.Button(onClick, navigable, true, shape, colors, null, contentPadding, content, composer, 805306368)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
