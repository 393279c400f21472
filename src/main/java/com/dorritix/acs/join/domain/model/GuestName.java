package com.dorritix.acs.join.domain.model;

import kotlin.text.Regex;

public final class GuestName {
    public static final Regex whitespaceRegex = new Regex("\\s+");
    public final String value;

    /**
     * Equality and hash code depend only on value, so two instances holding the same text match as
     * map or set keys.
     */
    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof GuestName) && this.value.equals(((GuestName) obj).value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "GuestName(value=" + this.value + ")";
    }

    public GuestName(String value) {
        this.value = value;
    }

    /**
     * The text with its whitespace runs made single spaces and its ends trimmed, or null when
     * nothing is left.
     */
    public static String fromText(String text) {
        String cleaned = whitespaceRegex.replace(text, " ").trim();
        return cleaned.isEmpty() ? null : cleaned;
    }
}
