/*
 * Models a calendar event decoded with kotlinx.serialization, with nested types for people, body,
 * location, response and timestamps. Each timestamp pairs a local date-time string with its time
 * zone. Its lazy instant turns that pair into an absolute kotlinx Instant through java.time, and
 * both duration and the system-local view are built from it. joinLinkUrl scans several text fields
 * in a fixed order for a meeting URL. Every lazy property is computed once, on first access.
 */
package com.dorritix.acs.calendar

import kotlin.time.Duration
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Calendar event as delivered by the calendar service.
 */
@Serializable
data class CalendarEvent(
    val id: String,
    val reminderMinutesBeforeStart: Int,
    val isReminderOn: Boolean,
    val hasAttachments: Boolean,
    val subject: String?,
    val isAllDay: Boolean,
    val isOrganizer: Boolean,
    val onlineMeeting: OnlineMeeting?,
    val responseStatus: ResponseStatus,
    val start: DateTimeZone,
    val end: DateTimeZone,
    val location: Location,
    val attendees: List<Attendee>,
    val organizer: Organizer,
    val body: Body
) {

    /**
     * Subtracts absolute instants, so start and end may use different zones. The result is
     * negative when end precedes start.
     */
    val duration: Duration by lazy { end.instant - start.instant }

    /**
     * SerialName maps the JSON key "emailAddress" onto nameAndEmail.
     */
    @Serializable data class Organizer(@SerialName("emailAddress") val nameAndEmail: NameAndEmail)

    @Serializable data class NameAndEmail(
        val name: String,
        val address: String
    )

    @Serializable data class Attendee(
        val type: String,
        val status: ResponseStatus,
        @SerialName("emailAddress") val nameAndEmail: NameAndEmail
    )

    @Serializable data class Body(
        val contentType: String,
        val content: String
    )

    @Serializable data class Location(
        val displayName: String? = null,
        val locationUri: String? = null
    )

    @Serializable data class OnlineMeeting(
        val joinUrl: String
    )

    @Serializable data class DateTimeZone(
        val dateTime: String,
        @Serializable(with = TimeZoneSerializer::class) val timeZone: TimeZone
    ) {
        // dateTime is a local time in timeZone
        val instant: Instant by lazy {
            // The pattern requires exactly seven fractional digits. A string without them throws a
            // DateTimeParseException on first access.
            val time = java.time.LocalDateTime.parse(dateTime, dateTimeFormatter)
            // java.time resolves local times in a DST gap or overlap by its usual ZonedDateTime
            // rules.
            val utcTime = time.atZone(timeZone.toJavaZoneId()).toInstant()
            // Seconds and nanoseconds are copied separately, so the 100 ns precision of the seven
            // digits is kept.
            Instant.fromEpochSeconds(utcTime.epochSecond, utcTime.nano)
        }

        val localDateTime: LocalDateTime by lazy {
            // Uses the device's default zone, not the event's, so the result depends on machine
            // settings.
            instant.toLocalDateTime(TimeZone.currentSystemDefault())
        }
    }

    @Serializable data class ResponseStatus(
        val response: String,
        val time: String
    )

    // First meeting link found in the join url, the body or the location
    val joinLinkUrl: MeetingUrl? by lazy {
        /**
         * The order sets priority: a join URL beats the body, which beats the location fields.
         * Null fields are skipped, and the result is null when nothing parses.
         */
        sequenceOf(
            onlineMeeting?.joinUrl,
            body.content,
            location.displayName,
            location.locationUri
        )
            .filterNotNull()
            .firstNotNullOfOrNull { text -> MeetingUrl.parseOrNull(text) }
    }


    companion object {
        val dateTimeFormatter: java.time.format.DateTimeFormatter = // seven fractional second digits
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS")

    }

}
