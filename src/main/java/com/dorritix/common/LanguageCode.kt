package com.dorritix.common

/**
 * Old Java Locale codes mapped to current ISO 639 codes, for example "iw" to "he".
 */
val LEGACY_LANGUAGE_CODES: Map<String, String> = mapOf(Pair("in", "id"), Pair("iw", "he"), Pair("ji", "yi"))
