/*
 * Runs as a Compose content lambda: invoke receives a composer and change flags, then emits up to
 * two call control buttons for the layout that classId selects. Each button reads the current
 * value of its StateController and takes a vector icon from a static field held on another class,
 * building it the first time and then reusing it. It resolves a label string and remembers a click
 * or choice handler keyed on onAction and any captured state, then hands everything to a FileUtils
 * button composable. When a controller is null, its slot still opens and closes an empty replace
 * group.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleKt
import androidx.core.util.Preconditions
import coil3.size.DimensionKt
import coil3.util.LifecyclesKt
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.model.Feature
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.CallControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.common.Percentage
import com.dorritix.realcompose.ModifiersLambda1
import io.ktor.client.plugins.`DefaultRequestKt$$ExternalSyntheticLambda0`
import io.ktor.http.QueryKt
import io.ktor.http.`Url$$ExternalSyntheticLambda1`
import io.ktor.util.AttributesJvmKt
import io.sentry.util.FileUtils
import kotlin.math.roundToInt
import okhttp3.Headers

/**
 * Row content of the in-call control bar. With classId 0 it shows the freeze frame and
 * screen share buttons, otherwise the volume and gain mode choice buttons.
 */
class InCallControlsLambda1(
    val firstController: StateController<*, *>?,
    val config: Any?,
    val onAction: Function1<Any?, Unit>,
    val buttonCallback: Function1<Any?, Unit>,
    val enableClick: Boolean,
    val secondController: StateController<*, *>?,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The first argument is never read; obj2 must be the ComposerImpl and obj3 the Int change
     * flags. config is cast according to classId, so a FeatureGatesState paired with a non-zero
     * classId, or the reverse, throws ClassCastException. Every path returns Unit.
     */
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?): Any? {
        // Composer.Empty is what rememberedValue returns for a slot that has never stored a value,
        // so each remember block below compares against it to detect first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // Only this branch reads feature gates. The volume branch never consults them, so
                // its buttons carry no per-feature enable flag.
                val state = config as FeatureGatesState
                val composer = obj2 as ComposerImpl
                val changedFlags = obj3 as Int
                // Decides from the change flags whether the body must run. When the composer can
                // skip, control jumps to skipToGroupEnd and no button is emitted or updated on
                // that pass.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val granted = FeatureAccess.Granted
                    val callback = buttonCallback
                    val enabled = enableClick
                    // A null firstController removes the freeze button entirely rather than
                    // showing it disabled.
                    if (firstController != null) {
                        composer.startReplaceGroup(611582491)
                        // The controller value is cast unchecked to Boolean. true means the frame
                        // is frozen, so the button offers UNFREEZE, and false offers FREEZE.
                        val booleanValue = firstController.value as Boolean
                        val freezeCommand = if (booleanValue) FreezeCommand.UNFREEZE else FreezeCommand.FREEZE
                        // Icons are built once and cached
                        var imageVector = AttributesJvmKt._acUnit
                        // The field is shared by every instance and every composition. Only the
                        // first call with an empty field pays for building the path, and later
                        // calls reuse the stored ImageVector.
                        if (imageVector == null) {
                            // The viewport is 24 by 24 units and the default size is 24 dp, so the
                            // path coordinates below map one unit to one dp. autoMirror is false,
                            // so the shape is not flipped in right-to-left layouts.
                            val builder = ImageVector.Builder("Outlined.AcUnit", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
                            val color = SolidColor(Color.Black)
                            // Each moveTo starts a subpath and each close ends one. The relative
                            // calls offset from the previous point, for example
                            // horizontalLineToRelative(-4.17f) from (22, 11) ends at (17.83, 11).
                            val pathBuilder = Headers.Builder(2, false)
                            pathBuilder.moveTo(22.0f, 11.0f)
                            pathBuilder.horizontalLineToRelative(-4.17f)
                            pathBuilder.lineToRelative(3.24f, -3.24f)
                            pathBuilder.lineToRelative(-1.41f, -1.42f)
                            pathBuilder.lineTo(15.0f, 11.0f)
                            pathBuilder.horizontalLineToRelative(-2.0f)
                            pathBuilder.verticalLineTo(9.0f)
                            pathBuilder.lineToRelative(4.66f, -4.66f)
                            pathBuilder.lineToRelative(-1.42f, -1.41f)
                            pathBuilder.lineTo(13.0f, 6.17f)
                            pathBuilder.verticalLineTo(2.0f)
                            pathBuilder.horizontalLineToRelative(-2.0f)
                            pathBuilder.verticalLineToRelative(4.17f)
                            pathBuilder.lineTo(7.76f, 2.93f)
                            pathBuilder.lineTo(6.34f, 4.34f)
                            pathBuilder.lineTo(11.0f, 9.0f)
                            pathBuilder.verticalLineToRelative(2.0f)
                            pathBuilder.horizontalLineTo(9.0f)
                            pathBuilder.lineTo(4.34f, 6.34f)
                            pathBuilder.lineTo(2.93f, 7.76f)
                            pathBuilder.lineTo(6.17f, 11.0f)
                            pathBuilder.horizontalLineTo(2.0f)
                            pathBuilder.verticalLineToRelative(2.0f)
                            pathBuilder.horizontalLineToRelative(4.17f)
                            pathBuilder.lineToRelative(-3.24f, 3.24f)
                            pathBuilder.lineToRelative(1.41f, 1.42f)
                            pathBuilder.lineTo(9.0f, 13.0f)
                            pathBuilder.horizontalLineToRelative(2.0f)
                            pathBuilder.verticalLineToRelative(2.0f)
                            pathBuilder.lineToRelative(-4.66f, 4.66f)
                            pathBuilder.lineToRelative(1.42f, 1.41f)
                            pathBuilder.lineTo(11.0f, 17.83f)
                            pathBuilder.verticalLineTo(22.0f)
                            pathBuilder.horizontalLineToRelative(2.0f)
                            pathBuilder.verticalLineToRelative(-4.17f)
                            pathBuilder.lineToRelative(3.24f, 3.24f)
                            pathBuilder.lineToRelative(1.42f, -1.41f)
                            pathBuilder.lineTo(13.0f, 15.0f)
                            pathBuilder.verticalLineToRelative(-2.0f)
                            pathBuilder.horizontalLineToRelative(2.0f)
                            pathBuilder.lineToRelative(4.66f, 4.66f)
                            pathBuilder.lineToRelative(1.41f, -1.42f)
                            pathBuilder.lineTo(17.83f, 13.0f)
                            pathBuilder.horizontalLineTo(22.0f)
                            pathBuilder.verticalLineToRelative(-2.0f)
                            pathBuilder.close()
                            // All subpaths share one solid black fill. The button that draws the
                            // icon is not shown applying any tint of its own.
                            builder.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                            imageVector = builder.build()
                            // The built vector is written back so the null check above fails on
                            // later calls and the path is not rebuilt.
                            AttributesJvmKt._acUnit = imageVector
                        }
                        // The label follows the same boolean as the command, so the text and the
                        // action never disagree about freezing or unfreezing.
                        val stringResource = FileUtils.stringResource(if (booleanValue) R.string.unfreeze else R.string.freeze_frame, composer)
                        // Only an exact Granted value enables the button. A missing gate, or any
                        // other FeatureAccess value, leaves freezeAllowed false.
                        val freezeAllowed = state.gates.get(Feature.Collaborate.FreezeFrame) == granted
                        // Uses the non-short-circuit or so both changed calls run on every pass.
                        // Each call records its argument in the composer's slots, so skipping one
                        // would shift the slots that later remember calls read.
                        val changed = composer.changed(onAction) or composer.changed(freezeCommand.ordinal)
                        var rememberedValue = composer.rememberedValue()
                        // The handler is rebuilt only when onAction or the freeze command changes.
                        // Otherwise the same instance survives recomposition, so the button sees a
                        // stable callback.
                        if (changed || rememberedValue === empty) {
                            rememberedValue = `Url$$ExternalSyntheticLambda1`(3, onAction, freezeCommand)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        // The remembered object is cast to a zero-argument function and becomes
                        // the click handler. freezeAllowed goes in as the enabled-style flag,
                        // while buttonCallback and enableClick are passed through unchanged from
                        // the constructor.
                        FileUtils.CallControlButton_mdSRB_M_2(imageVector, stringResource, rememberedValue as Function0<Unit>, "freezeFrame", null, freezeAllowed, false, null, 0L, 0L, 0L, 0L, callback, enabled, composer, 3072, 0, 8144)
                        composer.endReplaceGroup()
                    } else {
                        // Opening and closing an empty group with its own key keeps the group
                        // structure at this position consistent when the controller is null. The
                        // composer can then tell the absent button apart from the present one.
                        composer.startReplaceGroup(612269606)
                        composer.endReplaceGroup()
                    }
                    // The screen share button is independent of the freeze button, so either, both
                    // or neither may appear.
                    if (secondController != null) {
                        composer.startReplaceGroup(612356065)
                        // true means a share is running, which picks the stop icon, the
                        // stop_sharing label and an always-enabled button.
                        val booleanValue2 = secondController.value as Boolean
                        var imageVector2: ImageVector?
                        if (booleanValue2) {
                            imageVector2 = BundleKt._stopScreenShare
                            if (imageVector2 == null) {
                                // autoMirror is true here, so in right-to-left layouts the icon is
                                // drawn flipped horizontally.
                                val builder = ImageVector.Builder("AutoMirrored.Outlined.StopScreenShare", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val pathBuilder = Headers.Builder(2, false)
                                pathBuilder.moveTo(21.79f, 18.0f)
                                pathBuilder.lineToRelative(2.0f, 2.0f)
                                pathBuilder.lineTo(24.0f, 20.0f)
                                pathBuilder.verticalLineToRelative(-2.0f)
                                pathBuilder.horizontalLineToRelative(-2.21f)
                                pathBuilder.close()
                                pathBuilder.moveTo(1.11f, 2.98f)
                                pathBuilder.lineToRelative(1.55f, 1.56f)
                                pathBuilder.curveToRelative(-0.41f, 0.37f, -0.66f, 0.89f, -0.66f, 1.48f)
                                pathBuilder.lineTo(2.0f, 16.0f)
                                pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.01f, 2.0f)
                                pathBuilder.lineTo(0.0f, 18.0f)
                                pathBuilder.verticalLineToRelative(2.0f)
                                pathBuilder.horizontalLineToRelative(18.13f)
                                pathBuilder.lineToRelative(2.71f, 2.71f)
                                pathBuilder.lineToRelative(1.41f, -1.41f)
                                pathBuilder.lineTo(2.52f, 1.57f)
                                pathBuilder.lineTo(1.11f, 2.98f)
                                pathBuilder.close()
                                pathBuilder.moveTo(4.0f, 6.02f)
                                pathBuilder.horizontalLineToRelative(0.13f)
                                pathBuilder.lineToRelative(4.95f, 4.93f)
                                pathBuilder.curveTo(7.94f, 12.07f, 7.31f, 13.52f, 7.0f, 15.0f)
                                pathBuilder.curveToRelative(0.96f, -1.29f, 2.13f, -2.08f, 3.67f, -2.46f)
                                pathBuilder.lineToRelative(3.46f, 3.48f)
                                pathBuilder.lineTo(4.0f, 16.02f)
                                pathBuilder.verticalLineToRelative(-10.0f)
                                pathBuilder.close()
                                pathBuilder.moveTo(20.0f, 6.02f)
                                pathBuilder.verticalLineToRelative(10.19f)
                                pathBuilder.lineToRelative(1.3f, 1.3f)
                                pathBuilder.curveToRelative(0.42f, -0.37f, 0.7f, -0.89f, 0.7f, -1.49f)
                                pathBuilder.verticalLineToRelative(-10.0f)
                                pathBuilder.curveToRelative(0.0f, -1.11f, -0.9f, -2.0f, -2.0f, -2.0f)
                                pathBuilder.lineTo(7.8f, 4.02f)
                                pathBuilder.lineToRelative(2.0f, 2.0f)
                                pathBuilder.lineTo(20.0f, 6.02f)
                                pathBuilder.close()
                                pathBuilder.moveTo(12.93f, 9.15f)
                                pathBuilder.lineToRelative(2.79f, 2.78f)
                                pathBuilder.lineToRelative(1.28f, -1.2f)
                                pathBuilder.lineTo(13.0f, 7.0f)
                                pathBuilder.verticalLineToRelative(2.13f)
                                pathBuilder.lineToRelative(-0.07f, 0.02f)
                                pathBuilder.close()
                                builder.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                                imageVector2 = builder.build()
                                BundleKt._stopScreenShare = imageVector2
                            }
                        } else {
                            // This icon has a separate cache field from the stop icon, so toggling
                            // sharing builds each icon at most once and then alternates between
                            // the two stored vectors.
                            imageVector2 = QueryKt._screenShare
                            if (imageVector2 == null) {
                                val builder = ImageVector.Builder("AutoMirrored.Outlined.ScreenShare", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val pathBuilder = Headers.Builder(2, false)
                                pathBuilder.moveTo(20.0f, 18.0f)
                                pathBuilder.curveToRelative(1.1f, 0.0f, 1.99f, -0.9f, 1.99f, -2.0f)
                                pathBuilder.lineTo(22.0f, 6.0f)
                                pathBuilder.curveToRelative(0.0f, -1.11f, -0.9f, -2.0f, -2.0f, -2.0f)
                                pathBuilder.lineTo(4.0f, 4.0f)
                                pathBuilder.curveToRelative(-1.11f, 0.0f, -2.0f, 0.89f, -2.0f, 2.0f)
                                pathBuilder.verticalLineToRelative(10.0f)
                                pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                                pathBuilder.lineTo(0.0f, 18.0f)
                                pathBuilder.verticalLineToRelative(2.0f)
                                pathBuilder.horizontalLineToRelative(24.0f)
                                pathBuilder.verticalLineToRelative(-2.0f)
                                pathBuilder.horizontalLineToRelative(-4.0f)
                                pathBuilder.close()
                                pathBuilder.moveTo(4.0f, 16.0f)
                                pathBuilder.lineTo(4.0f, 6.0f)
                                pathBuilder.horizontalLineToRelative(16.0f)
                                pathBuilder.verticalLineToRelative(10.01f)
                                pathBuilder.lineTo(4.0f, 16.0f)
                                pathBuilder.close()
                                pathBuilder.moveTo(13.0f, 9.13f)
                                pathBuilder.curveToRelative(-3.89f, 0.54f, -5.44f, 3.2f, -6.0f, 5.87f)
                                pathBuilder.curveToRelative(1.39f, -1.87f, 3.22f, -2.72f, 6.0f, -2.72f)
                                pathBuilder.verticalLineToRelative(2.19f)
                                pathBuilder.lineToRelative(4.0f, -3.74f)
                                pathBuilder.lineTo(13.0f, 7.0f)
                                pathBuilder.verticalLineToRelative(2.13f)
                                pathBuilder.close()
                                builder.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                                imageVector2 = builder.build()
                                QueryKt._screenShare = imageVector2
                            }
                        }
                        // The label switches with the same boolean that picks the icon, keeping
                        // the text in step with it.
                        val stringResource2 = FileUtils.stringResource(if (booleanValue2) R.string.stop_sharing else R.string.share_screen, composer)
                        // Stopping a running share is always allowed; starting one needs the feature gate
                        val shareAllowed: Boolean
                        if (!booleanValue2) {
                            shareAllowed = state.gates.get(Feature.Collaborate.ScreenShare) == granted
                        } else {
                            shareAllowed = true
                        }
                        // The key includes the share state because the remembered handler captures
                        // booleanValue2. Without it, after a toggle the handler would keep acting
                        // on the old state.
                        val changed2 = composer.changed(onAction) or composer.changed(booleanValue2)
                        var rememberedValue2 = composer.rememberedValue()
                        if (changed2 || rememberedValue2 === empty) {
                            // The handler is built from onAction, the current share state and the
                            // constant 1, and is stored for reuse until either key changes.
                            rememberedValue2 = InCallControlsLambda11(onAction, booleanValue2, 1)
                            composer.updateRememberedValue(rememberedValue2)
                        }
                        // This call matches the freeze button call except for the icon, the label,
                        // the handler, the "toggleScreenShare" tag and the shareAllowed flag.
                        FileUtils.CallControlButton_mdSRB_M_2(imageVector2, stringResource2, rememberedValue2 as Function0<Unit>, "toggleScreenShare", null, shareAllowed, false, null, 0L, 0L, 0L, 0L, callback, enabled, composer, 3072, 0, 8144)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(613498694)
                        composer.endReplaceGroup()
                    }
                } else {
                    // Skipping leaves both buttons exactly as the previous composition emitted
                    // them.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // The interval supplies the step list and the min and max step that the volume
                // percentage maps onto. A config of any other type fails this cast.
                val volumeInterval: CallControlInterval = config as VolumeControlInterval
                val composer = obj2 as ComposerImpl
                val changedFlags = obj3 as Int
                // Uses the same skip check as the freeze and share branch, so an unchanged pass
                // emits nothing new.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val callback = buttonCallback
                    val enabled = enableClick
                    // A null firstController hides the volume button. The gain mode button below
                    // still depends only on secondController.
                    if (firstController != null) {
                        val uiState = firstController.value
                        composer.startReplaceGroup(-1161417659)
                        // Here the first controller holds a Percentage rather than a Boolean. Its
                        // value is read on the 0 to 100 scale, as the division by 100 below shows.
                        val percentage = uiState as Percentage
                        var imageVector: ImageVector?
                        if (percentage.value <= 50.0f) {
                            imageVector = DimensionKt._volumeDown
                            if (imageVector == null) {
                                // This icon mirrors in right-to-left layouts and is cached in its
                                // own field, separate from the higher-volume icon.
                                val builder = ImageVector.Builder("AutoMirrored.Outlined.VolumeDown", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val pathBuilder = Headers.Builder(2, false)
                                pathBuilder.moveTo(16.0f, 7.97f)
                                pathBuilder.verticalLineToRelative(8.05f)
                                pathBuilder.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
                                pathBuilder.curveToRelative(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                                pathBuilder.close()
                                pathBuilder.moveTo(5.0f, 9.0f)
                                pathBuilder.verticalLineToRelative(6.0f)
                                pathBuilder.horizontalLineToRelative(4.0f)
                                pathBuilder.lineToRelative(5.0f, 5.0f)
                                pathBuilder.lineTo(14.0f, 4.0f)
                                pathBuilder.lineTo(9.0f, 9.0f)
                                pathBuilder.lineTo(5.0f, 9.0f)
                                pathBuilder.close()
                                pathBuilder.moveTo(12.0f, 8.83f)
                                pathBuilder.verticalLineToRelative(6.34f)
                                pathBuilder.lineTo(9.83f, 13.0f)
                                pathBuilder.lineTo(7.0f, 13.0f)
                                pathBuilder.verticalLineToRelative(-2.0f)
                                pathBuilder.horizontalLineToRelative(2.83f)
                                pathBuilder.lineTo(12.0f, 8.83f)
                                pathBuilder.close()
                                builder.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                                imageVector = builder.build()
                                DimensionKt._volumeDown = imageVector
                            }
                        } else {
                            imageVector = Preconditions._volumeUp
                            if (imageVector == null) {
                                // This icon is built and cached independently of the lower-volume
                                // icon. Crossing the 50 threshold therefore swaps between two
                                // stored vectors without rebuilding either.
                                val builder = ImageVector.Builder("AutoMirrored.Outlined.VolumeUp", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val pathBuilder = Headers.Builder(2, false)
                                pathBuilder.moveTo(3.0f, 9.0f)
                                pathBuilder.verticalLineToRelative(6.0f)
                                pathBuilder.horizontalLineToRelative(4.0f)
                                pathBuilder.lineToRelative(5.0f, 5.0f)
                                pathBuilder.lineTo(12.0f, 4.0f)
                                pathBuilder.lineTo(7.0f, 9.0f)
                                pathBuilder.lineTo(3.0f, 9.0f)
                                pathBuilder.close()
                                pathBuilder.moveTo(10.0f, 8.83f)
                                pathBuilder.verticalLineToRelative(6.34f)
                                pathBuilder.lineTo(7.83f, 13.0f)
                                pathBuilder.lineTo(5.0f, 13.0f)
                                pathBuilder.verticalLineToRelative(-2.0f)
                                pathBuilder.horizontalLineToRelative(2.83f)
                                pathBuilder.lineTo(10.0f, 8.83f)
                                pathBuilder.close()
                                pathBuilder.moveTo(16.5f, 12.0f)
                                pathBuilder.curveToRelative(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                                pathBuilder.verticalLineToRelative(8.05f)
                                pathBuilder.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
                                pathBuilder.close()
                                pathBuilder.moveTo(14.0f, 3.23f)
                                pathBuilder.verticalLineToRelative(2.06f)
                                pathBuilder.curveToRelative(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f)
                                pathBuilder.reflectiveCurveToRelative(-2.11f, 5.85f, -5.0f, 6.71f)
                                pathBuilder.verticalLineToRelative(2.06f)
                                pathBuilder.curveToRelative(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f)
                                pathBuilder.curveToRelative(0.0f, -4.28f, -2.99f, -7.86f, -7.0f, -8.77f)
                                pathBuilder.close()
                                builder.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                                imageVector = builder.build()
                                Preconditions._volumeUp = imageVector
                            }
                        }
                        // The label stays the same whatever the volume level; only the icon
                        // changes with it.
                        val stringResource3 = FileUtils.stringResource(R.string.volume_controls, composer)
                        // steps is passed as the list of choices, and currentStep is passed as the
                        // selected entry.
                        val steps = volumeInterval.steps
                        // Example with minStep 2 and maxStep 6: 40 percent gives 0.4, times 4 is
                        // 1.6, which rounds to 2, plus 2 is step 4. 120 percent gives 1.2 times 4
                        // = 4.8, which rounds to 5, plus 2 is 7, and coerceIn clamps that to 6.
                        val value = percentage.value / 100.0f
                        val minStep = volumeInterval.minStep
                        val maxStep = volumeInterval.maxStep
                        // Map the volume percentage onto the interval's step range
                        val currentStep: Int = ((value * (maxStep - minStep)).roundToInt() + minStep).coerceIn(minStep, maxStep)
                        // The key is only onAction, because the handler captures nothing else. A
                        // new volume value recomposes the button but reuses the same handler.
                        val changed3 = composer.changed(onAction)
                        var rememberedValue3 = composer.rememberedValue()
                        if (changed3 || rememberedValue3 === empty) {
                            // The handler is built from onAction with the constant 3 and is cast
                            // below to a one-argument function that receives the chosen entry.
                            rememberedValue3 = `DefaultRequestKt$$ExternalSyntheticLambda0`(3, onAction)
                            composer.updateRememberedValue(rememberedValue3)
                        }
                        // Unlike the freeze and share buttons, no gate flag is passed. The first
                        // argument and the label argument after "volume" are left null.
                        FileUtils.ChoiceCallControlButton_mdSRB_M(null, imageVector, stringResource3, steps, currentStep, rememberedValue3 as Function1<Any?, Unit>, "volume", null, false, 0L, 0L, 0L, 0L, callback, enabled, composer, 1572864, 0, 8065)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1160762257)
                        composer.endReplaceGroup()
                    }
                    // The gain mode button does not depend on the volume button; it appears
                    // whenever secondController is non-null.
                    if (secondController != null) {
                        composer.startReplaceGroup(-1160688043)
                        // The thermostat icon is cached once and used for every gain mode, since
                        // the code chooses no icon from the selected value.
                        var imageVector4 = LifecyclesKt._thermostat
                        if (imageVector4 == null) {
                            val builder2 = ImageVector.Builder("Outlined.Thermostat", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
                            val color = SolidColor(Color.Black)
                            val pathBuilder = Headers.Builder(2, false)
                            pathBuilder.moveTo(15.0f, 13.0f)
                            pathBuilder.lineTo(15.0f, 5.0f)
                            pathBuilder.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                            pathBuilder.reflectiveCurveTo(9.0f, 3.34f, 9.0f, 5.0f)
                            pathBuilder.verticalLineToRelative(8.0f)
                            pathBuilder.curveToRelative(-1.21f, 0.91f, -2.0f, 2.37f, -2.0f, 4.0f)
                            pathBuilder.curveToRelative(0.0f, 2.76f, 2.24f, 5.0f, 5.0f, 5.0f)
                            pathBuilder.reflectiveCurveToRelative(5.0f, -2.24f, 5.0f, -5.0f)
                            pathBuilder.curveToRelative(0.0f, -1.63f, -0.79f, -3.09f, -2.0f, -4.0f)
                            pathBuilder.close()
                            pathBuilder.moveTo(11.0f, 5.0f)
                            pathBuilder.curveToRelative(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                            pathBuilder.reflectiveCurveToRelative(1.0f, 0.45f, 1.0f, 1.0f)
                            pathBuilder.horizontalLineToRelative(-1.0f)
                            pathBuilder.verticalLineToRelative(1.0f)
                            pathBuilder.horizontalLineToRelative(1.0f)
                            pathBuilder.verticalLineToRelative(2.0f)
                            pathBuilder.horizontalLineToRelative(-1.0f)
                            pathBuilder.verticalLineToRelative(1.0f)
                            pathBuilder.horizontalLineToRelative(1.0f)
                            pathBuilder.verticalLineToRelative(2.0f)
                            pathBuilder.horizontalLineToRelative(-2.0f)
                            pathBuilder.lineTo(11.0f, 5.0f)
                            pathBuilder.close()
                            builder2.addPath(pathData = pathBuilder.namesAndValues, fill = color)
                            imageVector4 = builder2.build()
                            LifecyclesKt._thermostat = imageVector4
                        }
                        val stringResource4 = FileUtils.stringResource(R.string.gain_mode, composer)
                        // The value is passed unchecked as the selected entry. It is expected to
                        // be one of the GainMode entries offered below.
                        val uiState = secondController.value
                        val changed4 = composer.changed(onAction)
                        var rememberedValue4 = composer.rememberedValue()
                        if (changed4 || rememberedValue4 === empty) {
                            // Uses the same pattern as the volume handler, but with the constant 4
                            // so it is a separate handler object. It is keyed only on onAction.
                            rememberedValue4 = `DefaultRequestKt$$ExternalSyntheticLambda0`(4, onAction)
                            composer.updateRememberedValue(rememberedValue4)
                        }
                        val onGainChange = rememberedValue4 as Function1<Any?, Unit>
                        // A fresh instance is created on every execution of this branch rather
                        // than remembered. It fills the label slot that the volume button leaves
                        // null.
                        val gainLabel = ModifiersLambda1(7)
                        // The choices are every GainMode entry in declaration order, so adding an
                        // entry to GainMode adds an option here without any other change.
                        FileUtils.ChoiceCallControlButton_mdSRB_M(null, imageVector4, stringResource4, GainMode.entries, uiState, onGainChange, "gainMode", gainLabel, false, 0L, 0L, 0L, 0L, callback, enabled, composer, 1572864, 0, 7937)
                        composer.endReplaceGroup()
                    } else {
                        // Empty group used when no gain controller exists, keeping this position's
                        // group structure the same on every pass.
                        composer.startReplaceGroup(-1160048017)
                        composer.endReplaceGroup()
                    }
                } else {
                    // Skipping keeps both the volume and the gain buttons from the previous
                    // composition.
                    composer.skipToGroupEnd()
                }
                // Returns Unit, like the first branch, to satisfy the Function3 return type.
                return Unit
            }
        }
    }
}
