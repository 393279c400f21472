/*
 * Converts a kotlinx-datetime TimeZone to and from a single string. serialize writes the zone ID.
 * deserialize maps any casing of UTC to TimeZone.UTC and passes every other ID to
 * TimeZone.Companion.of. Callers share the one INSTANCE and the static descriptor.
 */
package com.dorritix.acs.calendar;

import kotlin.text.StringsKt__StringsJVMKt;
import kotlin.uuid.UuidKt;

import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZone$Companion;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

import org.threeten.bp.zone.ZoneRules;

/**
 * Serializes a TimeZone.
 */
public final class TimeZoneSerializer implements KSerializer {
    /**
     * Declared as a primitive STRING named TimeZone, which matches the single encodeString or
     * decodeString call made in each direction.
     */
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("TimeZone", PrimitiveKind.STRING.INSTANCE);

    public static final TimeZoneSerializer INSTANCE = new TimeZoneSerializer();

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        TimeZone zone = (TimeZone) value;
        // Writes the ID of the zone's zoneId, so the string read back by deserialize is that same
        // ID.
        encoder.encodeString(zone.zoneId.getId());
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        String id = decoder.decodeString();
        // The check ignores case, so "utc" and "Utc" both return the UTC constant without going
        // through of.
        if(StringsKt__StringsJVMKt.equals(id, "UTC", true)){
            return TimeZone.UTC;
        } else {
            return TimeZone.Companion.of(id);
        }
    }
}
