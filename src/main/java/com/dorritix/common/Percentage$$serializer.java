/*
 * Reads and writes a Percentage with kotlinx.serialization as a structure holding one float
 * element named "value". The descriptor is built once at class load and marks that element as
 * required. deserialize loops over element indices, records in a bit mask whether the float
 * appeared, and passes both to the Percentage constructor, which rejects a missing field or an
 * out-of-range number. serialize writes the one element and closes the structure.
 */
package com.dorritix.common;

import io.sentry.SpanId$$ExternalSyntheticLambda0;

import kotlin.uuid.UuidKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class Percentage$$serializer implements GeneratedSerializer {
    private static final SerialDescriptor descriptor;
    public static final Percentage$$serializer INSTANCE = new Percentage$$serializer();

    @Override
    public final KSerializer[] childSerializers() {
        // One child serializer per element, in index order, matching the float at index 0.
        return new KSerializer[]{FloatSerializer.INSTANCE};
    }

    static {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.dorritix.common.Percentage", INSTANCE, 1);
        // The false argument marks the element as not optional, so input that lacks it is reported
        // as a missing field.
        pluginGeneratedSerialDescriptor.addElement("value", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = getDescriptor();
        CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
        float f = 0.0f;
        boolean decoding = true;
        // Bit 0 is set when element 0 is read; for example {"value": 42} yields mask 1, while {}
        // leaves mask 0 and the constructor throws.
        int seenMask = 0;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
            // Index -1 is the decoder's end-of-structure signal, DECODE_DONE, which ends the loop.
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                f = beginStructure.decodeFloatElement(descriptor2, 0);
                seenMask = 1;
            } else {
                SpanId$$ExternalSyntheticLambda0.m(decodeElementIndex);
                return null;
            }
        }
        // The structure must be closed after the loop and before the object is built.
        beginStructure.endStructure(descriptor2);
        return new Percentage(f, seenMask);
    }

    @Override
    public final void serialize(UuidKt encoder, Object obj) {
        Percentage percentage = (Percentage) obj;
        SerialDescriptor descriptor2 = getDescriptor();
        UuidKt beginStructure = encoder.beginStructure(descriptor2);
        float value = percentage.value;
        beginStructure.encodeElement(descriptor2, 0);
        beginStructure.encodeFloat(value);
        beginStructure.endStructure(descriptor2);
    }
}
