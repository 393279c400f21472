/*
 * Holds two composable bodies in one class, chosen by kind and fixed by the constructor that was
 * used. Kind 0 calls the button's icon and label lambda inside a row scope, passing it the content
 * colour. Kind 1 emits a Row layout node by hand on a secondaryContainer background. The row holds
 * a 32dp warning icon, built once and cached in a global field, and the toast text, both drawn in
 * color.
 */
package com.dorritix.realcompose

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.`ImageVector$Builder`
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`

import com.dorritix.acs.call.ui.components.PlanRequiredToastKt
import com.dorritix.acs.theme.TeamsColors
import com.dorritix.acs.theme.ThemeKt
import com.dorritix.realcompose.toast.ToastState

import io.ktor.util.AttributesJvmKt

import kotlin.text.CharsKt
import kotlin.text.UStringsKt

import okhttp3.`Headers$Builder`

/**
 * Shared lambda with two bodies selected by [kind]:
 * 0 draws the button's icon/label content, 1 draws the warning toast row.
 */
class NavigableButtonLambda3 : Function3<Any?, Any?, Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val color: Long
    /**
     * Holds a ComposableLambdaImpl for kind 0 and a ToastState for kind 1. Each branch of invoke
     * casts it to the matching type.
     */
    @JvmField val captured: Any?

    constructor(color: Long, state: ToastState) {
        kind = 1
        this.color = color
        captured = state
    }

    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val content = captured as ComposableLambdaImpl
                val scope = receiver as RowScopeInstance
                val composer = composerArg as ComposerImpl
                var changed = changedArg as Int
                // When the caller left the scope bits open, the scope is compared with its last
                // value and the result is recorded: 4 means changed and 2 means same.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(scope)) 4 else 2)
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // Wraps the packed Long back in a Color and forwards only the scope's flag
                    // bits, using mask 0xe.
                    content.invoke(scope, Color(color), composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val state = captured as ToastState
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val secondaryContainer = (composer.consume(ThemeKt.LocalColors) as TeamsColors).secondaryContainer
                    val rectangle = ColorKt.RectangleShape
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    // The background is applied before the padding, so the coloured area also
                    // covers the padded margin.
                    val rowModifier = SpacerKt.padding(
                        ImageKt.background_bw27NRU(companion, secondaryContainer, rectangle),
                        PlanRequiredToastKt.ContentPadding
                    )
                    val vertical = `Alignment$Companion`.CenterVertically
                    // Places the children 8dp apart and centres them vertically.
                    val policy = RowKt.rowMeasurePolicy(
                        `Arrangement$SpacedAligned`(8.0f, `SaversKt$$ExternalSyntheticLambda0`(3)),
                        vertical, composer, 54
                    )
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Emit the Row layout node
                    composer.startReusableNode()
                    // A new node is created on the first composition. Later passes reuse the
                    // existing node, and the setters below only update its policy, locals, key and
                    // modifier.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    Updater.set_impl(composer, locals, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, `ComposeUiNode$Companion`.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, `ComposeUiNode$Companion`.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, `ComposeUiNode$Companion`.SetModifier)
                    val iconModifier = SizeKt.size_3ABfNKs(companion, 32.0f)
                    // Warning icon is built once and cached
                    var icon = AttributesJvmKt._warningAmber
                    if (icon == null) {
                        // Uses a 24x24 viewport drawn at 24x24.
                        val builder = `ImageVector$Builder`(
                            "Outlined.WarningAmber", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96
                        )
                        val fill = SolidColor(Color.Black)
                        val path = `Headers$Builder`(2, false)
                        // The inner triangle (12,5.99), (19.53,19), (4.47,19) and the outer
                        // triangle (12,2), (1,21), (23,21) form a ring. The next two subpaths are
                        // the 2x2 square at x 11..13, y 16..18 and the 2x4 bar at x 11..13, y
                        // 10..14.
                        path.moveTo(12.0f, 5.99f)
                        path.lineTo(19.53f, 19.0f)
                        path.lineTo(4.47f, 19.0f)
                        path.lineTo(12.0f, 5.99f)
                        path.moveTo(12.0f, 2.0f)
                        path.lineTo(1.0f, 21.0f)
                        path.horizontalLineToRelative(22.0f)
                        path.lineTo(12.0f, 2.0f)
                        path.close()
                        path.moveTo(13.0f, 16.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.close()
                        path.moveTo(13.0f, 10.0f)
                        path.horizontalLineToRelative(-2.0f)
                        path.verticalLineToRelative(4.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.verticalLineToRelative(-4.0f)
                        path.close()
                        // Adds the recorded path to the builder with a solid black fill. The
                        // colour shown on screen comes from the tint passed to Icon below.
                        `ImageVector$Builder`.`addPath_oIyEayM$default`(builder, path.namesAndValues, fill)
                        icon = builder.build()
                        AttributesJvmKt._warningAmber = icon
                    }
                    // The icon has no content description and is tinted with color.
                    IconKt.Icon_ww6aTOc_2(icon, null, iconModifier, color, composer, 432, 0)
                    // Reads the toast text from the state's delegated value, so a change to that
                    // value recomposes this row. The text is drawn at 20sp in color.
                    TextKt.Text__4IGK_g(
                        state.`text$delegate`.value as String, null, color, UStringsKt.getSp(20),
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058
                    )
                    // Closes the Row node that was opened with startReusableNode.
                    composer.end(true)
                    CharsKt.WearHfPostAnimationRefresher(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * Kind 0 stores the icon and label lambda together with the content colour it will receive.
     */
    constructor(content: ComposableLambdaImpl, color: Long) {
        kind = 0
        captured = content
        this.color = color
    }
}
