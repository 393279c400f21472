/*
 * Singleton Async state with no data; it keeps default identity equality.
 */
package com.dorritix.common;

public final class Loading extends Async {
    public static final Loading INSTANCE = new Loading();
}
