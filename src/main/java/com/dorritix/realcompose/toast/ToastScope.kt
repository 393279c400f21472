package com.dorritix.realcompose.toast

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope

/**
 * Receiver of a [Toast]'s content: the toast's visibility animation and its box.
 */
interface ToastScope : AnimatedVisibilityScope, BoxScope

/**
 * Implementation class for toast scopes.
 *
 * Alignment is handed to the toast's own box, so toast content aligns exactly as a child of a
 * Box would.
 */
internal class ToastScopeImpl(
    animatedVisibilityScope: AnimatedVisibilityScope,
    boxScope: BoxScope,
) : ToastScope, AnimatedVisibilityScope by animatedVisibilityScope, BoxScope by boxScope
