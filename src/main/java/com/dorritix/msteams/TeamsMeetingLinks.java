/*
 * Holds two regular expressions that match Teams meeting links and capture the meeting identifier
 * segment.
 */
package com.dorritix.msteams;

import kotlin.text.Regex;

public abstract class TeamsMeetingLinks {
    public static final Regex shortMeetRegex = new Regex("https://teams\\.microsoft\\.com/meet/([^\"\\s?]+)[^\"\\s]*");
    public static final Regex meetupJoinRegex = new Regex("https://teams\\.microsoft\\.com/l/meetup-join/([^/]+)/[^\"]+");
}
