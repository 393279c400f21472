/*
 * Keeps one shared composable lambda under a fixed key, so it is not rebuilt on each composition.
 */
package com.dorritix.acs.call.ui.participants;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.dorritix.acs.di.ModulesKt$$ExternalSyntheticLambda10;

public abstract class ComposableSingletons$ParticipantStreamViewKt {
    public static final ComposableLambdaImpl lambda$1812999267 = new ComposableLambdaImpl(1812999267, new ModulesKt$$ExternalSyntheticLambda10(20), false);
}
