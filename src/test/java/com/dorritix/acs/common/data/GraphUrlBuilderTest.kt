/*
 * Checks the text that createGraphUrl builds from its DSL. Path segments are joined by slashes,
 * then select, filter and paging parameters are added in the order given. The expected strings
 * show that blank input is dropped and how search text is escaped.
 */
package com.dorritix.acs.common.data

import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import org.junit.Assert.assertEquals
import org.junit.Test

class GraphUrlBuilderTest {
    @Test
    fun groupMembersUrlCarriesPathSelectFilterAndPaging() {
        val url = createGraphUrl("https://graph.example/v1.0/") {
            // The blank Id segment is left out of the path, as the expected URL shows.
            path(GraphSegment.Groups, GraphSegment.Id("g1"), GraphSegment.Id(" "), GraphSegment.Members)
            select(GraphProperty.Id, GraphProperty.DisplayName)
            // The filter is passed with its own leading ampersand and appears exactly once in the
            // result, right after select.
            filter("&\$filter=userType eq 'Member'")
            // Paging adds a fixed page size of 999, a search on both displayName and
            // userPrincipalName, ordering by displayName, and a count.
            paginationParams("ann")
        }
        assertEquals(
            "https://graph.example/v1.0/groups/g1/members?\$select=id,displayName&\$filter=userType eq 'Member'" +
                "&\$top=999&\$search=\"displayName:ann\" OR \"userPrincipalName:ann\"&\$orderby=displayName&\$count=true",
            url,
        )
    }

    @Test
    fun searchTextWithQuotesAndAmpersandsStaysOneSearchTerm() {
        val url = createGraphUrl("https://graph.example/v1.0/") {
            path(GraphSegment.Users)
            // Quotes are escaped with a backslash and the whole term is then percent-encoded, so
            // neither the ampersand nor the quotes can end the search term early.
            paginationParams("Bo \"B\" & co")
        }
        assertEquals(
            "https://graph.example/v1.0/users?\$top=999&\$search=\"displayName:Bo%20%5C%22B%5C%22%20%26%20co\" " +
                "OR \"userPrincipalName:Bo%20%5C%22B%5C%22%20%26%20co\"&\$orderby=displayName&\$count=true",
            url,
        )
    }

    @Test
    fun blankFilterAndNoFieldsAddNoQuery() {
        // A base URL without a trailing slash still gets one before the path; the blank filter and
        // empty select add no query string.
        assertEquals("https://graph.example/me", createGraphUrl("https://graph.example") {
            path(GraphSegment.Me)
            filter("  ")
            select()
        })
    }
}
