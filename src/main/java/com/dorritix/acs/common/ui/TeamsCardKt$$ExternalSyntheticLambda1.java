package com.dorritix.acs.common.ui;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import coil3.util.UtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Replays a TeamsCard_Ou1YvPQ call with the captured modifier, dimension, packed long, padding and
 * content lambda, using a fixed flags value.
 */
public final /* synthetic */ class TeamsCardKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ Modifier f$0;
    public final /* synthetic */ float f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ PaddingValuesImpl f$3;
    public final /* synthetic */ ComposableLambdaImpl f$4;

    /**
     * The changed argument is accepted but not stored, and this call takes no defaults mask.
     */
    public /* synthetic */ TeamsCardKt$$ExternalSyntheticLambda1(Modifier modifier, float dimension, long packedValue, PaddingValuesImpl padding, ComposableLambdaImpl content, int changed) {
        this.f$0 = modifier;
        this.f$1 = dimension;
        this.f$2 = packedValue;
        this.f$3 = padding;
        this.f$4 = content;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ComposerImpl composer = (ComposerImpl) composerObject;
        ((Number) changedObject).intValue();
        // Flags come from the constant 27649 on every invocation, whatever was passed at
        // construction; the constant is odd, so bit 0 is set as in the other replays.
        int updateChangedFlags = Updater.updateChangedFlags(27649);
        UtilsKt.TeamsCard_Ou1YvPQ(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
