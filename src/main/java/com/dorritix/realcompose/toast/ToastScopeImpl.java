package com.dorritix.realcompose.toast;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;

/**
 * Implementation class for toast scopes.
 * 
 * <p>This class implements AnimatedVisibilityScope and BoxScope, providing layout capabilities for toast animations.
 * It delegates alignment to the standard BoxScope implementation.
 */
public final class ToastScopeImpl implements AnimatedVisibilityScope, BoxScope {
    /**
     * Alignment is handed to the shared BoxScope instance, so toast content aligns exactly as a
     * child of a Box would.
     */
    @Override
    public final Modifier align(Modifier modifier, BiasAlignment alignment) {
        return BoxScopeInstance.INSTANCE.align(modifier, alignment);
    }
}
