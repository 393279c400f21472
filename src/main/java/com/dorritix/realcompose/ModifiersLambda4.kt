/*
 * Places one already measured child during a layout pass, using the placeable captured at
 * construction and a variant that picks the placement rule. Most variants place the child at the
 * origin, either absolutely or mirrored for right-to-left layouts. Variant 3 computes its own x
 * offset.
 */
package com.dorritix.realcompose

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection

// Placement lambdas that place a single measured child; the variant selects the placement call.
class ModifiersLambda4(@JvmField val placeable: Placeable, @JvmField val variant: Int) : Function1<Any?, Any?> {

    /**
     * The argument is always treated as a Placeable.PlacementScope; the result is Unit for every
     * variant.
     */
    override fun invoke(arg: Any?): Any? {
        val scope = arg as Placeable.PlacementScope
        when (variant) {
            // Absolute placement at (0, 0) with no mirroring in right-to-left layouts.
            0, 6, 8, 9, 10 -> Placeable.PlacementScope.`place$default`(scope, placeable, 0, 0)
            // Relative placement at (0, 0), which is mirrored against the parent's width in
            // right-to-left layouts.
            1, 2, 4, 5, 7 -> Placeable.PlacementScope.`placeRelative$default`(scope, placeable, 0, 0)
            3 -> {
                // Right-align in right-to-left layouts with a known parent width.
                if (scope.parentLayoutDirection != LayoutDirection.Ltr && scope.parentWidth != 0) {
                    // The x offset goes in the upper 32 bits of the packed IntOffset, with y as 0;
                    // a 120-wide child in a 300-wide parent lands at x 180.
                    val offset = (scope.parentWidth - placeable.width).toLong() shl 32
                    Placeable.PlacementScope.`_access$handleMotionFrameOfReferencePlacement`(scope, placeable)
                    // The apparent-to-real offset is added before placeAt, which places with
                    // z-index 0 and no layer block.
                    placeable.placeAt_f8xVGno(IntOffset.plus_qkQi6aY(offset, placeable.apparentToRealOffset), 0.0f, null)
                } else {
                    Placeable.PlacementScope.`_access$handleMotionFrameOfReferencePlacement`(scope, placeable)
                    placeable.placeAt_f8xVGno(IntOffset.plus_qkQi6aY(0L, placeable.apparentToRealOffset), 0.0f, null)
                }
            }
            else -> Placeable.PlacementScope.`placeRelative$default`(scope, placeable, 0, 0)
        }
        return Unit
    }
}
