package com.dorritix.acs.common.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import coil3.util.LifecyclesKt;

import com.dorritix.acs.contacts.domain.model.ImageSource$Binary;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures the arguments of a ProfilePhotoView_xoI99xM call, including a binary image source and a
 * shape. It repeats that call with the composer it is invoked with, rebuilding the flags from the
 * stored changed mask.
 */
public final /* synthetic */ class ProfilePhotoViewKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ ImageSource$Binary f$1;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ float f$3;
    public final /* synthetic */ long f$4;
    public final /* synthetic */ Shape f$5;
    public final /* synthetic */ String f$6;
    public final /* synthetic */ int f$7;
    public final /* synthetic */ int f$8;

    /**
     * Fields f$0 to f$6 keep the order of the call's parameters, so invoke can pass them straight
     * through.
     */
    public /* synthetic */ ProfilePhotoViewKt$$ExternalSyntheticLambda0(String text, ImageSource$Binary binaryImage, Modifier modifier, float dimension, long packedValue, Shape shape, String secondText, int changed, int defaults) {
        this.f$0 = text;
        this.f$1 = binaryImage;
        this.f$2 = modifier;
        this.f$3 = dimension;
        this.f$4 = packedValue;
        this.f$5 = shape;
        this.f$6 = secondText;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ComposerImpl composer = (ComposerImpl) composerObject;
        ((Number) changedObject).intValue();
        // Sets bit 0 on the stored mask before Updater.updateChangedFlags, for example 2 becomes
        // 3.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$7 | 1);
        // The defaults mask goes through untouched.
        int defaults = this.f$8;
        LifecyclesKt.ProfilePhotoView_xoI99xM(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
