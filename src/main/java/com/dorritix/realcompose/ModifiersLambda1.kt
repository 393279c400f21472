/*
 * Implements a handful of unrelated three-argument callbacks behind one Function3, with the
 * variant number given at construction picking which body runs. Composable variants treat the
 * second argument as the ComposerImpl. Those that return a Modifier open a replace group and close
 * it before returning. They cache values in the composer's remembered slots, comparing against
 * Composer.Empty to spot the first run, and rebuild a cached lambda only when the input it
 * captures has changed. The last two variants are plain predicates over an exception or an HTTP
 * response and return a Boolean.
 */
package com.dorritix.realcompose

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuSpec
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColorsKt
import androidx.compose.runtime.`BroadcastFrameClock$$ExternalSyntheticLambda0`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.room.util.TableInfoKt
import com.dorritix.acs.call.ui.`OutgoingCountdownCallScreenKt$$ExternalSyntheticLambda4`
import com.dorritix.acs.thermal.util.thermal.GainMode
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestRetryKt
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.ClientEventsKt
import io.ktor.http.`CodecsKt$$ExternalSyntheticLambda1`
import io.sentry.util.FileUtils
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import org.slf4j.Logger

// Several unrelated three-argument lambdas share this class; the variant selects which one runs.
class ModifiersLambda1(@JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // Sentinel that rememberedValue returns for a slot that has never been written; each
        // remember step below compares against it by identity.
        val empty = Composer.Empty
        return when (variant) {
            0 -> {
                val modifier = first as Modifier
                val composer = second as ComposerImpl
                composer.startReplaceGroup(-488390586)
                val context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                // The AudioManager is fetched from the LocalContext only on the first run and then
                // reused from the slot. The stored value may be null, which the nullable cast
                // below allows.
                var rememberedManager = composer.rememberedValue()
                if (rememberedManager === empty) {
                    rememberedManager = context.getSystemService(AudioManager::class.java)
                    composer.updateRememberedValue(rememberedManager)
                }
                val audioManager = rememberedManager as AudioManager?
                val managerChanged = composer.changedInstance(audioManager)
                var onFocusChanged = composer.rememberedValue()
                if (managerChanged || onFocusChanged === empty) {
                    onFocusChanged = `CodecsKt$$ExternalSyntheticLambda1`(21, audioManager)
                    composer.updateRememberedValue(onFocusChanged)
                }
                val result = FocusTraversalKt.onFocusChanged(modifier, onFocusChanged as Function1<Any?, Any?>)
                // Closes the group opened by startReplaceGroup; it has to run on every path before
                // the modifier is returned so the group nesting stays balanced.
                composer.end(false)
                result
            }
            1 -> {
                val colors = first as ContextMenuColors
                val composer = second as ComposerImpl
                var flags = third as Int
                // When neither of the bits in 6 is set, the caller has not said whether the colors
                // changed, so the composer is asked: 4 is recorded if they changed, 2 if not.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.changed(colors)) 4 else 2)
                }
                // With flags 2, (flags and 0x13) is 2, not 18, so the divider is emitted; the skip
                // path is reached only when shouldExecute returns false.
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    // Draws a full-width bar of height DividerHeight, padded vertically by
                    // DividerVerticalPadding and filled with colors.iconColor on a rectangle
                    // shape.
                    BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(SpacerKt.`padding_VpY3zN4$default`(Modifier.Companion, 0.0f, ContextMenuSpec.DividerVerticalPadding, 1), 1.0f), ContextMenuSpec.DividerHeight), colors.iconColor, ColorKt.RectangleShape), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val modifier = first as Modifier
                val composer = second as ComposerImpl
                composer.startReplaceGroup(-2126899193)
                val handleColor = (composer.consume(TextSelectionColorsKt.LocalTextSelectionColors) as TextSelectionColors).handleColor
                // The draw lambda captures the handle color, so a new one is built only when the
                // color from LocalTextSelectionColors differs from the last composition.
                val colorChanged = composer.changed(handleColor)
                var onDraw = composer.rememberedValue()
                if (colorChanged || onDraw === empty) {
                    onDraw = `BroadcastFrameClock$$ExternalSyntheticLambda0`(handleColor, 1)
                    composer.updateRememberedValue(onDraw)
                }
                // The cached drawing is chained after whatever the incoming modifier already
                // holds, so earlier modifiers keep their order.
                val result = modifier.then(ClipKt.drawWithCache(Modifier.Companion, onDraw as Function1<Any?, Any?>))
                composer.end(false)
                result
            }
            3, 4 -> {
                val content = first as Function2<Any?, Any?, Any?>
                val composer = second as ComposerImpl
                var flags = third as Int
                // Same flag filling as variant 1, but judged by instance identity of the content
                // lambda, since lambdas are compared by reference.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.changedInstance(content)) 4 else 2)
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    // Passes the flags masked with 0xe on to the content, so it receives the
                    // change bits computed here and not the bit tested by shouldExecute.
                    content.invoke(composer, flags and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Id 5, the countdown card width that never shrinks, stands in OutgoingCountdownCallScreen's cardModifier.
            6 -> {
                val composer = second as ComposerImpl
                composer.startReplaceGroup(-1188174237)
                // Kotlin's toString on a nullable value yields "null" for a null first argument
                // instead of throwing.
                val text = first.toString()
                composer.end(false)
                text
            }
            // Id 7, the upper-cased gain-mode label, stands in InCallControls' gain choice labels.
            9 -> {
                // Retry on any exception except timeouts and cancellation.
                val exception = third as Throwable
                val logger: Logger = HttpRequestRetryKt.LOGGER
                // The timeout checks look at the unwrapped cause, while the cancellation check
                // looks at the exception as received, so a cancellation wrapping a request timeout
                // still counts as a timeout.
                val cause = ClientEventsKt.unwrapCancellationException(exception)
                !(cause is HttpRequestTimeoutException || cause is ConnectTimeoutException || cause is SocketTimeoutException || exception is CancellationException)
            }
            else -> {
                // Retry on server errors (5xx).
                val value = (third as HttpResponse).status.value
                // Only status codes from 500 to 599 inclusive return true: 503 gives true, while
                // 404 and 600 give false.
                500 <= value && value < 600
            }
        }
    }
}
