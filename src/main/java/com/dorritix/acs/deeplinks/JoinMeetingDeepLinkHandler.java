/*
 * Holds a fixed two-entry list of URL patterns for meeting join links, built fresh for each
 * instance in the constructor.
 */
package com.dorritix.acs.deeplinks;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class JoinMeetingDeepLinkHandler {

    public final List<String> uriPatterns;

    public JoinMeetingDeepLinkHandler() {
        this.uriPatterns = CollectionsKt.listOf(new String[]{"https://teams.microsoft.com/l/meetup-join/.*",
                                                           "https://teams.microsoft.com/meet/.*"});
    }
}
