/*
 * Abstract Async subtype that adds no members of its own.
 */
package com.dorritix.common;

public abstract class Complete extends Async {
}
