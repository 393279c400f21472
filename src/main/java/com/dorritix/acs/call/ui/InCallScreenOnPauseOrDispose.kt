/*
 * Holds the pause callback it is given; the scope argument is accepted but not kept.
 */
package com.dorritix.acs.call.ui

import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class InCallScreenOnPauseOrDispose {
    @JvmField val onPause: () -> Unit

    constructor(scope: LifecycleResumePauseEffectScope, function: () -> Unit) {
        this.onPause = function
    }
}
