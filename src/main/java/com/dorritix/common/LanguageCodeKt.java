/*
 * Maps three legacy language codes to current ones, for example "iw" to "he".
 */
package com.dorritix.common;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt__MapsKt;

public abstract class LanguageCodeKt {
    public static final Map LEGACY_LANGUAGE_CODES = MapsKt__MapsKt.mapOf(new Pair("in", "id"), new Pair("iw", "he"), new Pair("ji", "yi"));
}
