/*
 * Reads and writes Viewpoint as a structure with one boolean element, isHidden, at index 0. The
 * single INSTANCE owns a static descriptor naming the class and that element, and deserialize,
 * serialize and childSerializers all index against it, so their element order must match. Decoding
 * records which elements arrived in a bit mask and hands it to the Viewpoint constructor, which
 * rejects input lacking isHidden.
 */
package com.dorritix.acs.chat.data.model;

import io.sentry.SpanId$$ExternalSyntheticLambda0;

import kotlin.uuid.UuidKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class Viewpoint$$serializer implements GeneratedSerializer {

    public static final Viewpoint$$serializer INSTANCE = new Viewpoint$$serializer();

    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.dorritix.acs.chat.data.model.Viewpoint", INSTANCE, 1);
        // The false argument marks isHidden as not optional, so input without it fails when the
        // decoded object is built.
        pluginGeneratedSerialDescriptor.addElement("isHidden", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // One serializer per descriptor element, in descriptor order; index 0 is the boolean.
        return new KSerializer[]{BooleanSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // The loop runs until the decoder reports index -1, meaning no elements remain, and only
        // then is the structure ended.
        int reading = 1;
        int seenMask = 0;
        boolean isHidden = false;
        while (reading != 0) {
            int elementIndex = compositeDecoder.decodeElementIndex(serialDescriptor);
            if (elementIndex != -1) {
                if (elementIndex == 0) {
                    isHidden = compositeDecoder.decodeBooleanElement(serialDescriptor, 0);
                    // Bit 0 records that isHidden was read; for input with no elements the mask
                    // stays 0 and the constructor throws a missing-field error.
                    seenMask = 1;
                    continue;
                }
                // Unknown element index
                SpanId$$ExternalSyntheticLambda0.m(elementIndex);
                return null;
            }
            reading = 0;
        }
        compositeDecoder.endStructure(serialDescriptor);
        return new Viewpoint(seenMask, isHidden);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(UuidKt encoder, Object value) {
        Viewpoint viewpoint = (Viewpoint) value;
        SerialDescriptor serialDescriptor = descriptor;
        UuidKt compositeEncoder = encoder.beginStructure(serialDescriptor);
        // Writes the flag at index 0 so a later decode finds it at the same position.
        compositeEncoder.encodeBooleanElement(serialDescriptor, 0, viewpoint.isHidden);
        compositeEncoder.endStructure(serialDescriptor);
    }
}
