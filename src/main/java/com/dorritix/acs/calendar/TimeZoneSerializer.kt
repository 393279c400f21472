package com.dorritix.acs.calendar

import kotlinx.datetime.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a TimeZone.
 */
object TimeZoneSerializer : KSerializer<TimeZone> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TimeZone", PrimitiveKind.STRING)

    // Writes only the zone ID string, which deserialize reads back.
    override fun serialize(encoder: Encoder, value: TimeZone) = encoder.encodeString(value.id)

    // "UTC" in any letter case maps to the TimeZone.UTC constant. Every other ID is passed
    // unchanged to TimeZone.of.
    override fun deserialize(decoder: Decoder): TimeZone {
        val id = decoder.decodeString()
        return if (id.equals("UTC", ignoreCase = true)) TimeZone.UTC else TimeZone.of(id)
    }
}
