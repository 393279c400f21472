/*
 * Converts GroupId to and from a bare string in kotlinx.serialization formats, using one shared
 * descriptor for both encoding and decoding and refusing blank strings when reading.
 */
package com.dorritix.acs.groups.model;

import kotlin.text.StringsKt;
import kotlin.uuid.UuidKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.InlineClassDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import okio.Path$$ExternalSyntheticBUOutline0;

/**
 * Serializer for the [GroupId] value class so that it is represented as
 * an inline string in JSON and other serialization formats.
 */
public final class GroupId$$serializer implements GeneratedSerializer {
  public static final GroupId$$serializer INSTANCE = new GroupId$$serializer();

  private static final SerialDescriptor descriptor;

  static {
    // Built once at class load as an inline descriptor named after GroupId with one element; the
    // false flag marks value as required rather than optional.
    PluginGeneratedSerialDescriptor inlineDescriptor = new InlineClassDescriptor(
        "com.dorritix.acs.groups.model.GroupId", INSTANCE);
    inlineDescriptor.addElement("value", false);
    descriptor = inlineDescriptor;
  }

  @Override
  public final KSerializer[] childSerializers() {
    // StringSerializer handles the single value element declared in the descriptor.
    return new KSerializer[] { StringSerializer.INSTANCE };
  }

  @Override
  public final SerialDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public final void serialize(Encoder encoder, Object obj) {
    String value = ((GroupId) obj).value;
    // Writing through encodeInline emits only the string, so GroupId("g1") becomes "g1" rather
    // than an object with a value field.
    encoder.encodeInline(descriptor).encodeString(value);
  }

  @Override
  public final Object deserialize(Decoder decoder) {
    String groupIdValue = decoder.decodeInline(descriptor).decodeString();
    // Blank ids are rejected
    if (StringsKt.isBlank(groupIdValue)) {
      // For "  " isBlank is true, so no GroupId is built and null is returned if m$1 returns; "g1"
      // yields GroupId("g1").
      Path$$ExternalSyntheticBUOutline0.m$1("Group id cannot be blank");
      return null;
    }

    return new GroupId(groupIdValue);
  }
}
