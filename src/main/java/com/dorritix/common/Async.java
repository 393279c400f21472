/*
 * Empty abstract base that Complete, Loading and Uninitialized extend.
 */
package com.dorritix.common;

public abstract class Async {
}
