/*
 * Singleton Async state carrying no data, compared by default identity.
 */
package com.dorritix.common;

public final class Uninitialized extends Async {
    public static final Uninitialized INSTANCE = new Uninitialized();
}
