package com.dorritix.acs.deeplinks

import android.content.Intent
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.Deeplink
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Parses an incoming [android.content.Intent] delivered via deep link and resolves it to a
 * [Deeplink].
 *
 * Two deep link types are handled, tried in order:
 *
 * 1. **Start-call** (`dorritix://<packageName>/startCall/<first>/<second>`) —
 *    parsed directly from the intent URI.
 * 2. **Join meeting** (Teams join URL) — parsed from the intent's data URI.
 *
 * Returns `null` when the intent carries no recognised deep link.
 *
 * @param startCallDeepLinkHandler Supplies the start-call URI pattern and expected host.
 * @param meetingUrlHandler Supplies the joinable meeting URI patterns.
 */
internal class DeeplinkParser(
    private val startCallDeepLinkHandler: StartCallDeepLinkHandler,
    meetingUrlHandler: JoinMeetingDeepLinkHandler,
) {
    val uriPatterns =
        listOf(startCallDeepLinkHandler.uriPattern) +
            meetingUrlHandler.uriPatterns

    /**
     * Attempts to parse [intent] as a recognised deep link.
     *
     * Tries [Deeplink.StartCall] first, then [Deeplink.JoinMeeting].
     * Returns `null` if neither matches or the intent has no data URI.
     *
     * @param intent The intent to inspect (typically `Activity.intent`).
     */
    fun parseOrNull(intent: Intent): Deeplink? {
        // Step 1: ensure we actually have a URI
        val uri = intent.data ?: return null
        val uriString = uri.toString()

        // Step 2: split base + query (only first '?')
        val questionIndex = uriString.indexOf('?')

        val base =
            if (questionIndex != -1) uriString.substring(0, questionIndex) else uriString

        val query =
            if (questionIndex != -1) uriString.substring(questionIndex) else ""

        // Step 3: encode characters that are illegal IN raw URIs,
        // but DO NOT encode already-encoded % sequences
        val legalBase =
            base.replace(Regex("[^A-Za-z0-9\\-._~:/@!$&'()*+,;=%]")) { match ->
                match.value.encodeToByteArray().joinToString("") { "%%%02X".format(it) }
            }

        // Same rule as the base, but '?' is also kept because the query starts with it. Each UTF-8
        // byte becomes its own escape: a space gives %20, é gives %C3%A9.
        val legalQuery =
            query.replace(Regex("[^A-Za-z0-9\\-._~:/@!$&'()*+,;=%?]")) { match ->
                match.value.encodeToByteArray().joinToString("") { "%%%02X".format(it) }
            }

        val fixed = legalBase + legalQuery

        // The URI constructor throws on input it still rejects; that yields null, which skips only
        // the start-call branch.
        val sanitized = runCatching { URI(fixed) }.getOrNull()

        val normalizedUri = sanitized

        // 1. Attempt start-call deep link
        if (normalizedUri != null &&
            normalizedUri.scheme == "dorritix" &&
            normalizedUri.host == startCallDeepLinkHandler.packageName
        ) {
            val path =
                normalizedUri.rawPath?.trimStart('/')?.split('/')

            // Exactly startCall plus two segments; a trailing slash adds an empty fourth segment,
            // so the intent is not treated as a start call.
            if (path?.size == 3 && path.first() == "startCall") {
                val queryParams =
                    normalizedUri.query
                        ?.split("&")
                        ?.mapNotNull {
                            // limit = 2 keeps any '=' inside the value; pairs without '=' are
                            // dropped, and for a repeated key the last one wins.
                            val parts = it.split("=", limit = 2)
                            if (parts.size == 2) parts[0] to parts[1] else null
                        }?.toMap()
                        .orEmpty()

                // A missing or non-numeric value gives 0; 90 is clamped to 60 and -5 to 0.
                val countdownSeconds =
                    (
                        queryParams["countdownSeconds"]
                            ?.toIntOrNull()
                            ?: 0
                    ).coerceIn(0, 60)

                // Unknown source values fall back to UserInApp; a missing one means Deeplink
                val source =
                    queryParams["source"]?.let { sourceParam ->
                        CallSource.entries.firstOrNull { it.value == sourceParam }
                            ?: CallSource.UserInApp
                    } ?: CallSource.Deeplink

                // Only an explicit "false" disables auto-close
                val autoCloseDisabled =
                    queryParams["autoclose"]?.toBooleanStrictOrNull() == false

                // Segments come from rawPath, so an encoded '/' stayed inside its segment; they
                // are decoded only here, and URLDecoder also turns '+' into a space.
                return Deeplink.StartCall(
                    URLDecoder.decode(
                        path[1],
                        StandardCharsets.UTF_8.toString(),
                    ),
                    URLDecoder.decode(
                        path[2],
                        StandardCharsets.UTF_8.toString(),
                    ),
                    !autoCloseDisabled,
                    false,
                    countdownSeconds,
                    source,
                )
            }
        }

        // 2. Attempt JoinMeeting (Teams)
        val subject = intent.getStringExtra("com.dorritix.acs.extra.MEETING_SUBJECT")
        // Uses the intent's original URI, not the re-encoded one; a meeting URL that is not Teams
        // returns null.
        val teams = MeetingUrl.parseOrNull(uri.toString()) as? MeetingUrl.Teams ?: return null
        return Deeplink.JoinMeeting(
            teams,
            subject?.takeIf { it.isNotBlank() },
            true,
            false,
        )
    }
}
