package com.dorritix.acs.common.data

import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import java.net.URLEncoder

/**
 * Collects path segments and query parameters for a Microsoft Graph URL.
 */
class GraphUrlBuilder(private val baseUrl: String) {
    val pathSegments = mutableListOf<String>()
    val queryParts = mutableListOf<String>()

    /**
     * Adds a $filter parameter to this [com.dorritix.acs.common.data.GraphUrlBuilder] from a filter expression.
     */
    fun filter(value: String) {
        val sanitized = value.trim()
        // Blank or whitespace-only input adds no parameter.
        if (sanitized.isEmpty()) return

        val formattedFilter = when {
            // A leading "&" or "?" is stripped so every stored part is a bare "key=value"; for
            // example "&$filter=x eq 1" becomes "$filter=x eq 1".
            sanitized.startsWith("&\$filter=") ->
                sanitized.removePrefix("&")
            sanitized.startsWith("?\$filter=") ->
                sanitized.removePrefix("?")
            sanitized.startsWith("\$filter=") ->
                sanitized // Already formatted
            else ->
                "\$filter=$sanitized"
        }
        queryParts += formattedFilter
    }

    /**
     * Adds the paging, ordering and count parameters, plus a search on display name
     * and user principal name when [filterText] is not blank.
     */
    fun paginationParams(filterText: String?) {
        queryParts += "\$top=999"
        if (!filterText.isNullOrBlank()) {
            val term = encodeSearchTerm(filterText)
            queryParts += "\$search=\"displayName:$term\" OR \"userPrincipalName:$term\""
        }
        queryParts += "\$orderby=displayName"
        // Asks Graph to include @odata.count in the response.
        queryParts += "\$count=true"
    }

    /** Escapes quotes for the search expression, then percent-encodes the term for the query string. */
    fun encodeSearchTerm(text: String): String {
        val escaped = text.replace("\\", "\\\\").replace("\"", "\\\"")
        return URLEncoder.encode(escaped, Charsets.UTF_8.name()).replace("+", "%20")
    }

    /**
     * Appends one or more path segments to this [com.dorritix.acs.common.data.GraphUrlBuilder].
     */
    fun path(vararg segments: GraphSegment) {
        // Blank segment values are skipped, so no empty path element is recorded.
        segments.forEach { segment ->
            if (segment.value.isNotBlank()) pathSegments += segment.value
        }
    }

    /**
     * Adds a $select parameter to this [com.dorritix.acs.common.data.GraphUrlBuilder] using GraphPropertys.
     */
    fun select(vararg fields: GraphProperty) {
        // With no fields, no $select parameter is added.
        if (fields.isEmpty()) return
        val raw = fields.joinToString(",") { it.rawProperty }
        queryParts += "\$select=$raw"
    }

    /** The URL: the base, the path segments joined by "/", then the query parts joined by "&". */
    fun build(): String {
        val path = (listOf(baseUrl.trimEnd('/')) + pathSegments).joinToString("/")
        return if (queryParts.isEmpty()) path else path + "?" + queryParts.joinToString("&")
    }
}

/** Builds a Microsoft Graph URL under [baseUrl] with [block]. */
fun createGraphUrl(baseUrl: String, block: GraphUrlBuilder.() -> Unit): String =
    GraphUrlBuilder(baseUrl).apply(block).build()
