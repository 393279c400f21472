/*
 * Holds four captured values and a classId, and on invoke runs one of four unrelated composable
 * bodies picked by classId, casting the fields and arguments to the types that body expects. Ids 0
 * and 3 draw in-call layers inside a BoxWithConstraints scope passed as p1, id 1 renders a
 * context-menu item and id 2 builds the text-field cursor modifier. Every body gets the Composer
 * as p2, and all but id 2 get change flags as p3. The secondary constructors fix field order and
 * id for ids 3 and 1; ids 0 and 2 use the primary constructor.
 */
package com.dorritix.acs.call.ui

import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuPopupPositionProviderKt
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.internal.throwIllegalStateException
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.platform.LocalCursorBlinkEnabled
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.components.CameraPreview
import com.dorritix.acs.call.ui.participants.ParticipantScreenSharingStreamView
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.common.ui.BaseListKtExternalSyntheticLambda3
import kotlinx.coroutines.CoroutineScope

/**
 * The fields are untyped and each branch casts them, so an instance built with the wrong order or
 * classId fails with a ClassCastException at invoke time.
 */
class InCallScreenKtExternalSyntheticLambda10(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Stores visibleState before call and participantsState last, matching the casts of the
     * default branch, which this constructor selects with id 3.
     */
    constructor(
        state: CallState,
        participantsState: ParticipantsManagerState,
        visibleState: MutableState<*>,
        call: InCall,
    ) : this(state, visibleState, call, participantsState, 3)

    /**
     * Keeps the argument order unchanged and selects id 1, whose body reads label, scope,
     * itemContent and onClick in that order.
     */
    constructor(
        label: Function2<*, *, *>,
        scope: ContextMenuScope,
        itemContent: Function3<*, *, *, *>,
        onClick: Function0<*>,
    ) : this(label, scope, itemContent, onClick, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        val unit = Unit
        var resultModifier: Modifier = Modifier
        when (this.classId) {
            0 -> {
                val streamer = this.first as CameraStreamer?
                val streamerState = this.second as CameraStreamer.State?
                val previewView = this.third as View?
                val participantsState = this.fourth as ParticipantsManagerState
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as Composer
                var changed = p3 as Int
                // When the caller left the scope's flag bits unset, they are filled from
                // composer.changed(scope): 4 if it changed, 2 if not.
                if (changed and 6 == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // With changed = 0x10 and an unchanged scope, changed becomes 0x12, and 0x12 and
                // 0x13 is 18, so the check passes false and the composer may skip, keeping the
                // previous content via skipToGroupEnd.
                if (composer.shouldExecute(changed and 1, changed and 0x13 != 18)) {
                    // A thermal streamer that is not yet STREAMING shows the initializing view
                    // instead of the preview, even when previewView is set.
                    if (streamer is DorriTixThermalCameraStreamer && streamerState != CameraStreamer.State.STREAMING) {
                        composer.startReplaceGroup(-1933984915)
                        ThermalCameraInitializingView(
                            Modifier.fillMaxSize(1.0f),
                            composer,
                            6
                        )
                        composer.endReplaceGroup()
                    } else if (previewView != null) {
                        composer.startReplaceGroup(-1933804805)
                        CameraPreview(
                            previewView,
                            Modifier.fillMaxSize(1.0f).testTag("deviceCameraPreview"),
                            composer,
                            48
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1933523387)
                        composer.endReplaceGroup()
                    }
                    // The screen-share view is emitted after the camera layer, so inside the box
                    // it is drawn on top of it.
                    val screenSharing = participantsState.screenSharing
                    if (screenSharing == null) {
                        composer.startReplaceGroup(-1933447841)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1933447840)
                        val sharingParticipant = screenSharing.sharingParticipant
                        val stream = screenSharing.stream
                        scope.ParticipantScreenSharingStreamView(
                            Modifier.fillMaxSize(1.0f),
                            sharingParticipant,
                            stream,
                            composer,
                            changed and 0xe or 0x30
                        )
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }

            1 -> {
                // label is a composable returning the item text; it is called with flags 0 and
                // must not yield a blank string, or an IllegalStateException is thrown.
                val label = this.first as Function2<Composer, Int, String>
                val scope = this.second as ContextMenuScope
                val itemContent = this.third as Function3<*, *, *, *>
                val onClick = this.fourth as Function0<*>
                val colors = p1 as ContextMenuColors
                val composer = p2 as Composer
                var changed = p3 as Int
                if (changed and 6 == 0) {
                    changed = changed or if (composer.changed(colors)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, changed and 0x13 != 18)) {
                    val text = label.invoke(composer, 0)
                    if (text.isBlank()) {
                        throwIllegalStateException("Label must not be blank")
                    }
                    // Rendering is delegated with the text, true, the colors, itemContent and
                    // onClick; the colors' change bits are shifted left by 9 and masked with
                    // 0x1c00 to fit the callee's flag layout.
                    ContextMenuPopupPositionProviderKt.`_lambda$_1571120048`.invoke(
                        text,
                        true,
                        colors,
                        itemContent,
                        onClick,
                        composer,
                        changed shl 9 and 0x1c00
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }

            2 -> {
                val cursorBrush = this.first as SolidColor
                val textFieldState = this.second as LegacyTextFieldState
                val textFieldValue = this.third as TextFieldValue
                val offsetMapping = this.fourth as OffsetMapping
                // For id 2, p1 is the modifier being extended and p3 is not read; this body
                // returns a Modifier instead of Unit.
                val baseModifier = p1 as Modifier
                val composer = p2 as Composer
                composer.startReplaceGroup(-84507373)
                val blinkEnabled = composer.consume(LocalCursorBlinkEnabled) as Boolean
                val blinkChanged = composer.changed(blinkEnabled)
                var rememberedState = composer.rememberedValue()
                // A new CursorAnimationState is remembered whenever the blink setting changes, so
                // the cursor restarts with the new setting; otherwise the stored instance survives
                // recomposition.
                if (blinkChanged || rememberedState === Composer.Empty) {
                    rememberedState = CursorAnimationState(blinkEnabled)
                    composer.updateRememberedValue(rememberedState)
                }
                val cursorAnimationState = rememberedState as CursorAnimationState
                val brushSpecified = cursorBrush.value.isSpecified
                // The cursor is only drawn for a focused window and field with a collapsed selection
                if ((composer.consume(LocalWindowInfo) as WindowInfo).isWindowFocused &&
                    textFieldState.hasFocus &&
                    textFieldValue.selection.collapsed &&
                    brushSpecified
                ) {
                    composer.startReplaceGroup(-707487962)
                    val effectChanged = composer.changedInstance(cursorAnimationState)
                    var effect = composer.rememberedValue()
                    // The effect block is remembered per cursor state, so LaunchedEffect receives
                    // the same lambda until the state object changes.
                    if (effectChanged || effect === Composer.Empty) {
                        val block: suspend CoroutineScope.() -> Unit = {
                            cursorAnimationState.snapToVisibleAndAnimate()
                        }
                        effect = block
                        composer.updateRememberedValue(effect)
                    }
                    // Keyed on the text and the selection, so each edit or caret move cancels and
                    // restarts the effect, which calls snapToVisibleAndAnimate on the cursor
                    // state.
                    LaunchedEffect(
                        textFieldValue.annotatedString,
                        textFieldValue.selection,
                        effect as suspend CoroutineScope.() -> Unit,
                        composer
                    )
                    // The non-short-circuit or makes every changed check run, so each input's
                    // stored value stays current even when an earlier one already changed; any
                    // change rebuilds the draw lambda.
                    val drawChanged = composer.changedInstance(cursorAnimationState) or
                        composer.changedInstance(offsetMapping) or
                        composer.changed(textFieldValue) or
                        composer.changedInstance(textFieldState) or
                        composer.changed(cursorBrush)
                    var drawCursor = composer.rememberedValue()
                    if (drawChanged || drawCursor === Composer.Empty) {
                        val lambda = BaseListKtExternalSyntheticLambda3(
                            cursorAnimationState,
                            offsetMapping,
                            textFieldValue,
                            textFieldState,
                            cursorBrush,
                            2
                        )
                        composer.updateRememberedValue(lambda)
                        drawCursor = lambda
                    }
                    // Only this path wraps baseModifier; when the focus and selection check fails,
                    // the result stays the empty Modifier it started as.
                    resultModifier = baseModifier.drawWithContent(drawCursor as ContentDrawScope.() -> Unit)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-705473241)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                return resultModifier
            }

            else -> {
                val callState = this.first as CallState
                val visibleState = this.second as MutableState<Boolean>
                val call = this.third as InCall
                val participantsState = this.fourth as ParticipantsManagerState
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as Composer
                var changed = p3 as Int
                if (changed and 6 == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, changed and 0x13 != 18)) {
                    // The self-view overlay is shown only while the call is CONNECTED and either
                    // nobody shares a screen or the share allows participants' camera streams; any
                    // other case emits an empty group.
                    if (callState == CallState.CONNECTED) {
                        val screenSharing = participantsState.screenSharing
                        if (screenSharing == null || screenSharing.displayParticipantsCameraStream) {
                            composer.startReplaceGroup(-382346165)
                            val visible = visibleState.value
                            val paddedModifier = Modifier.padding(24.dp)
                            // visibleState drives the fade in and out; the content, built by
                            // InCallScreenKtExternalSyntheticLambda22 from the scope, participants
                            // state and call, is anchored to the top-end corner with 24 dp
                            // padding.
                            AnimatedVisibility(
                                visible,
                                BoxScopeInstance.run { paddedModifier.align(Alignment.TopEnd) },
                                fadeIn(),
                                fadeOut(),
                                null,
                                rememberComposableLambda(
                                    -1692221937,
                                    InCallScreenKtExternalSyntheticLambda22(scope, participantsState, call),
                                    composer
                                ),
                                composer,
                                200064
                            )
                            composer.endReplaceGroup()
                            // Returns right after closing its group, so the empty fallback group
                            // below is not also emitted.
                            return unit
                        }
                    }
                    composer.startReplaceGroup(-381648634)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
