/*
 * Draws the inside of the call button as a horizontal Row: an icon of fixed size, then the label
 * in upper case. Both are tinted with the captured content color and carry test tags. The runtime
 * passes in the row scope, a color, the composer and a changed mask. The body either emits the row
 * node and its two children, or skips the whole group.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.platform.TestTagKt;
import androidx.compose.ui.text.SaversKt$$ExternalSyntheticLambda0;
import androidx.room.util.TableInfoKt;

import io.ktor.util.CryptoKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class IncomingOutgoingCallButtonKt$IncomingOutgoingCallButton$2 implements Function4 {
    public final ImageVector $icon;
    public final String $label;
    public final long $contentColor;

    public IncomingOutgoingCallButtonKt$IncomingOutgoingCallButton$2(ImageVector icon, String label, long contentColor) {
        this.$icon = icon;
        this.$label = label;
        this.$contentColor = contentColor;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object scopeArg, Object colorArg, Object composerArg, Object changedArg) {
        RowScopeInstance buttonContent = (RowScopeInstance) scopeArg;
        long peekContentColor = ((Color) colorArg).value;
        ComposerImpl composer = (ComposerImpl) composerArg;
        int num = ((Number) changedArg).intValue();
        buttonContent.getClass();
        // Tracing the mask: for num 128, (128 & 0x81) == 128, so the second argument is false, and
        // with bit 0 clear the composer may skip. For num 129, bit 0 is set and the body runs.
        if (composer.shouldExecute(num & 1, (num & 0x81) != 128)) {
            // Row with the icon followed by the uppercased label
            Modifier$Companion columnContainer = Modifier$Companion.$$INSTANCE;
            BiasAlignment$Vertical centerVertically = Alignment$Companion.CenterVertically;
            // Children are spaced 8 dp apart.
            Arrangement$SpacedAligned horizontalArrangement = new Arrangement$SpacedAligned(8.0F, new SaversKt$$ExternalSyntheticLambda0(3));
            RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(horizontalArrangement, centerVertically, composer, 54);
            int compositeKeyHashCode = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope = composer.currentCompositionLocalScope();
            // The row's own modifier is the empty Modifier, resolved against the current
            // composition locals.
            Modifier measureWrappedContentModifier = AbsoluteAlignment.materializeModifier(composer, columnContainer);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 factory = ComposeUiNode$Companion.Constructor;
            // The node is created when the composer is inserting and reused otherwise. The Updater
            // calls below must follow createNode/useNode because they apply to that node. They
            // must also come before the children are emitted.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.init_impl(composer, compositeKeyHashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composer, measureWrappedContentModifier, ComposeUiNode$Companion.SetModifier);
            // The label doubles as the icon's content description. The icon is 32 dp square and
            // tagged "icon" for tests.
            IconKt.Icon_ww6aTOc_2(this.$icon, this.$label, TestTagKt.testTag(SizeKt.size_3ABfNKs(columnContainer, 32.0F), "icon"), this.$contentColor, composer, 384, 0);
            // Upper-casing goes through the composer rather than String.toUpperCase, so it can
            // follow the composition's locale.
            String uppercase = TableInfoKt.localizedUppercase(this.$label, composer);
            // The text is 20 sp in the same content color as the icon and tagged "text".
            CryptoKt.TeamsText_DxMntbM(uppercase, TestTagKt.testTag(columnContainer, "text"), false, null, this.$contentColor, UStringsKt.getSp(20), 0L, 0, 0, 0L, 0, composer, 196656, 1996);
            // Closes the row node opened by startReusableNode.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
