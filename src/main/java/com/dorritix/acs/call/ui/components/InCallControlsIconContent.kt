/*
 * Draws one call-control icon inside a composition, as a picture-status indicator, a
 * text-context-menu leading icon, a Drawable or a RemoteAction icon. The stored value is cast to
 * the type its branch expects, so a classId paired with a value of another type throws
 * ClassCastException when invoked. Each branch asks the composer whether to run, and when it says
 * no, it skips to the group end instead of drawing.
 */
package com.dorritix.acs.call.ui.components

import android.app.RemoteAction
import android.graphics.drawable.Drawable

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.internal.IconBox
import androidx.compose.foundation.text.contextmenu.internal.TextContextMenuHelperApi28
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus

import kotlin.math.MathKt

// Icon content lambdas sharing one class; classId selects the body and the captured value's type.
public class InCallControlsIconContent public constructor(
    val classId: Int,
    val takePictureStatus: Any
) : Function3<Color, ComposerImpl, Int, Unit> {
    override fun invoke(color: Color, composer: ComposerImpl, changed: Int): Unit {
        var flags = changed
        if (this.classId != 0) {
            if (this.classId != 1) {
                if (this.classId != 2) {
                    // Color is not drawn here, so only bits 1 and 16 are tested, and the work runs
                    // unless flags and 17 equals exactly 16.
                    if (composer.shouldExecute(flags and 1, (flags and 17) != 16)) {
                        TextContextMenuHelperApi28.IconBox(
                            (this.takePictureStatus as RemoteAction).icon,
                            composer,
                            48
                        )
                    } else {
                        composer.skipToGroupEnd()
                    }

                    return Unit
                } else {
                    if (composer.shouldExecute(flags and 1, (flags and 17) != 16)) {
                        TextContextMenuHelperApi28.IconBox(
                            this.takePictureStatus as Drawable,
                            composer,
                            48
                        )
                    } else {
                        composer.skipToGroupEnd()
                    }

                    return Unit
                }
            } else {
                // Branches 0 and 1 draw with color, so when neither bit of mask 6 is set yet, the
                // composer is asked whether color changed, and 4 or 2 is recorded.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.changed(color.value.toLong())) 4 else 2)
                }

                // Mask 19 adds bit 2 to the test, so a recorded 2 for unchanged color, with bit 16
                // set and bit 1 clear, gives 18 and lets the composer skip.
                if (composer.shouldExecute(flags and 1, (flags and 19) != 18)) {
                    // Shifting left by 3 and masking with 112 moves the color bits up, so flags 4
                    // becomes 32 and flags 2 becomes 16.
                    IconBox(
                        (this.takePictureStatus as TextContextMenuItem).leadingIcon,
                        color,
                        composer,
                        flags shl 3 and 112
                    )
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }
        } else {
            if ((flags and 6) == 0) {
                flags = flags or (if (composer.changed(color.value.toLong())) 4 else 2)
            }

            if (composer.shouldExecute(flags and 1, (flags and 19) != 18)) {
                MathKt.TakePictureStatusIndicator_3IgeMak(
                    this.takePictureStatus as TakePictureStatus,
                    color.value.toLong(),
                    Modifier.size(32.dp),
                    composer,
                    flags shl 3 and 112 or 384
                )
            } else {
                composer.skipToGroupEnd()
            }

            return Unit
        }
    }
}
